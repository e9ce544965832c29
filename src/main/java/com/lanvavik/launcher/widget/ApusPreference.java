/*
 * Builds a settings row by inflating a layout into this LinearLayout, finding its title, summary,
 * switch, arrow, icon and divider children, and applying the Preference styleable attributes to
 * them once in the constructor. After construction, callers change the title and summary text and
 * read or drive the embedded Switch through thin wrappers, each of which does nothing when its
 * child view is missing. Enabling or disabling the row is mirrored onto the switch, and detaching
 * from the window dismisses the popup if one is held.
 */
package com.lanvavik.launcher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavik.tools.flashtorch.R;

/**
 * Preference-style row that inflates R.layout.preference into itself and configures its children
 * from R.styleable.Preference.
 */
public class ApusPreference extends LinearLayout {
    /**
     * Held only so that onDetachedFromWindow can dismiss it; null means there is nothing to
     * dismiss.
     */
    private SpinnerPopup popup;

    public TextView titleView;
    public TextView summaryView;
    private Switch switchView;
    private ImageView arrowView;
    private ImageView iconView;
    private View dividerView;
    private View spinnerView;


    public ApusPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read from ta throughout the constructor, so it must stay open until the
        // recycle call at the end.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.Preference);

        // The children must be inflated into this view before any of the findViewById calls below
        // can find them.
        inflate(context, R.layout.preference, this);

        titleView = (TextView) findViewById(com.fantasy.guide.R.id.title);
        summaryView = (TextView) findViewById(R.id.summary);
        switchView = (Switch) findViewById(R.id.switch1);
        arrowView = (ImageView) findViewById(R.id.right_arrow);
        iconView = (ImageView) findViewById(com.fantasy.guide.R.id.icon);
        dividerView = findViewById(R.id.divider);
        spinnerView = findViewById(R.id.spinner);

        int title = ta.getResourceId(R.styleable.Preference_pref_title, 0);
        // A resource id of 0 means the attribute was absent, so the title set by the layout is
        // kept.
        if (title > 0) {
            titleView.setText(title);
        }

        // A color of 0 is treated as unset, so fully transparent black cannot be applied through
        // this attribute; the summary color below follows the same rule.
        int titleColor = ta.getColor(R.styleable.Preference_pref_titleColor, 0);
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }

        int summary = ta.getResourceId(R.styleable.Preference_pref_summary, 0);
        if (summary > 0) {
            // The summary is made visible only when text is supplied here or through setSummary.
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summary);
        }

        int summaryColor = ta.getColor(R.styleable.Preference_pref_summaryColor, 0);
        if (summaryColor != 0) {
            summaryView.setTextColor(summaryColor);
        }

        boolean showSwitch = ta.getBoolean(R.styleable.Preference_pref_switch, false);
        switchView.setVisibility(showSwitch ? VISIBLE : GONE);
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // This is applied after setOnClickListener because setting a click listener makes a view
        // clickable, which would otherwise override a false value from the attribute.
        switchView.setClickable(ta.getBoolean(R.styleable.Preference_pref_switchClickable, true));

        // By default the divider shows.
        dividerView.setVisibility(ta.getBoolean(R.styleable.Preference_pref_hideDivider, false) ? GONE
                : VISIBLE);

        Drawable icon = ta.getDrawable(R.styleable.Preference_pref_icon);
        if (icon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon);
        }

        Drawable arrow = ta.getDrawable(R.styleable.Preference_pref_arrow);
        if (arrow != null) {
            arrowView.setVisibility(View.VISIBLE);
            arrowView.setImageDrawable(arrow);
        }

        ta.recycle();
    }

    public void setChecked(boolean checked) {
        if (switchView != null) {
            switchView.setChecked(checked);
        }
    }

    /**
     * Reports false when the layout has no switch, so callers cannot tell a missing switch from an
     * unchecked one.
     */
    public final boolean isChecked() {
        if (switchView != null) {
            return switchView.isChecked();
        }
        return false;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
        if (switchView != null) {
            switchView.setOnCheckedChangeListener(l);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * A resId of 0 or below leaves the current text and visibility unchanged rather than clearing
     * the summary; the String overload does the same for null or empty text.
     */
    public void setSummary(int resId) {
        if (summaryView != null && resId > 0) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(resId);
        }
    }

    public void setSummary(String summary) {
        if (summaryView != null && !TextUtils.isEmpty(summary)) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summary);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (switchView != null) {
            // Keeps the switch in step with the row, so a disabled row also ignores drags on the
            // thumb.
            switchView.setEnabled(enabled);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (popup != null) {
            popup.dismiss();
        }
    }

    public Switch getSwitch() {
        return switchView;
    }

}
