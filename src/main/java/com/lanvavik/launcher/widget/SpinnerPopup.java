/*
 * Shows a list of icon and text rows, taken from parallel resource id arrays, in a focusable
 * PopupWindow sized to its content. The constructor inflates the content, binds a SpinnerAdapter
 * that highlights the row at currentPosition, forwards item clicks to the caller's listener, and
 * configures the window. Showing the window is left to the caller through the public popupWindow
 * field. SpinnerAdapter reuses row views through a ViewHolder stored in each view's tag.
 */
package com.lanvavik.launcher.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvavik.tools.flashtorch.R;

public final class SpinnerPopup {

    Context context;

    private View contentView;

    private ListView listView;

    public PopupWindow popupWindow;

    public SpinnerAdapter adapter;

    public SpinnerPopup(Context context, int[] icon_rids, int[] text_rids, int currentPosition,
                        AdapterView.OnItemClickListener listener) {
        this.context = context;

        contentView = LayoutInflater.from(this.context).inflate(R.layout.preference_spinner, null);
        listView = (ListView) contentView.findViewById(R.id.listview);

        adapter = new SpinnerAdapter(this.context, icon_rids, text_rids);
        adapter.selectedPosition = currentPosition;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        // The final true makes the window focusable, so it takes touch and key input while it is
        // shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that the window can react to the outside touches enabled
        // just above by dismissing itself.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }


    public final void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Each row is looked up by position in titleIds and, when present, iconIds, so a non-null
     * iconIds must hold at least getCount() entries. After changing selectedPosition, the caller
     * must call notifyDataSetChanged for the highlight to move.
     */
    public final class SpinnerAdapter extends BaseAdapter {
        /** 当前的item位置 ,选中显示特殊色 */
        public int selectedPosition = 0;
        private LayoutInflater inflater;
        int[] iconIds;
        int[] titleIds;

        public SpinnerAdapter(Context context, int[] iconIds, int[] txtIds) {
            super();
            this.titleIds = txtIds;
            this.iconIds = iconIds;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public final int getCount() {
            return titleIds.length;
        }

        /**
         * No item objects exist, so listeners should work from the position or the id, which
         * equals the position.
         */
        public final Object getItem(int i) {
            return null;
        }

        public final long getItemId(int i) {
            return i;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.preference_spinner_item, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(com.fantasy.guide.R.id.icon);
                holder.title = (TextView) convertView.findViewById(com.fantasy.guide.R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null iconIds hides the icon in every row, because the same array serves all rows.
            if (iconIds == null) {
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.icon.setImageResource(iconIds[position]);
                // A recycled row may still carry the filter from an earlier selected position, so
                // each non-selected row clears it.
                if (position == selectedPosition) {
                    holder.icon.getDrawable()
                            .setColorFilter(0xffffa800, PorterDuff.Mode.SRC_ATOP);
                } else {
                    holder.icon.getDrawable().clearColorFilter();
                }
            }

            holder.title.setText(titleIds[position]);
            // The title color is chosen the same way: one resource color for the selected row and
            // another for all other rows.
            holder.title
                    .setTextColor(context.getResources().getColor(
                            position == selectedPosition ? R.color.morse_input_count: R.color.white));

            return convertView;
        }
    }

    /**
     * Caches a row's child views so that getView skips repeated findViewById calls on recycled
     * rows.
     */
    private static final class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
