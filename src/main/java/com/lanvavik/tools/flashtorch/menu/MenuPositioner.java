/*
 * Creates a MenuDialog and sets its window offsets so that the menu's right edge lines up with the
 * anchor view's right edge.
 */
package com.lanvavik.tools.flashtorch.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanvavik.tools.flashtorch.R;

public final class MenuPositioner {

    public MenuDialog dialog;

    public MenuPositioner(final Context context, final View anchor,
                          final OnMenuItemSelectedListener listener) {
        this.dialog = new MenuDialog(context, listener);
        View root = this.dialog.findViewById(R.id.menu_root);
        Window window = this.dialog.getWindow();
        window.setGravity(Gravity.TOP);
        // Measuring with UNSPECIFIED specs gives the menu's natural width before it is shown. For
        // example, an anchor at screen x 600 and width 80 with a 300 px menu gives x = 600 + 80 -
        // 300 = 380, and y is the anchor's height.
        root.measure(
                View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED));
        final int width = root.getMeasuredWidth();
        final int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        final int anchorWidth = anchor.getWidth();
        final int anchorHeight = anchor.getHeight();
        final int[] result = new int[2];
        result[0] = location[0] + anchorWidth - width;
        result[1] = anchorHeight;
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = result[0];
        lp.y = result[1];
    }
}
