/*
 * Shows a consent dialog from the torch_gdpr_dialog layout, with a title, a message, an icon and
 * one agree button. setCancelable(false) stops the back key from closing it. The img_close view
 * dismisses it, and the agree button runs whatever listener the caller passes. Each show stretches
 * the window to full screen width with no decor padding. The setters skip any view the layout
 * lacks, leaving that part unset.
 */
package com.lanvavik.tools.flashtorch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.tools.flashtorch.R;

public final class GdprDialog extends Dialog {

    protected View dialogLayout;
    protected TextView title;
    protected TextView message;
    protected View closeButton;
    private ImageView icon;
    protected TextView leftButton = null;

    private GdprDialog(final Context context, byte unused) {
        super(context, R.style.dialog);
        setContentView(R.layout.torch_gdpr_dialog);
        this.dialogLayout = findViewById(R.id.dialog_layout);
        this.title = (TextView) findViewById(R.id.dialog_title);
        this.message = (TextView) findViewById(R.id.dialog_message);
        this.leftButton = (TextView) findViewById(R.id.btn_left);
        this.icon = (ImageView) findViewById(R.id.img_icon);
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                dismiss();
            }
        });
        this.closeButton = findViewById(R.id.btn_close);
        setCancelable(false);
    }

    public GdprDialog(final Context context) {
        this(context, (byte) 0);
    }

    /**
     * Window attributes are changed after super.show, so the MATCH_PARENT width and WRAP_CONTENT
     * height apply to the displayed window on every show. Zeroing the decor view padding lets the
     * content reach the screen edges.
     */
    @Override
    public final void show() {
        super.show();
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
    }

    @Override
    protected final void onCreate(final Bundle sis) {
        super.onCreate(sis);
    }

    public final void setMessage(final CharSequence text) {
        if (this.message != null) {
            this.message.setText(text);
            this.message.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void setTitle(final CharSequence text) {
        if (this.title != null) {
            this.title.setText(text);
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
     * The label is always the agree_str resource. The caller supplies only the click behaviour,
     * which must dismiss the dialog itself if that is wanted.
     */
    public final void setAgreeButton(final View.OnClickListener listener) {
        if (this.leftButton != null) {
            this.leftButton.setText(R.string.agree_str);
            this.leftButton.setOnClickListener(listener);
        }
    }

}
