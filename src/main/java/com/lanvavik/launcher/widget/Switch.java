/*
 * Draws a two-state toggle as a track drawable with a thumb drawable that slides across it, and
 * reserves room at the right of the CompoundButton label through getCompoundPaddingRight.
 * onMeasure builds the on and off text layouts and derives the switch and thumb widths. onLayout
 * places the switch bounds by gravity and resets thumbPosition from the checked state, and onDraw
 * paints the track, the thumb and the thumb text from those values. Dragging moves thumbPosition
 * between 0 and getThumbScrollRange() and commits a state on release, while taps fall through to
 * CompoundButton's own toggle. onDraw and onTouchEvent use these widths and bounds, so they depend
 * on a measure and layout pass having run first.
 */
package com.lanvavik.launcher.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;

import com.lanvavik.tools.flashtorch.R;

/**
 * A Switch is a two-state toggle switch widget that can select between two
 * options. The user may drag the "thumb" back and forth to choose the selected option,
 * or simply tap to toggle as if it were a checkbox. The {@link #setText(CharSequence) text}
 * property controls the text displayed in the label for the switch, whereas the
 * {@link #setTextOff(CharSequence) off} and {@link #setTextOn(CharSequence) on} text controls the
 * text on the thumb. The {@link #setSwitchTypeface(Typeface) switch typeface} controls the
 * typeface of the thumb text.
 */
public class Switch extends CompoundButton {

    /**
     * Merged into the drawable state when the switch is checked, so state-list drawables for the
     * thumb and track can show the checked look.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };



    /**
     * onMeasure, onDraw and the touch code use thumbDrawable and trackDrawable without null
     * checks, so the style must supply both.
     */
    private Drawable thumbDrawable;

    private Drawable trackDrawable;

    /**
     * switchPadding is added twice to the thumb width and four times to the switch width,
     * switchMinWidth is a lower limit on the switch width, and thumbTextPadding separates the
     * label text from the switch.
     */
    private int switchPadding;
    private int switchMinWidth;
    private int thumbTextPadding;
    private CharSequence textOn = "";
    private CharSequence textOff = "";
    private int touchSlop;
    /**
     * Holds one of the TOUCH_MODE constants: idle when the press missed the thumb, down while the
     * finger stays within touch slop of the press, and dragging once it has moved further.
     */
    private int touchMode;

    private static final int TOUCH_MODE_IDLE = 0;
    private static final int TOUCH_MODE_DOWN = 1;
    private static final int TOUCH_MODE_DRAGGING = 2;
    /**
     * Last applied touch coordinates; during a drag touchX moves forward with each applied step,
     * so each step adds only the new delta.
     */
    private float touchX;
    private float touchY;
    /**
     * A single tracker serves the view's whole lifetime; it records every event and is read when a
     * drag is released to detect a fling.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private int minFlingVelocity;
    /**
     * Thumb offset in pixels from the inner left edge of the track, kept between 0 and
     * getThumbScrollRange(); 0 means off and the full range means on.
     */
    private float thumbPosition;

    private int switchWidth;
    private int switchHeight;
    /**
     * Width of the thumb content: the wider of the two text layouts plus switchPadding on each
     * side, not counting the thumb drawable's own padding.
     */
    private int thumbWidth;
    /**
     * switchLeft, switchTop, switchRight and switchBottom hold the bounds of the whole switch as
     * set in onLayout; the thumb itself sits inside them, shifted by thumbPosition.
     */
    private int switchTop;
    private int switchRight;



    /**
     * Used only when not null; otherwise the thumb text keeps the paint's current color.
     */
    private ColorStateList textColors;
    private int switchLeft;
    private int switchBottom;

    private Layout textOnLayout;
    private Layout textOffLayout;
    /**
     * Scratch rectangle shared by every drawable padding lookup; each use refills it through
     * getPadding, so its values must not be relied on across calls.
     */
    private final Rect paddingRect = new Rect();
    private TextPaint textPaint;

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.t_switchStyle);
    }

    public Switch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        final Resources res = getResources();
        textPaint.density = res.getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch, defStyle, 0);
        thumbDrawable = a.getDrawable(R.styleable.Switch_sw_thumb);
        trackDrawable = a.getDrawable(R.styleable.Switch_sw_track);
        switchPadding = a.getDimensionPixelSize(R.styleable.Switch_sw_padding, 0);
        switchMinWidth = a.getDimensionPixelSize(R.styleable.Switch_sw_minWidth, 0);
        thumbTextPadding = a.getDimensionPixelSize(R.styleable.Switch_sw_thumbTextPadding, 0);
        a.recycle();

        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();

        // Refresh display with current params
        refreshDrawableState();
        // Re-applies the current state so thumbPosition matches it; onLayout recomputes the
        // position again once the sizes are known.
        setChecked(isChecked());
    }



    /**
     * Sets the typeface used for the text drawn on the thumb.
     */
    public void setSwitchTypeface(Typeface tf) {
        // This is an identity comparison, so only a different Typeface object drops the cached
        // layouts, which onMeasure then rebuilds.
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);
            textOnLayout = null;
            textOffLayout = null;

            requestLayout();
            invalidate();
        }
    }


    /**
     * <p>Returns the text displayed when the button is in the checked state.</p>
     *
     * @return The text used in the ON state.
     */
    public CharSequence getTextOn() {
        return textOn;
    }

    /**
     * <p>Sets the text displayed when the button is in the checked state.</p>
     *
     * @param textOn The text used in the ON state.
     */
    public void setTextOn(CharSequence textOn) {
        this.textOn = textOn;
        // Clearing the cached layout makes the next onMeasure rebuild it with the new text.
        textOnLayout = null;
        requestLayout();
    }

    /**
     * <p>Returns the text displayed when the button is not in the checked state.</p>
     *
     * @return The text used in the OFF state.
     */
    public CharSequence getTextOff() {
        return textOff;
    }

    /**
     * <p>Sets the text displayed when the button is not in the checked state.</p>
     *
     * @param textOff The text used in the OFF state.
     */
    public void setTextOff(CharSequence textOff) {
        this.textOff = textOff;
        textOffLayout = null;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text layouts are built on the first measure and reused until their text or the
        // typeface changes.
        if (textOnLayout == null) {
            textOnLayout = makeLayout(textOn);
        }

        if (textOffLayout == null) {
            textOffLayout = makeLayout(textOff);
        }

        trackDrawable.getPadding(paddingRect);
        final int maxTextWidth = Math.max(textOnLayout.getWidth(), textOffLayout.getWidth());
        // Example: text layouts 20 and 16 pixels wide, switchPadding 4, track padding 2 on each
        // side and switchMinWidth 0 give a switchWidth of max(0, 40 + 16 + 4) = 60 and a
        // thumbWidth of 28.
        int switchWidth = Math.max(switchMinWidth,
                maxTextWidth * 2 + switchPadding * 4 + paddingRect.left + paddingRect.right);
        // The switch height always comes from the track's intrinsic height.
        final int switchHeight = trackDrawable.getIntrinsicHeight();

        thumbWidth = maxTextWidth + switchPadding * 2;

        this.switchWidth = switchWidth;
        this.switchHeight = switchHeight;

        // The superclass measures the label with getCompoundPaddingRight already reserving
        // switchWidth; the height is then raised to the track height if the label is shorter.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int measuredHeight = getMeasuredHeight();
        if (measuredHeight < switchHeight) {
            setMeasuredDimension(getMeasuredWidthAndState(), switchHeight);
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);

        // Announces the on or off text for the committed checked state, and adds nothing before
        // the first measure, when both layouts are still null.
        Layout layout = isChecked() ? textOnLayout : textOffLayout;
        if (layout != null && !TextUtils.isEmpty(layout.getText())) {
            event.getText().add(layout.getText());
        }
    }

    private Layout makeLayout(CharSequence text) {
        // The width is the text's desired width rounded up, so the text lays out on one line
        // without wrapping.
        return new StaticLayout(text, textPaint,
                (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)),
                Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
    }



    @SuppressLint("Recycle")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        velocityTracker.addMovement(ev);
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                if (isEnabled()) {
                    // The hit box is the thumb's current bounds widened by touchSlop on every
                    // side, so a touch slightly outside the thumb still starts a drag; any other
                    // touch leaves touchMode idle and acts as a plain tap.
                    thumbDrawable.getPadding(paddingRect);
                    final int thumbOffset = (int) (thumbPosition + 0.5f);
                    final int thumbTop = switchTop - touchSlop;
                    final int thumbLeft = switchLeft + thumbOffset - touchSlop;
                    final int thumbRight = thumbLeft + thumbWidth
                            + paddingRect.left + paddingRect.right + touchSlop;
                    final int thumbBottom = switchBottom + touchSlop;
                    if (x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom) {
                        touchMode = TOUCH_MODE_DOWN;
                        touchX = x;
                        touchY = y;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (touchMode) {
                    case TOUCH_MODE_IDLE:
                        // Didn't target the thumb, treat normally.
                        break;

                    case TOUCH_MODE_DOWN: {
                        final float x = ev.getX();
                        final float y = ev.getY();
                        // Movement beyond touchSlop on either axis turns the press into a drag,
                        // and returning true keeps this move from reaching the superclass.
                        if (Math.abs(x - touchX) > touchSlop ||
                                Math.abs(y - touchY) > touchSlop) {
                            touchMode = TOUCH_MODE_DRAGGING;
                            // Stops ancestors, such as scrolling containers, from taking over the
                            // gesture while the thumb is being dragged.
                            getParent().requestDisallowInterceptTouchEvent(true);
                            touchX = x;
                            touchY = y;
                            return true;
                        }
                        break;
                    }

                    case TOUCH_MODE_DRAGGING: {
                        final float x = ev.getX();
                        final float dx = x - touchX;
                        // Example: with a range of 28, a thumbPosition of 20 and a dx of 15, the
                        // new position is clamped to 28. If clamping leaves the position
                        // unchanged, no redraw happens and touchX stays put, so later deltas keep
                        // adding up.
                        float newPos = Math.max(0,
                                Math.min(thumbPosition + dx, getThumbScrollRange()));
                        if (newPos != thumbPosition) {
                            thumbPosition = newPos;
                            touchX = x;
                            invalidate();
                        }
                        return true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Only a drag is resolved here; a press that never became a drag continues to the
                // superclass, so a tap toggles the switch as a click.
                if (touchMode == TOUCH_MODE_DRAGGING) {
                    touchMode = TOUCH_MODE_IDLE;
                    final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP
                            && isEnabled();
                    // The superclass gets a cancel copy of the event so it does not treat the end
                    // of the drag as a click and toggle again; the copy is recycled after use.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (commitChange) {
                        boolean newState;
                        // Velocity is measured in pixels per second. A horizontal fling faster
                        // than minFlingVelocity sets the state by its direction, with rightward
                        // meaning on; otherwise the thumb's position decides.
                        velocityTracker.computeCurrentVelocity(1000);
                        float xvel = velocityTracker.getXVelocity();
                        if (Math.abs(xvel) > minFlingVelocity) {
                            newState = xvel > 0;
                        } else {
                            newState = getTargetCheckedState();
                        }
                        setChecked(newState);
                    } else {
                        // On a cancel, or when the view is disabled, the thumb snaps back to the
                        // unchanged state.
                        setChecked(isChecked());
                    }
                    return true;
                }
                touchMode = TOUCH_MODE_IDLE;
                // After a gesture that was not a drag, the tracker is cleared so its samples do
                // not feed into the next gesture's velocity.
                velocityTracker.clear();
                break;
            }
        }

        return super.onTouchEvent(ev);
    }

    private boolean getTargetCheckedState() {
        // The thumb counts as on once it is at or past the middle of its range: with a range of
        // 28, positions 14 to 28 are on. Integer division rounds the midpoint down when the range
        // is odd.
        return thumbPosition >= getThumbScrollRange() / 2;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Moves the thumb straight to the end for the new state, without any animation.
        thumbPosition = isChecked() ? getThumbScrollRange() : 0;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Recomputed here because the range depends on switchWidth, which is only known after
        // measuring.
        thumbPosition = isChecked() ? getThumbScrollRange() : 0;

        // The switch sits flush against the right padding, with its left edge switchWidth further
        // in.
        int switchLeft = getWidth() - getPaddingRight() - switchWidth;
        int switchRight = getWidth() - getPaddingRight();

        int switchTop = 0;
        int switchBottom = 0;
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                // Example: top padding 0, height 48, bottom padding 0 and a switchHeight of 30
                // give a switchTop of 24 - 15 = 9 and a switchBottom of 39. Gravities other than
                // center vertical and bottom fall back to top.
                switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 -
                        switchHeight / 2;
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - switchHeight;
                break;
        }

        this.switchLeft = switchLeft;
        this.switchTop = switchTop;
        this.switchBottom = switchBottom;
        this.switchRight = switchRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The track fills the full switch bounds; its padding only narrows where the thumb may go.
        trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
        trackDrawable.draw(canvas);

        canvas.save();

        trackDrawable.getPadding(paddingRect);
        int switchInnerLeft = switchLeft + paddingRect.left;
        int switchInnerTop = switchTop + paddingRect.top;
        int switchInnerRight = switchRight - paddingRect.right;
        int switchInnerBottom = switchBottom - paddingRect.bottom;
        // Clipping horizontally to the track's inner area keeps the thumb from drawing over the
        // track's left and right padding, while the full height stays drawable.
        canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

        thumbDrawable.getPadding(paddingRect);
        final int thumbPos = (int) (thumbPosition + 0.5f);
        // The thumb drawable's padding lies outside its content span, so at position 0 its content
        // starts exactly at the track's inner left edge.
        int thumbLeft = switchInnerLeft - paddingRect.left + thumbPos;
        int thumbRight = switchInnerLeft + thumbPos + thumbWidth + paddingRect.right;

        thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
        thumbDrawable.draw(canvas);

        // The text is chosen from the thumb's position rather than from isChecked(), so it flips
        // as soon as a drag crosses the midpoint.
        final Layout switchText = getTargetCheckedState() ? textOnLayout : textOffLayout;

        if (textColors != null) {
            textPaint.setColor(textColors.getColorForState(getDrawableState(),
                    textColors.getDefaultColor()));
        }
        textPaint.drawableState = getDrawableState();

        // Centers the text layout on the thumb horizontally and within the track's inner area
        // vertically; the restore below undoes both this translation and the clip.
        canvas.translate((thumbLeft + thumbRight) / 2 - switchText.getWidth() / 2,
                (switchInnerTop + switchInnerBottom) / 2 - switchText.getHeight() / 2);

        switchText.draw(canvas);

        canvas.restore();
    }





    @Override
    public int getCompoundPaddingRight() {
        // Reserves the switch width on the right so the label text does not run under the switch,
        // and adds thumbTextPadding when there is label text.
        int padding = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += thumbTextPadding;
        }
        return padding;
    }

    private int getThumbScrollRange() {
        // Returns 0 while trackDrawable is null, as it is before the constructor reads the style,
        // so an early setChecked call leaves thumbPosition at 0.
        if (trackDrawable == null) {
            return 0;
        }

        trackDrawable.getPadding(paddingRect);
        // Example: a switchWidth of 60, a thumbWidth of 28 and track padding of 2 on each side
        // give a range of 60 - 28 - 4 = 28.
        return switchWidth - thumbWidth - paddingRect.left - paddingRect.right;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so there is room to merge in the checked state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        int[] myDrawableState = getDrawableState();

        if (thumbDrawable != null) {
            // Pushes the view's state, including checked, to both drawables so their state-list
            // images follow it.
            thumbDrawable.setState(myDrawableState);
        }

        if (trackDrawable != null) {
            trackDrawable.setState(myDrawableState);
        }

        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting the two drawables lets their invalidation callbacks redraw this view.
        return super.verifyDrawable(who) || (who == thumbDrawable) || (who == trackDrawable);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        // Ends state transitions on both drawables immediately; both must be non-null at this
        // point.
        thumbDrawable.jumpToCurrentState();
        trackDrawable.jumpToCurrentState();
    }


}
