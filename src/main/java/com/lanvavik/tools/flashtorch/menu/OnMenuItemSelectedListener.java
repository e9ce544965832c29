/*
 * Callback that receives the fixed MenuItem index of the tapped menu entry.
 */
package com.lanvavik.tools.flashtorch.menu;

public interface OnMenuItemSelectedListener {
    void onMenuItemSelected(int index);
}
