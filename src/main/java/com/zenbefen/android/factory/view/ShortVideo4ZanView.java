/*
 * Shows a like burst on double tap: a touch-down arriving less than 250 ms after the previous one
 * adds a red heart ImageView at the touch point and animates it. The animation pops, tilts, rises
 * and fades the heart, and the heart is removed when the animation ends. The registered listener
 * is then notified. The static factory methods build the single ObjectAnimators that onZanAction
 * joins in one AnimatorSet, and the only touch state kept between events is the time of the last
 * touch-down.
 */
package com.zenbefen.android.factory.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zenbefen.android.factory.modshortvideostyle4.R;

import java.util.Random;

public class ShortVideo4ZanView extends RelativeLayout{
    private Context mContext;
    /**
     * Double-tap window in milliseconds, compared with the gap between successive ACTION_DOWN
     * events.
     */
    private final int interval = 250;

    public interface IZanLayoutClickListener{
        void zanActionNext();
    }

    private IZanLayoutClickListener listener;

    public void setZanLayoutClickListener(IZanLayoutClickListener listener){
        this.listener = listener;
    }

    public ShortVideo4ZanView(Context context) {
        super(context);
        initView(context);
    }

    public ShortVideo4ZanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShortVideo4ZanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
    }

    private void onZanAction(MotionEvent event){

        ImageView imageView = new ImageView(mContext);
        // The heart is 300 by 300 px. Subtracting 150 from x centres it on the touch, and
        // subtracting 300 from y puts its bottom edge at the touch, so it rises from the finger.
        LayoutParams layoutParams = new LayoutParams(300,300);
        layoutParams.leftMargin = (int) event.getX() - 150;
        layoutParams.topMargin = (int) event.getY() - 300;

        imageView.setImageDrawable(getResources().getDrawable(R.drawable.short_video4_heart_red));
        imageView.setLayoutParams(layoutParams);
        addView(imageView);
        // All animators are joined with with(), so they start together and their start delays set
        // the order. The heart pops from 2.0x to 0.9x while fading in over 0–100 ms, then settles
        // to 1.0x at 150–200 ms. From 600 ms it rises 800 px and grows to 3x over 1000 ms, fading
        // out by 1200 ms. The zero-length rotation snaps it to one random tilt from angles.
        AnimatorSet mSet = new AnimatorSet();
        /**
         * scale, 爆炸放大缩小动画
         */
        /**
         * alpha, 透明度动画
         */
        mSet.play(scale(imageView, "scaleX", 2.0f, 0.9f, 100, 0))
                .with(scale(imageView, "scaleY", 2.0f, 0.9f, 100, 0))
                .with(rotation(imageView, 0, 0, angles[new Random().nextInt(angles.length)]))
                .with(alpha(imageView, 0.0f, 1.0f, 100, 0))
                .with(scale(imageView, "scaleX", 0.9f, 1.0f, 50, 150))
                .with(scale(imageView, "scaleY", 0.9f, 1.0f, 50, 150))
                .with(translationY(imageView, 0, -800, 1000, 600))
                .with(alpha(imageView, 1.0f, 0.0f, 600, 600))
                .with(scale(imageView, "scaleX", 1.0f, 3.0f, 1000, 600))
                .with(scale(imageView, "scaleY", 1.0f, 3.0f, 1000, 600))
        ;
        mSet.start();
        mSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Every double tap adds a new child, so removing it here keeps finished hearts
                // from piling up in the layout.
                ShortVideo4ZanView.this.removeView(imageView);
            }
        });
        if (listener != null){
            listener.zanActionNext();
        }
    }

    //浮动的角度
    float[] angles = {-30f, -20f, 0f, 20f, 30f};

    /**
     * Starts at 0, so the first touch-down is never within the interval.
     */
    private long firClick = 0;//上次点击的时间

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            // Downs at 0 ms and 200 ms trigger here. Because firClick is reset to 200, a third
            // down at 400 ms triggers again, so rapid tapping keeps producing hearts.
            if (System.currentTimeMillis() - firClick < interval) {//两次点击间隔小于interval时视为双击，播放点赞动画
                firClick = System.currentTimeMillis();
                onZanAction(event);
                // Keeps a scrolling parent from taking over the rest of this gesture.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            firClick = System.currentTimeMillis();
        }else if (event.getAction() == MotionEvent.ACTION_UP){

        }
        // Single taps and all other actions fall through to the default RelativeLayout handling.
        return super.onTouchEvent(event);
    }


    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * Builds a linearly timed float animator on the named property, such as "scaleX" or "scaleY".
     * The delay also applies when the animator is played inside an AnimatorSet.
     */
    public static ObjectAnimator scale(final View target, String scaleName, float from, float to, long
            duration, long delay) {
        //配置缩放动画

        ObjectAnimator scale = ObjectAnimator.ofFloat(target, scaleName, from, to);
        scale.setInterpolator(new LinearInterpolator());
        scale.setStartDelay(delay);
        scale.setDuration(duration);
        return scale;

    }

    public static ObjectAnimator translationX(final View target, float from, float to, long duration, long delay) {
        ObjectAnimator trans = ObjectAnimator.ofFloat(target, "translationX", from, to);
        trans.setInterpolator(new LinearInterpolator());
        trans.setStartDelay(delay);
        trans.setDuration(duration);
        return trans;
    }

    public static ObjectAnimator translationY(final View target, float from, float to, long duration, long delay) {
        ObjectAnimator trans = ObjectAnimator.ofFloat(target, "translationY", from, to);
        trans.setInterpolator(new LinearInterpolator());
        trans.setStartDelay(delay);
        trans.setDuration(duration);
        return trans;
    }

    public static ObjectAnimator alpha(final View target, float from, float to, long duration, long delay) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "alpha", from, to);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setStartDelay(delay);
        alpha.setDuration(duration);
        return alpha;
    }

    /**
     * With a single varargs value, the animator starts from the view's current rotation. The
     * anonymous interpolator returns its input, which gives linear timing.
     */
    public static ObjectAnimator rotation(final View target, long duration, long delay,float... from) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, "rotation", from);
        anim.setDuration(duration);
        anim.setStartDelay(delay);
        anim.setInterpolator(new TimeInterpolator(){

            @Override
            public float getInterpolation(float input) {
                return input;
            }
        });
        return anim;
    }
}
