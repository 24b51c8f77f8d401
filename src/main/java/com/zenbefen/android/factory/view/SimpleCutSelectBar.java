/*
 * Provides a handle, mBarLayout, that the user moves sideways either by dragging the bar or by
 * tapping the left and right arrow icons. Each tap steps the handle by 3 dp. Every path keeps the
 * handle's x between dp2px(LEFT_MARGIN) and Variable.WIDTH - dp2px(RIGHT_MARGIN). When a bound is
 * reached, the arrow on that side is greyed out and made unclickable, and the other arrow is
 * re-enabled. After each tap or drag step, the new x goes to the OnMoveLisener, if one is set;
 * resetPostion recentres the handle and enables both arrows.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SizeUtils;

public class SimpleCutSelectBar extends LinearLayout {

    private View       mBarLayout;
    private RelativeLayout mBarLinear;
    private ImageView  mSliderLeftIv;
    private ImageView  mSliderRightIv;

    /**
     * Raw screen x of the previous touch event in the current drag. Each ACTION_MOVE moves the
     * handle by the distance from this value and then overwrites it, so each offset counts only
     * the travel since the last event.
     */
    private float      mLastX;
    private OnMoveLisener onMoveListener;

    /**
     * Margins in dp, turned into pixels with SizeUtils.dp2px wherever they are used. The handle's
     * x may range from dp2px(LEFT_MARGIN) to Variable.WIDTH - dp2px(RIGHT_MARGIN).
     */
    private static final int LEFT_MARGIN  = 0;
    private static final int RIGHT_MARGIN = 46;

    public SimpleCutSelectBar(Context context) {
        this(context, null);
    }

    public SimpleCutSelectBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleCutSelectBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.simple_edit_bottom_split_bar, null);
        addView(view);
        mBarLayout = view.findViewById(R.id.bar_layout);
        mBarLinear = view.findViewById(R.id.bar_linear);
        mSliderLeftIv = view.findViewById(R.id.slider_left_iv);
        mSliderRightIv = view.findViewById(R.id.slider_right_iv);
        // Listeners are wired only after the views are found, because setListener dereferences all
        // three of them.
        setListener();
    }

    public void setOnMoveListener(OnMoveLisener onMoveListener) {
        this.onMoveListener = onMoveListener;
    }

    /**
     * Returns the handle's x and y in window coordinates; the tap and drag code reads index 0 as
     * the handle's current x.
     */
    public int[] getPosition() {
        int[] location = new int[2];
        mBarLayout.getLocationInWindow(location);
        return location;
    }

    /**
     * The enable/unable pairs switch an arrow between its normal and greyed image and set whether
     * taps reach its click listener. A disabled arrow stays disabled until a move away from its
     * bound re-enables it.
     */
    private void enableLeftIcon() {
        mSliderLeftIv.setClickable(true);
        ThemeUtil.setImageResource(mSliderLeftIv, R.drawable.slider_left_common);
    }

    private void unableLeftIcon() {
        ThemeUtil.setImageResource(mSliderLeftIv, R.drawable.slider_left_unable);
        mSliderLeftIv.setClickable(false);
    }

    private void enableRightIcon() {
        mSliderRightIv.setClickable(true);
        ThemeUtil.setImageResource(mSliderRightIv, R.drawable.slider_right_common);
    }

    private void unableRightIcon() {
        ThemeUtil.setImageResource(mSliderRightIv, R.drawable.slider_right_unable);
        mSliderRightIv.setClickable(false);
    }

    /**
     * Puts the handle in the middle of its allowed range, e.g. WIDTH 1080 at density 3 gives (1080
     * - 138) / 2 = 471. Both arrows can step from there.
     */
    public void resetPostion() {
        mBarLayout.setX((Variable.WIDTH - SizeUtils.dp2px(RIGHT_MARGIN)) / 2);
        enableLeftIcon();
        enableRightIcon();
    }

    private void setListener() {
        mSliderLeftIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] location = new int[2];
                mBarLayout.getLocationInWindow(location);
                // Steps 3 dp left of the current window x, e.g. 9 px at density 3, so 471 becomes
                // 462. A result below the left bound is pinned to that bound, and the left arrow
                // is disabled.
                int result = location[0] - SizeUtils.dp2px(3);
                if (result < SizeUtils.dp2px(LEFT_MARGIN)) {
                    result = SizeUtils.dp2px(LEFT_MARGIN);
                    unableLeftIcon();
                }
                mBarLayout.setX(result);
                // Any left step leaves room on the right, so the right arrow is re-enabled.
                enableRightIcon();
                if (onMoveListener != null) {
                    onMoveListener.onMove(result);
                }
            }
        });

        mSliderRightIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] location = new int[2];
                mBarLayout.getLocationInWindow(location);
                // Mirror of the left step: moves 3 dp right and pins the result at Variable.WIDTH
                // - dp2px(RIGHT_MARGIN), disabling the right arrow there.
                int result = location[0] + SizeUtils.dp2px(3);
                if (result > Variable.WIDTH - SizeUtils.dp2px(RIGHT_MARGIN)) {
                    result = Variable.WIDTH - SizeUtils.dp2px(RIGHT_MARGIN);
                    unableRightIcon();
                }
                mBarLayout.setX(result);
                enableLeftIcon();
                if (onMoveListener != null) {
                    onMoveListener.onMove(result);
                }
            }
        });


        mBarLinear.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Only the start point is recorded; the handle does not move on press.
                        mLastX = event.getRawX();
                    }
                    break;

                    case MotionEvent.ACTION_MOVE: {
                        float curX = event.getRawX();
                        int offsetX = (int) (curX - mLastX);

                        // Shifts the bar by the finger's travel since the last event. The bounds
                        // are checked afterwards, and a bar that went past one is snapped back
                        // onto it with setX.
                        mBarLayout.offsetLeftAndRight(offsetX);
                        // The left bound is tested on the window x and the right bound on getX. A
                        // handle between both bounds gets both arrows enabled.
                        if (getPosition()[0] <= SizeUtils.dp2px(LEFT_MARGIN)) {
                            mBarLayout.setX(SizeUtils.dp2px(LEFT_MARGIN));
                            unableLeftIcon();
                            enableRightIcon();
                        } else if (mBarLayout.getX() >= Variable.WIDTH - SizeUtils.dp2px(RIGHT_MARGIN)) {
                            mBarLayout.setX(Variable.WIDTH - SizeUtils.dp2px(RIGHT_MARGIN));
                            unableRightIcon();
                            enableLeftIcon();
                        } else {
                            enableLeftIcon();
                            enableRightIcon();
                        }
                        if (onMoveListener != null) {
                            // The listener receives the window x after clamping.
                            onMoveListener.onMove(getPosition()[0]);
                        }
                        mLastX = curX;
                    }
                    break;

                    case MotionEvent.ACTION_UP: {
                        // Clamps once more on release, so the handle ends inside both bounds.
                        if (getPosition()[0] < SizeUtils.dp2px(LEFT_MARGIN)) {
                            mBarLayout.setX(SizeUtils.dp2px(LEFT_MARGIN));
                        }
                        if (getPosition()[0] > Variable.WIDTH - SizeUtils.dp2px(RIGHT_MARGIN)) {
                            mBarLayout.setX(Variable.WIDTH - SizeUtils.dp2px(RIGHT_MARGIN));
                        }
                    }
                    break;

                    default:
                        break;
                }
                // Returning true consumes the gesture, so the later MOVE and UP events reach this
                // listener.
                return true;
            }
        });
    }

    public interface OnMoveLisener {
        void onMove(int position);
    }

}
