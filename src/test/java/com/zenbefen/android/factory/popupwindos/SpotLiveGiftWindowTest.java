package com.zenbefen.android.factory.popupwindos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbefen.android.factory.bean.SpotLiveGiftBean;
import com.zenbefen.android.factory.listener.SpotLiveSendGiftListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modspotstyle10.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpotLiveGiftWindowTest {

    @Test
    public void sendsThePickedGiftAndCountAndShowsTheUnchangedBalanceAfterAnUnpaidRecharge() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LoginUtil.getInstance(activity).goLogin("spot", null);
        SpotLiveGiftWindow window = new SpotLiveGiftWindow(activity, true);
        final List<Object> sent = new ArrayList<>();
        window.setOnSendGiftListener(new SpotLiveSendGiftListener() {
            @Override
            public void onLiveSendGift(SpotLiveGiftBean item, int num) {
                sent.add(item.getGoods_id());
                sent.add(num);
            }
        });
        Gson gson = new Gson();
        window.show(activity.getWindow().getDecorView(), Arrays.asList(
                gson.fromJson("{\"goods_id\":\"1\",\"goods_value\":10}", SpotLiveGiftBean.class),
                gson.fromJson("{\"goods_id\":\"2\",\"goods_value\":20}", SpotLiveGiftBean.class)));
        assertTrue(window.isShowing());
        View root = window.getContentView();
        TextView balance = root.findViewById(R.id.spot10_gift_window_balance);
        assertEquals("余额：100 金币", balance.getText().toString());

        root.findViewById(R.id.spot10_gift_window_send).performClick();
        assertEquals(0, sent.size());
        assertEquals("请先选择礼物", ShadowToast.getTextOfLatestToast());

        ((GridView) root.findViewById(R.id.spot10_gift_window_grid)).performItemClick(null, 1, 1);
        root.findViewById(R.id.spot10_gift_window_minus).performClick();
        root.findViewById(R.id.spot10_gift_window_plus).performClick();
        root.findViewById(R.id.spot10_gift_window_plus).performClick();
        root.findViewById(R.id.spot10_gift_window_send).performClick();
        assertEquals(Arrays.<Object>asList("2", 3), sent);

        root.findViewById(R.id.spot10_gift_window_recharge).performClick();
        assertEquals("充值未完成，余额未变", ShadowToast.getTextOfLatestToast());
        assertEquals("余额：100 金币", balance.getText().toString());
    }
}
