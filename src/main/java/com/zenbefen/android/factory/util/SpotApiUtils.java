/*
 * The gift wallet is the app's own; recharge is a stand-in for billing, which answers unpaid.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.SharedPreferenceService;

import java.util.Map;

/**
 * The signed-in user's gift wallet, kept on this device: its currency (the app config's
 * login_user "currency") and balance, which opens with the config's login_user "balance" for that
 * user. Gifts sent are taken off it. Buying more goes through recharge, a billing stand-in.
 */
public class SpotApiUtils {
    private static final String DEFAULT_CURRENCY = "金币";
    private static String currencyType;

    /**
     * Reads the wallet's currency from the app config.
     */
    public static void initCurrenyType(Context context) {
        String currency = localUser().get("currency");
        currencyType = TextUtils.isEmpty(currency) ? DEFAULT_CURRENCY : currency;
    }

    public static String getCurrenyType(Context context) {
        if (currencyType == null) {
            initCurrenyType(context);
        }
        return currencyType;
    }

    /**
     * The signed-in user's balance in the currency as an integer text, "" without a wallet.
     */
    public static String getCurrenyByType(String type) {
        if (Util.isEmpty(Variable.SETTING_USER_ID) || type == null) {
            return "";
        }
        Map<String, String> user = localUser();
        int opening = Variable.SETTING_USER_ID.equals(user.get("id")) ? Math.max(0, ConvertUtils.toInt(user.get("balance"))) : -1;
        int balance = preferences().get(key(type), opening);
        return balance < 0 ? "" : String.valueOf(balance);
    }

    /**
     * Takes the cost of a sent gift off the balance, which does not go below 0.
     */
    public static void updateCostByType(String type, int cost) {
        String balance = getCurrenyByType(type);
        if (!Util.isEmpty(balance)) {
            preferences().put(key(type), Math.max(0, Integer.parseInt(balance) - cost));
        }
    }

    /**
     * Billing stand-in (payment is not part of this app): a recharge is never paid, so it answers
     * false and the balance stays as it is.
     */
    public static boolean recharge(Context context, String type) {
        LogUtil.d("recharge of " + type + ": unpaid");
        return false;
    }

    private static Map<String, String> localUser() {
        return ConfigureUtils.toMap(ConfigureUtils.config_map.get("login_user"));
    }

    private static String key(String type) {
        return "spot_balance_" + Variable.SETTING_USER_ID + "_" + type;
    }

    private static SharedPreferenceService preferences() {
        return SharedPreferenceService.getInstance(BaseApplication.getInstance());
    }
}
