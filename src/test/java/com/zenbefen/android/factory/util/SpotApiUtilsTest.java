package com.zenbefen.android.factory.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.zenbefen.android.factory.login.LoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpotApiUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theWalletOpensWithTheConfiguredBalanceAndSentGiftsAreTakenOff() {
        assertEquals("", SpotApiUtils.getCurrenyByType(SpotApiUtils.getCurrenyType(context)));
        LoginUtil.getInstance(context).goLogin("spot", null);
        SpotApiUtils.initCurrenyType(context);
        String type = SpotApiUtils.getCurrenyType(context);
        assertEquals("金币", type);
        assertEquals("100", SpotApiUtils.getCurrenyByType(type));
        SpotApiUtils.updateCostByType(type, 30);
        assertEquals("70", SpotApiUtils.getCurrenyByType(type));
        SpotApiUtils.updateCostByType(type, 500);
        assertEquals("0", SpotApiUtils.getCurrenyByType(type));
        assertFalse(SpotApiUtils.recharge(context, type));
        assertEquals("0", SpotApiUtils.getCurrenyByType(type));
    }
}
