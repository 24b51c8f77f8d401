package com.zenbefen.android.factory.views.floatwindow.util;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.floatwindow.FloatWindowService;

import net.tsz.afinal.db.FinalDb;

import java.util.List;

/**
 * The audio of the float window: the item that plays, its list and its picture are kept in the
 * cache under one key, for the float window to show.
 */
public class FloatViewUtil {
    private static final String KEY = "float_window_music";
    private static final Gson gson = new Gson();

    private static class Music {
        VodBean bean;
        List<VodBean> list;
        String pic;
    }

    /**
     * Keeps the item, its list and its picture; with showWindow the float window shows them.
     */
    @SuppressWarnings("unchecked")
    public static void saveMusic2DBTask(Context context, VodBean bean, List list, String picUrl, boolean showWindow) {
        Music music = new Music();
        music.bean = bean;
        music.list = list;
        music.pic = picUrl;
        Util.save(FinalDb.create(context), DBListBean.class, gson.toJson(music), KEY);
        if (showWindow) {
            context.startService(new Intent(context, FloatWindowService.class));
        }
    }

    /** The item kept last, or null. */
    public static VodBean getMusic(Context context) {
        DBListBean row = (DBListBean) Util.find(FinalDb.create(context), DBListBean.class, KEY);
        return row == null ? null : gson.fromJson(row.getData(), Music.class).bean;
    }
}
