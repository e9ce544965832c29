/*
 * Reusable title bar that inflates title_bar into itself and sets up its parts from XML
 * attributes: title text, background colour, back button and image, right text button, setting
 * icon and right image. The constructor reads all attributes from one TypedArray and recycles it
 * at the end, so any new attribute must be read before that. After that, the setters change single
 * parts, and most of them do nothing when the view they target is null.
 */
package com.lanvavik.tools.flashtorch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavik.tools.flashtorch.R;
import com.lanvavik.tools.flashtorch.utils.UiUtils;

/**
 * 通用标题栏
 */
public class Titlebar extends LinearLayout {
    private TextView titleText;
    private LinearLayout titleLayout;
    private ImageView backIcon;
    private TextView rightButton;
    private LinearLayout settingLayout;
    /**
     * Assigned only when tb_settingImage is given, and stays null otherwise.
     */
    private ImageView settingIcon;
    private LinearLayout moreLayout;

    public Titlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.Titlebar, defStyle, 0);
        inflate(getContext(), R.layout.title_bar, this);
        titleText = (TextView) findViewById(R.id.title);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        titleLayout = (LinearLayout) findViewById(R.id.titlebar_layout);
        rightButton = (TextView) findViewById(R.id.right_btn);
        settingLayout = (LinearLayout) findViewById(R.id.setting);
        moreLayout = (LinearLayout) findViewById(R.id.more);
        // An empty or missing title hides the text with INVISIBLE, which keeps its space in the
        // layout; setTitle makes it visible again.
        String title = typedArray.getString(R.styleable.Titlebar_tb_title);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.INVISIBLE);
        }
        // Uses the morse_input_behind colour when tb_background is not set.
        titleLayout.setBackgroundColor(typedArray.getColor(R.styleable.Titlebar_tb_background,
                context.getResources().getColor(R.color.morse_input_behind)));

        View back = findViewById(R.id.back);
        boolean isHideBack = typedArray.getBoolean(R.styleable.Titlebar_tb_hideBack, false);
        back.setVisibility(isHideBack ? GONE : View.VISIBLE);
        // Left padding is 16dp when the back button is hidden and 5dp when it is shown;
        // setBackIconVisible follows the same rule.
        titleText.setPadding(UiUtils.dpToPx(context, isHideBack ? 16 : 5), 0, 0, 0);

        // A resource id of 0 means the attribute is absent, so the layout's default icon stays.
        int backIconId = typedArray.getResourceId(R.styleable.Titlebar_tb_backImage, 0);
        if (backIconId > 0) {
            backIcon.setImageResource(backIconId);
        }

        String buttonText = typedArray.getString(R.styleable.Titlebar_tb_rightText);
        if (!TextUtils.isEmpty(buttonText)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(buttonText);
        } else {
            rightButton.setVisibility(View.GONE);
        }

        // The setting and more containers are shown only when their image attribute is set;
        // otherwise they keep the visibility from the layout.
        int settingId = typedArray.getResourceId(R.styleable.Titlebar_tb_settingImage, 0);
        if (settingId > 0) {
            settingLayout.setVisibility(View.VISIBLE);
            settingIcon = (ImageView) findViewById(R.id.setting_img);
            settingIcon.setImageResource(settingId);
        }

        int rightImgId = typedArray.getResourceId(R.styleable.Titlebar_tb_rightImage, 0);
        if (rightImgId > 0) {
            moreLayout.setVisibility(View.VISIBLE);
            ImageView rightimg = (ImageView) findViewById(R.id.more_img);
            rightimg.setImageResource(rightImgId);
        }
        // Recycled after the last read; the array must not be read after this.
        typedArray.recycle();
    }

    public void setSettingEnable(boolean enable) {
        if (settingLayout != null) {
            settingLayout.setEnabled(enable);
        }

    }

    public void setMoreEnable(boolean enable) {
        if (moreLayout != null) {
            moreLayout.setEnabled(enable);
        }
    }

    /**
     * Passing false leaves the current line mode unchanged.
     */
    public void setSingleLineFlag(boolean singleLine) {

        if (singleLine) {
            try {
                if (titleText != null) {
                    titleText.setSingleLine(true);
                    titleText.setEllipsize(TextUtils.TruncateAt.END);
                }
            } catch (Exception ex) {
            }
        }
    }

    public void setTitleGravity(int gravity) {
        try {
            if (titleText != null) {
                titleText.setGravity(gravity);
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Hides or shows only the icon view, not the back container that tb_hideBack controls, and
     * also adjusts the title padding.
     */
    public void setBackIconVisible(boolean visible) {
        if (backIcon != null) {
            backIcon.setVisibility(visible ? VISIBLE : GONE);
            titleText.setPadding(UiUtils.dpToPx(getContext(), visible ? 5 : 16), 0, 0, 0);
        }
    }

    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    public void setTitleColor(int color) {
        if (titleText != null) {
            titleText.setTextColor(color);
        }
    }

    public void setTitleVisible(int visible) {
        if (titleText != null) {
            titleText.setVisibility(visible);
        }
    }

    public void setBackIcon(int resId) {
        if (backIcon != null) {
            backIcon.setImageResource(resId);
        }
    }

    public void setBackIconColorFilter(int color) {
        if (backIcon != null) {
            backIcon.setColorFilter(color);
        }
    }

    /**
     * Overridden so the colour is applied to the inner title layout rather than to this container.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (titleLayout != null) {
            titleLayout.setBackgroundColor(color);
        }
    }

    public void setRightSettingBtnVisible(boolean visible) {
        if (settingLayout != null) {
            settingLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
