/*
 * Pairs a menu label string resource with the fixed index reported on selection.
 */
package com.lanvavik.tools.flashtorch.menu;

public final class MenuItem {

    int labelResId;
    int index;

    public MenuItem(final int resId, final int index) {
        this.labelResId = resId;
        this.index = index;
    }
}
