package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.SpotPraiseBean;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;

/**
 * The praises the user gave on this device, so that an item is praised once a user.
 */
public class SpotPraiseDataUtil {

    /**
     * The user's praise records of the module's item (empty when there is none).
     */
    public static ArrayList<SpotPraiseBean> getSupportDate(FinalDb fdb, String sign, String id, String userId) {
        return new ArrayList<>(fdb.findAllByWhere(SpotPraiseBean.class, "sign = ? AND id = ? AND user_id = ?",
                text(sign), text(id), text(userId)));
    }

    public static void saveSupportDate(FinalDb fdb, String sign, String id, String userId) {
        fdb.save(new SpotPraiseBean(text(sign), text(id), text(userId)));
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
