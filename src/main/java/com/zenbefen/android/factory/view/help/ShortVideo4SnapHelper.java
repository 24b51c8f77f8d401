/*
 * Extends the RecyclerView pager snap helper to track the snapped page and report it to a
 * listener. After a fling, findTargetSnapPosition reports the target index through getPosition.
 * findSnapView reports the snapped view and its adapter position through next. Both write
 * currentSnapPosition, so it holds whichever ran last.
 */
package com.zenbefen.android.factory.view.help;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义PagerSnapHelper，回调当前吸附的View和位置
 */

public class ShortVideo4SnapHelper extends PagerSnapHelper {
    private View currentSnapView;
    /**
     * Keeps its previous value when no snap view is found, so next can receive a null view with an
     * earlier position.
     */
    private int currentSnapPosition;
    private onPageChangedListener listener;

    public interface onPageChangedListener {
        void next(View currentSnapView, int position);

        void getPosition(int position);
    }

    public View getCurrentSnapView() {
        return currentSnapView;
    }

    public void setOnPageChangedListener(onPageChangedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // The position reported is the snapped view's own, so a slow drag that ends without a fling
        // reports the page it settles on.
        currentSnapView = super.findSnapView(layoutManager);
        if (currentSnapView != null) {
            currentSnapPosition = layoutManager.getPosition(currentSnapView);
        }
        if (listener != null) {
            listener.next(currentSnapView, currentSnapPosition);
        }
        return currentSnapView;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // PagerSnapHelper can return RecyclerView.NO_POSITION here; it is stored and reported
        // unchanged.
        currentSnapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        if (listener != null) {
            listener.getPosition(currentSnapPosition);
        }
        return currentSnapPosition;
    }

}
