/*
 * Presents a grid of share targets and sends the caller's message, subject and optional URI to the
 * target the user taps. After the same three gating checks as the QR screen, onCreate reads the
 * extras and asks SnsShareHelper for the filtered targets. It then finishes (no list), hands off
 * to the system chooser (fewer than two targets), or binds AppAdapter to the grid. In text mode
 * the grid gets one extra trailing cell that opens QRCodeActivity; onItemClick, getItem and
 * getView all detect it with the same position == itemCount - 1 test. A click on the QR cell or on
 * a target finishes the dialog after dispatching.
 */
package com.lanvavik.launcher.snsshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.tools.flashtorch.R;
import com.fantasy.core.CoreUtils;
import com.fantasy.manager.ModuleManager;

import java.util.List;

public class SnsShareDialogActivity extends Activity implements AdapterView.OnItemClickListener {
    private boolean fallbackMode = false;

    private Context appContext;
    private LayoutInflater inflater;
    private GridView gridView;
    /**
     * Targets from SnsShareHelper.queryShareTargets, already sorted by display label. Set once in
     * onCreate and then read by both the adapter and the click handler.
     */
    private List<ResolveInfo> shareTargets;
    private AppAdapter adapter;
    /**
     * Grid size: the number of targets, plus one for the QR cell when not sharing a wallpaper. For
     * example, 3 targets in text mode give 4 cells, and the QR cell sits at position 3.
     */
    private int itemCount;

    /**
     * Read from extra_share_wallpaper. When true it selects the image-share targets and leaves out
     * the QR cell.
     */
    private boolean isWallpaper;
    /**
     * Parsed only when the extra_uri string is present and stays null otherwise, which lets the
     * helper substitute its own bundled image.
     */
    private Uri uri;
    private String message;
    private String subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Environment checks; when one fails the activity is left without content
        Context context = getApplicationContext();
        boolean isReady = ModuleManager.isReady(context);

        boolean allowed = ModuleManager.isActivityAllowed(isReady, getClass().getName());
        if (!allowed) {
            fallbackMode = true;
            super.onCreate(savedInstanceState);
            return;
        }

        boolean enabled = ModuleManager.isActivityEnabled(isReady, getClass().getName());
        if (!enabled) {
            fallbackMode = true;
            super.onCreate(savedInstanceState);
            return;
        }

        int launchState = CoreUtils.getLaunchState(this);
        if (launchState != 0) {
            fallbackMode = true;
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sns_share_dialog);

        Intent activityIntent = getIntent();
        if (activityIntent == null) {
            finish();
        }

        // All three string extras are optional; getStringExtra returns null for a missing key, and
        // the helper skips empty text or subject.
        message = activityIntent.getStringExtra("extra_sns_message");
        subject = activityIntent.getStringExtra("extra_sns_subject");
        String uriString = activityIntent.getStringExtra("extra_uri");
        isWallpaper = activityIntent.getBooleanExtra("extra_share_wallpaper", false);
        if (uriString != null) {
            uri = Uri.parse(uriString);
        }

        appContext = getApplicationContext();
        inflater = LayoutInflater.from(appContext);
        gridView = (GridView) findViewById(R.id.gridView);

        shareTargets = SnsShareHelper.queryShareTargets(appContext, isWallpaper);
        // A null list means queryShareTargets found no activity at all for ACTION_SEND with the
        // chosen MIME type.
        if (shareTargets == null) {
            finish();
            return;
        } else if (shareTargets.size() < 2) {
            finish();
            SnsShareHelper.shareWithChooser(appContext, message, subject, uri);
            return;
        }

        // The last cell is the QR code entry when sharing text
        if (isWallpaper) {
            itemCount = shareTargets.size();
        } else {
            itemCount = shareTargets.size() + 1;
        }

        adapter = new AppAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        View view = findViewById(R.id.btn_close);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns without finishing if no targets were loaded.
        if (shareTargets == null) {
            return;
        }
        // The QR cell has no ResolveInfo behind it, so it must be detected before indexing
        // shareTargets. Every other position maps directly onto a shareTargets index.
        if (!isWallpaper && position == itemCount - 1) {
            Intent intent = new Intent(this, QRCodeActivity.class);
            startActivity(intent);
        } else {
            // If looking up the target or sending to it throws, the exception is ignored and the
            // dialog still finishes below.
            try {
                ResolveInfo info = shareTargets.get(position);
                String packageName = info.activityInfo.packageName;
                if (isWallpaper) {
                    SnsShareHelper.sendImageToPackage(appContext, packageName, message, subject,
                            uri);
                } else {
                    SnsShareHelper.sendTextToPackage(appContext, packageName, message, subject,
                            uri);
                }
            } catch (Exception e) {
            }
        }
        // Runs after both the QR cell and a target, so the dialog closes once any choice is made.
        finish();
    }

    /**
     * Grid adapter over shareTargets plus the optional QR cell. It reads the activity's fields
     * directly, so it is only created after onCreate has set itemCount and shareTargets.
     */
    private final class AppAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return itemCount;
        }

        @Override
        public Object getItem(int position) {
            if (shareTargets == null) {
                return null;
            }
            // Returns null for the QR cell, which has no backing ResolveInfo.
            if (!isWallpaper && position == itemCount - 1) {
                return null;
            } else {
                return shareTargets.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ItemViewHolder holder;

            // View-holder reuse: a new cell is inflated and tagged with its holder, and a recycled
            // cell gets its holder back from the tag, avoiding repeated findViewById calls.
            if (convertView == null) {
                holder = new ItemViewHolder();
                view = inflater.inflate(R.layout.sns_share_dialog_item, parent, false);
                holder.icon = (ImageView) view.findViewById(R.id.app_icon);
                holder.label = (TextView) view.findViewById(R.id.app_label);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemViewHolder) convertView.getTag();
            }

            if (!isWallpaper && position == itemCount - 1) {
                Drawable icon = getResources().getDrawable(R.drawable.icon_qrcode);
                holder.icon.setImageDrawable(icon);
                holder.icon.setBackgroundResource(R.drawable.qrcode_icon_round_bg);
                holder.label.setText(R.string.qrcode_title);
            } else {
                ResolveInfo info = shareTargets.get(position);
                holder.icon.setImageDrawable(info.loadIcon(appContext.getPackageManager()));
                // Clearing the background with resource 0 is needed because a recycled cell may
                // last have shown the QR cell's round background.
                holder.icon.setBackgroundResource(0);
                holder.label.setText(info.loadLabel(appContext.getPackageManager()));
            }
            return view;
        }
    }

    /**
     * Holds one grid cell's icon and label views; stored as that cell view's tag.
     */
    static final class ItemViewHolder {
        ImageView icon;
        TextView label;
    }
}
