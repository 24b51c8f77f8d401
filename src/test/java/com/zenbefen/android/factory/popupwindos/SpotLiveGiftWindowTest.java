/*
 * Shows the gift window over the activity's decor view with a single gift parsed by Gson. It then
 * presses send before any gift is selected and checks that the send listener is never called and
 * that a toast is shown instead.
 */
package com.zenbefen.android.factory.popupwindos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.zenbefen.android.factory.bean.SpotLiveGiftBean;
import com.zenbefen.android.factory.listener.SpotLiveSendGiftListener;
import com.zenbefen.android.factory.modspotstyle10.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpotLiveGiftWindowTest {

    @Test
    public void sendingWithNoGiftPickedSendsNothing() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SpotLiveGiftWindow window = new SpotLiveGiftWindow(activity, true);
        final List<Object> sent = new ArrayList<>();
        window.setOnSendGiftListener(new SpotLiveSendGiftListener() {
            @Override
            public void onLiveSendGift(SpotLiveGiftBean item, int num) {
                // Records each gift the window sends, so an empty list means no send happened.
                sent.add(item);
            }
        });
        // The gift is built from JSON so that goods_id and goods_value fill the bean by their
        // serialized names.
        window.show(activity.getWindow().getDecorView(), Collections.singletonList(
                new Gson().fromJson("{\"goods_id\":\"1\",\"goods_value\":10}", SpotLiveGiftBean.class)));
        assertTrue(window.isShowing());
        // No item was selected first, so send has nothing to deliver.
        window.getContentView().findViewById(R.id.spot10_gift_window_send).performClick();
        assertEquals(0, sent.size());
        // The exact toast text is compared as it stands.
        assertEquals("请先选择礼物", ShadowToast.getTextOfLatestToast());
    }
}
