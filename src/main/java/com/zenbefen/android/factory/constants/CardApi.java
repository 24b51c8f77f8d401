/*
 * Builds card request URLs by passing a module's configuration map and an endpoint key, 'card' or
 * 'stock', to ConfigureUtils.getUrl; only the 'stock' key is public.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/**
 * 功能模块接口Api
 *
 */
public class CardApi {
    private final static String CARD = "card";
    public final static String CARD_STOCK = "stock";

    //获取一个卡片组
    public static String getCard(Map<String, String> moduleData) {
        return ConfigureUtils.getUrl(moduleData, CARD);
    }

    public static String getCardStock(Map<String, String> moduleData) {
        return ConfigureUtils.getUrl(moduleData, CARD_STOCK);
    }

}
