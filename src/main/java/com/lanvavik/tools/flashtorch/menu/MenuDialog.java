/*
 * Shows a drop-down menu dialog whose rows come from a list of MenuItem entries built in the
 * constructor. MenuAdapter reads that same list to render each row's label. A tap maps the row
 * position back to its MenuItem, reports the item's index to the listener and dismisses the
 * dialog. The menu key also closes it.
 */
package com.lanvavik.tools.flashtorch.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavik.tools.flashtorch.R;

import java.util.ArrayList;
import java.util.List;

import org.interlaken.common.e.ae;

public final class MenuDialog extends Dialog implements AdapterView.OnItemClickListener {

    private List<MenuItem> items;
    private ListView listView;
    private MenuAdapter adapter;
    private OnMenuItemSelectedListener listener;

    public MenuDialog(final Context context, final OnMenuItemSelectedListener listener) {
        super(context, R.style.dialog);
        this.items = new ArrayList<MenuItem>();
        setContentView(R.layout.menu);
        getWindow().setWindowAnimations(R.style.Menu_dropDownDown);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        this.listener = listener;

        // Each entry carries a fixed index from 0 to 7 that does not depend on its list position.
        // The listener therefore gets the same code for an action whether or not the rate entry is
        // present.
        this.items.add(new MenuItem(R.string.apus_tools_update, 0));
        this.items.add(new MenuItem(R.string.feedback_title, 1));
        // The rate entry is added only when ae.b returns true for the com.android.vending package
        // name. When it is absent, share sits at position 2 but still reports index 3.
        if (ae.b(getContext(), "com.android.vending")) {
            this.items.add(new MenuItem(R.string.settings_rate, 2));
        }
        this.items.add(new MenuItem(R.string.share_title, 3));
        this.items.add(new MenuItem(R.string.menu_like_us, 4));
        this.items.add(new MenuItem(R.string.menu_follow_us, 5));
        this.items.add(new MenuItem(R.string.morse_demo, 6));
        this.items.add(new MenuItem(R.string.torch_float_setting, 7));

        this.adapter = new MenuAdapter(context);
        this.listView = (ListView) this.findViewById(R.id.listview);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);

        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public final boolean onKey(final DialogInterface dialog, final int keyCode,
                                       final KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MENU:
                        try {
                            MenuDialog.this.dismiss();
                        } catch (Exception ignored) {
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the key unconsumed, so default dialog key handling still
                // runs after the dismiss attempt.
                return false;
            }
        });
    }

    /**
     * The position indexes items directly, which works because the adapter renders the same list
     * in the same order.
     */
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                  final long id) {
        final MenuItem item = this.items.get(position);
        // The listener is told before the dialog is dismissed. A null listener just skips the
        // callback, and the menu still closes; exceptions from dismiss are swallowed.
        if (this.listener != null) {
            this.listener.onMenuItemSelected(item.index);
        }

        try {
            this.dismiss();
        } catch (final Throwable ignored) {
        }
    }

    /**
     * An inner class, so it shares the dialog's items list. getItemId returns the row position,
     * not the MenuItem index.
     */
    private final class MenuAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public MenuAdapter(final Context context) {
            this.inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(final int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(final int position) {
            return position;
        }

        @Override
        public final View getView(final int position, final View convertView, final ViewGroup parent) {
            MenuDialog.ViewHolder holder;
            View view;
            // A recycled row already carries its ViewHolder tag, so only new rows need inflation
            // and view lookups. Every row still has its label rebound, because a recycled view may
            // show another item's text.
            if (convertView == null) {
                holder = new MenuDialog.ViewHolder();
                view = this.inflater.inflate(R.layout.menu_item, parent, false);
                holder.icon = (ImageView) view.findViewById(R.id.resIcon);
                holder.label = (TextView) view.findViewById(R.id.resLabel);
                view.setTag(holder);
            } else {
                holder = (MenuDialog.ViewHolder) convertView.getTag();
                view = convertView;
            }

            final MenuItem item = items.get(position);
            holder.label.setText(item.labelResId);
            return view;
        }
    }

    private static final class ViewHolder {
        ImageView icon;
        TextView label;
    }

}
