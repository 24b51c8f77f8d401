package com.zenbefen.android.factory.view;

import android.graphics.PointF;

import java.util.List;

/**
 * A closed polygon (an overlay's turned frame) and whether a point lies inside it.
 */
public class Lasso {
    private final float[] xs;
    private final float[] ys;

    public Lasso(List<PointF> polygon) {
        xs = new float[polygon.size()];
        ys = new float[polygon.size()];
        for (int i = 0; i < xs.length; i++) {
            xs[i] = polygon.get(i).x;
            ys[i] = polygon.get(i).y;
        }
    }

    /** Even-odd rule: a ray from the point crosses the outline an odd number of times. */
    public boolean contains(float x, float y) {
        boolean inside = false;
        for (int i = 0, j = xs.length - 1; i < xs.length; j = i++) {
            if ((ys[i] > y) != (ys[j] > y) && x < (xs[j] - xs[i]) * (y - ys[i]) / (ys[j] - ys[i]) + xs[i]) {
                inside = !inside;
            }
        }
        return inside;
    }
}
