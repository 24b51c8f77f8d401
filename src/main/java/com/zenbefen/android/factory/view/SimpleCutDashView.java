/*
 * Draws a vertical dotted line as a column of filled circles in the app main colour, running down
 * the middle of the view.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.util.ResourceUtils;

/**
 * 截取界面光标的虚线
 */

public class SimpleCutDashView extends View {

    /**
     * Dot radius in px; dots are 2R wide with centres 4R apart, leaving a gap of one dot.
     */
    private int CircleR = 3;
    private Paint paint;

    public SimpleCutDashView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ResourceUtils.getColor(R.color.app_main_color));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(CircleR*2);
    }

    public SimpleCutDashView(Context context) {
        this(context,null);
    }

    public SimpleCutDashView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**
         * 绘制每个圆之间的空白端
         *  ----
         *  画一个圆留一半的空白
         */
        int count = getMeasuredHeight()/(CircleR*2)/2;
        if (count == 0) {
            return;
        }

        int start = getMeasuredHeight()%count/2+CircleR;
        // The centre x sits one radius left of the middle.
        int startX = getMeasuredWidth()/2-CircleR;

        for(int i = 0; i < count; i++){
            canvas.drawCircle(startX, start + CircleR*4*i,CircleR,paint);
        }
    }
}
