/*
 * Builds a themed dialog from the custom_dialog layout and offers setters that fill its title,
 * message and two text buttons. The private constructor inflates the layout once and caches each
 * child view in a field, and every setter works on those cached views. Callers construct it, apply
 * setters in any order, then show it. setCancelable(true) lets the back key cancel it.
 */
package com.lanvavik.tools.flashtorch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvavik.tools.flashtorch.R;

public final class CustomDialog extends Dialog {

    protected View dialogLayout;
    protected TextView title;
    protected TextView message;
    protected View closeButton;
    protected TextView rightButton;
    protected TextView leftButton = null;

    /**
     * Inflation has to come before the findViewById calls, because each lookup searches the
     * content view set here.
     */
    private CustomDialog(final Context context, byte unused) {
        super(context, R.style.dialog);
        setContentView(R.layout.custom_dialog);
        this.dialogLayout = findViewById(R.id.dialog_layout);
        this.title = (TextView) findViewById(R.id.dialog_title);
        this.message = (TextView) findViewById(R.id.dialog_message);
        this.rightButton = (TextView) findViewById(R.id.btn_right);
        this.leftButton = (TextView) findViewById(R.id.btn_left);
        this.closeButton = findViewById(R.id.btn_close);
        setCancelable(true);
    }

    public CustomDialog(final Context context) {
        this(context, (byte) 0);
    }

    @Override
    protected final void onCreate(final Bundle sis) {
        super.onCreate(sis);
    }

    public final void setMessage(final int resId) {
        this.message.setText(resId);
        this.message.setVisibility(View.VISIBLE);
    }

    /**
     * Null or empty text hides the title view so no blank row takes up space. For example,
     * setTitle("") leaves it GONE, while setTitle("Off") shows it.
     */
    @Override
    public final void setTitle(final CharSequence text) {
        this.title.setText(text);
        if (TextUtils.isEmpty(text)) {
            this.title.setVisibility(View.GONE);
        } else {
            this.title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void setTitle(final int resId) {
        if (this.title != null) {
            this.title.setText(resId);
            this.title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the label and the click listener change, so the listener decides whether the dialog
     * closes.
     */
    public final void setRightButton(final int strRes, final View.OnClickListener listener) {
        this.rightButton.setText(strRes);
        this.rightButton.setOnClickListener(listener);
    }

    public final void setLeftButton(final int strRes, final View.OnClickListener listener) {
        this.leftButton.setText(strRes);
        this.leftButton.setOnClickListener(listener);
    }

    public final void setLeftButtonColor(final int color) {
        this.leftButton.setTextColor(color);
    }

    public final void setRightButtonColor(final int color) {
        this.rightButton.setTextColor(color);
    }
}
