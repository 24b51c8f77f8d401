/*
 * Queues gift records and plays each one in one of two lane containers found inside the given
 * container. addGift appends to the queue and fills every empty lane. When a played row finishes
 * fading, it is removed and showNext runs again to pull the next waiting gift. A lane counts as
 * free only when it has no children, so each lane shows one row at a time. All calls touch views,
 * so they belong on the main thread.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SpotGiftContentBean;
import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.LinkedList;

/**
 * Shows the gifts sent in a room in the container's two lanes (view_gift_anim_a and
 * view_gift_anim_b): a gift slides in (from the left, or from the right with fromRight), stays a
 * while and fades out; gifts that come while both lanes are busy wait their turn.
 */
public class SpotLiveSendGiftAnim {
    /**
     * Slide-in and fade-out each take this many ms, with STAY_TIME in between, so a gift holds its
     * lane for 300 + 2500 + 300 = 3100 ms.
     */
    private static final long SLIDE_TIME = 300;
    private static final long STAY_TIME = 2500;
    private final Context context;
    private final ViewGroup[] lanes;
    private final boolean fromRight;
    /**
     * Gifts waiting for a lane, oldest first.
     */
    private final LinkedList<SpotGiftContentBean> queue = new LinkedList<>();

    public SpotLiveSendGiftAnim(Context context, View container, boolean fromRight) {
        this.context = context;
        this.fromRight = fromRight;
        lanes = new ViewGroup[]{(ViewGroup) container.findViewById(R.id.view_gift_anim_a),
                (ViewGroup) container.findViewById(R.id.view_gift_anim_b)};
    }

    public void addGift(SpotGiftContentBean gift) {
        // A null gift is dropped without touching the queue or the lanes.
        if (gift != null) {
            queue.add(gift);
            showNext();
        }
    }

    private void showNext() {
        for (ViewGroup lane : lanes) {
            // The queue check sits inside the loop so that, when both lanes are free and one gift
            // waits, lane a takes it and lane b is left alone instead of polling an empty queue.
            if (!queue.isEmpty() && lane.getChildCount() == 0) {
                show(lane, queue.poll());
            }
        }
    }

    private void show(final ViewGroup lane, SpotGiftContentBean gift) {
        final View row = LayoutInflater.from(context).inflate(R.layout.spot10_gift_anim_item, lane, false);
        ((TextView) row.findViewById(R.id.spot10_gift_anim_name)).setText(gift.getSend_user_name());
        ((TextView) row.findViewById(R.id.spot10_gift_anim_title)).setText(
                String.format(context.getString(R.string.spot_live_send_gift_name), gift.getGoods_title()));
        ((TextView) row.findViewById(R.id.spot10_gift_anim_num)).setText("x" + gift.getGoods_num());
        // A gift with no image object passes a null address instead of failing on the missing
        // object, along with a default icon and a 36 dp size.
        ImageLoaderUtil.loadingImg(context, gift.getGoods_img() == null ? null : gift.getGoods_img().getMedium_image(),
                (ImageView) row.findViewById(R.id.spot10_gift_anim_img), R.drawable.spot_tx_icon_gift_default, Util.dip2px(36), Util.dip2px(36));
        lane.addView(row);
        // The row starts a full screen width off to the chosen side, then slides to its laid-out
        // place.
        row.setTranslationX(fromRight ? Variable.WIDTH : -Variable.WIDTH);
        row.animate().translationX(0).setDuration(SLIDE_TIME);
        // The delay counts from now, so the fade starts after both the slide and the stay have
        // passed.
        row.postDelayed(new Runnable() {
            @Override
            public void run() {
                row.animate().alpha(0).setDuration(SLIDE_TIME).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Freeing the lane before showNext lets this same lane take the next
                        // queued gift.
                        lane.removeView(row);
                        showNext();
                    }
                });
            }
        }, SLIDE_TIME + STAY_TIME);
    }
}
