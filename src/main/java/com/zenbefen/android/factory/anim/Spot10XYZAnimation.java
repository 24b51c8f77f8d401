/*
 * Flips a view about its horizontal centre line with a 3D camera rotation, run for 200 ms at
 * constant speed and held in its final pose once it ends. One instance turns either the front half
 * or the back half of a full turn, chosen by the constructor flag.
 */
package com.zenbefen.android.factory.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class Spot10XYZAnimation extends Animation {
    Camera camera = new Camera();
    int centerX;
    int centerY;

    private boolean onBack = false;//是否在正背面旋转

    public Spot10XYZAnimation(boolean onBack) {
        this.onBack = onBack;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2;
        centerY = height / 2;
        //设置动画的时间
        this.setDuration(200);
        //保持生命执行完后的状态
        this.setFillEnabled(true);
        this.setFillAfter(true);
        //动画匀速执行
        this.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        Matrix matrix = transformation.getMatrix();
        // The camera is saved here and restored after its matrix is copied, so each frame starts
        // from zero rotation instead of adding to the previous frame's turn.
        camera.save();
        if (onBack) {// 如果在背面旋转
            // At interpolatedTime 0.5 this gives -270 degrees, against -90 for the front side, so
            // the two halves meet at -180.
            camera.rotateX((interpolatedTime + 1) * (-180.0f));//旋转度数
        } else {
            camera.rotateX(interpolatedTime * (-180.0f));//旋转度数
        }
        camera.getMatrix(matrix);// 取得原变换矩阵
        // Moving the origin to the view centre before the camera matrix and back after it makes
        // the flip pivot on the middle rather than the top-left corner.
        matrix.preTranslate(-centerX, -centerY);// 调整矩阵：将锚点移到控件中心
        matrix.postTranslate(centerX, centerY);
        camera.restore();

    }
}
