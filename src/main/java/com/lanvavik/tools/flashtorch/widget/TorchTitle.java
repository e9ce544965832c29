/*
 * A linear layout that inflates the torch title layout into itself when constructed and adds no
 * other behaviour.
 */
package com.lanvavik.tools.flashtorch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lanvavik.tools.flashtorch.R;

public class TorchTitle extends LinearLayout {
    public TorchTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.torch_title, this);
    }
}
