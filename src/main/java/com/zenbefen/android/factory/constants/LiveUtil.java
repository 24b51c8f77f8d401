/*
 * Helpers for live-stream screens. They read live-related settings from a module's extra data,
 * open a live detail or interactive page for a LiveBean, and keep program entries in the
 * 'programss' SharedPreferences file, which every program method reaches through getProgramPrefs.
 * They also size a list and a pager to the list's full content height and build a share-statistics
 * bean for a live channel. addProgram, delProgram and getAllPrograms work on the file's keys,
 * while addAllPrograms replaces the whole file with one 'programm' entry.
 */
package com.zenbefen.android.factory.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.LiveBean;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.statistics.CloudContentType;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveUtil {

    public static String LoadLiveDetailStyle(Map<String, String> extraData) {
        // Any exception falls back to '0', which is also the lookup default, so callers always get
        // a string they can compare.
        try {
            return ConfigureUtils.getMultiValue(extraData, "attrs/liveDetailStyle", "0");
        } catch (Exception e) {
            return "0";
        }
    }

    public static int ColorSchemeMainColor(Map<String, String> extraData) {
        // On an exception this returns -1, which as an Android colour int is opaque white
        // (0xFFFFFFFF).
        try {
            return ConfigureUtils.getMultiColor(extraData, "attrs/button_backgroundcolor", "");
        } catch (Exception e) {
            return -1;
        }
    }

    public static int ColorListbackgroundColor(Map<String, String> extraData) {
        // The default '#ffffff' and the -1 returned on exceptions both give opaque white.
        try {
            return ConfigureUtils.getMultiColor(extraData, "attrs/listBackground", "#ffffff");
        } catch (Exception e) {
            return -1;
        }
    }

    public static void goLiveDetail(Context context, Map<String, String> extraData, int live_style, LiveBean bean) {
        // Delegates with a null Bundle.
        goLiveDetail(context, extraData, live_style, bean, null);
    }

    public static void goLiveDetail(Context context, Map<String, String> extraData, int live_style, LiveBean bean, Bundle bundle) {
        // The target page receives the bean's id and audio-only flag as its parameters.
        Map<String, String> tempMap = new HashMap<String, String>();
        tempMap.put("id", bean.getId());
        tempMap.put("isAudio", bean.getAudio_only());
        // live_style 1 opens the interactive page. Any other style chooses between the two detail
        // pages by the liveDetailStyle setting, and each call passes the page's 'go/' value from
        // extraData.
        if (live_style == 1) {
            Go2Util.goLiveInteractive(context, extraData.get("uniqueid"), tempMap, bundle, bean.getOutlink());
        } else {
            if (LoadLiveDetailStyle(extraData).equals("1")) {
                Go2Util.goTo(context, Go2Util.join(extraData.get("uniqueid"), "LiveNewDetail", tempMap), bean.getOutlink(), ConfigureUtils.getMultiValue(extraData, "go/LiveNewDetail", ""), null);
            } else {
                Go2Util.goTo(context, Go2Util.join(extraData.get("uniqueid"), "LiveDetail", tempMap), bean.getOutlink(), ConfigureUtils.getMultiValue(extraData, "go/LiveDetail", ""), null);
            }
        }
    }


    /**
     * 该item已经存在返回-1，保存成功返回1，失败返回0
     */
    public static int addProgram(String item) {
        SharedPreferences spf = getProgramPrefs();
        // Only the key matters; the stored 0L is a placeholder. Returns -1 for an existing key,
        // otherwise 1 or 0 depending on whether commit succeeds.
        if (!spf.contains(item)) {
            if (spf.edit().putLong(item, 0L).commit()) {
                return 1;
            } else {
                return 0;
            }
        }
        return -1;
    }

    public static int addAllPrograms(String item) {
        SharedPreferences spf = getProgramPrefs();
        // Clears every key first, so afterwards the file holds only the 'programm' entry, and
        // getAllPrograms would list just that key.
        spf.edit().clear().commit();
        String strs = spf.getString("programm", "");
        System.out.println(strs);
        if (spf.edit().putString("programm", item).commit()) {
            return 1;
        } else {
            return 0;
        }

    }

    public static int delProgram(String value) {
        SharedPreferences spf = getProgramPrefs();
        // Returns -1 when the file is empty. Otherwise it returns 1 whenever the commit succeeds,
        // whether or not the key was present.
        if (spf.getAll().size() < 1)
            return -1;
        if (spf.edit().remove(value).commit())
            return 1;
        return 0;
    }

    public static List<String> getAllPrograms() {
        try {
            SharedPreferences spf = getProgramPrefs();
            // Returns the keys in the order of the map from getAll, which is not guaranteed; any
            // exception yields an empty list.
            return new ArrayList<String>(spf.getAll().keySet());
        } catch (Exception e) {
        }
        return new ArrayList<String>();
    }

    private static SharedPreferences getProgramPrefs() {
        // The single preferences file shared by all program methods.
        return BaseApplication.getInstance().getSharedPreferences("programss", Context.MODE_PRIVATE);
    }

    /**
     * 按所有子项的高度设置ListView和ViewPager的高度
     */
    public static void setListViewHeightBasedOnChildren(XListView listView, ViewPager viewPager) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Measuring with 0, 0 is MeasureSpec UNSPECIFIED, so each row reports its natural
            // height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider between each pair of rows; for example, three 100 px rows with a 2 px
        // divider give 304.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
        ViewGroup.LayoutParams params2 = viewPager.getLayoutParams();
        // The pager gets the same height as the list, so it shows the full list without scrolling.
        params2.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        viewPager.setLayoutParams(params2);
    }

    public static CloudStatisticsShareBean getCloudShareBean(LiveChannelBean liveChannelBean) {
        CloudStatisticsShareBean mCloudShareBean = null;

        // A null channel gives a null bean; otherwise the channel id fills both id and content_id,
        // and both the bundle id and the statistics sign are set to 'live'.
        if (liveChannelBean != null) {
            mCloudShareBean = new CloudStatisticsShareBean();
            mCloudShareBean.setId(liveChannelBean.getId());
            mCloudShareBean.setBundle_id("live");
            mCloudShareBean.setContent_id(liveChannelBean.getId());
            mCloudShareBean.setTitle(liveChannelBean.getName());
            mCloudShareBean.setStsatis_sign("live");
            mCloudShareBean.setContent_type(String.valueOf(CloudContentType.live));
        }

        return mCloudShareBean;
    }

}
