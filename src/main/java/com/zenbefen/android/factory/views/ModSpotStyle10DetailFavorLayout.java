/*
 * Each addHeart call adds one tinted heart image at the bottom centre, animates it up and off over
 * RISE_TIME, then removes it, so the layout holds only hearts still rising. Hearts share nothing
 * but the random source, so calls may overlap freely.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.util.Util;

import java.util.Random;

/**
 * The hearts of a spot room: each heart added rises from the bottom centre in a colour of its
 * own, drifting sideways, growing and fading out on the way up.
 */
public class ModSpotStyle10DetailFavorLayout extends RelativeLayout {
    /**
     * Duration of one rise in milliseconds.
     */
    private static final long RISE_TIME = 2500;
    private static final int[] COLORS = {Color.parseColor("#FF4D6A"), Color.parseColor("#FFB300"),
            Color.parseColor("#4CAF50"), Color.parseColor("#2196F3"), Color.parseColor("#AB47BC")};
    private final Random random = new Random();

    public ModSpotStyle10DetailFavorLayout(Context context) {
        super(context);
    }

    public ModSpotStyle10DetailFavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.spot10_detail1_heart);
        // The colour is drawn at random for each heart, so two hearts in a row may match.
        heart.setColorFilter(COLORS[random.nextInt(COLORS.length)]);
        int size = Util.dip2px(28);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(heart, params);
        // Starts at 0.4 scale and grows to full size during the rise.
        heart.setScaleX(0.4f);
        heart.setScaleY(0.4f);
        // Rises the layout height less one heart, but at least one heart's height, and drifts up
        // to half the width either way. Example: height 600 px, heart 84 px, width 400 gives
        // translationY -516 and translationX in -200..200. Before layout getHeight() is 0, so the
        // heart still rises by its own size.
        heart.animate().translationY(-Math.max(getHeight() - size, size)).translationX((random.nextFloat() - 0.5f) * getWidth())
                .scaleX(1).scaleY(1).alpha(0).setDuration(RISE_TIME).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the heart in the end action keeps finished hearts from piling
                        // up as children.
                        removeView(heart);
                    }
                });
    }
}
