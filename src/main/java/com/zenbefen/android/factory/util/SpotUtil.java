/*
 * The spot module's own helpers; its watch-time statistics (onSpotLiveStatistic and
 * onSpotLiveStatisticsDisconnet) are a stand-in for the statistics service, which only logs.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.listener.SpotNewHeartSyncListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.util.statistics.CloudContentType;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ThreadPoolUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The spot module's helpers.
 */
public class SpotUtil {
    /** How often the watch-time statistics stand-in reports, in milliseconds. */
    private static final long STATISTIC_PERIOD = 60 * 1000;

    /**
     * Loads the picture at the size asked for; the placeholder (0 for none) shows until then.
     */
    public static void loadImage(Context context, ImageData data, ImageView imageView, int width, int height, int placeholder) {
        String url = data == null ? null : Util.getImageUrlByWidthHeight(data.getUrl(), width, height);
        ImageLoaderUtil.loadingImg(context, url, imageView, placeholder, width, height);
    }

    /**
     * Tells the user that the balance does not cover the gifts picked.
     */
    public static void showSpotSendGiftNoMoneyDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.spot_gift_no_money)
                .setPositiveButton(R.string.spot_gift_no_money_ok, null)
                .show();
    }

    /**
     * What the statistics report about the topic.
     */
    public static CloudStatisticsShareBean getCloudBean(SpotBean spotBean) {
        CloudStatisticsShareBean bean = new CloudStatisticsShareBean();
        bean.setId(spotBean.getId());
        bean.setBundle_id("spot");
        bean.setContent_id(spotBean.getId());
        bean.setTitle(spotBean.getTitle());
        bean.setStsatis_sign("spot");
        bean.setContent_type(String.valueOf(CloudContentType.live));
        return bean;
    }

    /**
     * What the third-party statistics report about a stream of the topic.
     */
    public static Map<String, String> getThirdStaticBean(SpotBean spotBean, String url) {
        Map<String, String> bean = new HashMap<>();
        bean.put("id", spotBean.getId());
        bean.put("title", spotBean.getTitle());
        bean.put("url", url);
        return bean;
    }

    /**
     * Sends the hearts given since the last sync (xin_num) and hands the topic's total to the
     * listener; a failed sync is left to the next one.
     */
    public static void getNewHeartSync(Context context, String url, String topicId, int xinNum, final SpotNewHeartSyncListener listener) {
        DataRequestUtil.getInstance(context).request(url + "&topic_id=" + topicId + "&xin_num=" + xinNum, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    listener.spotNewHeartSync(new JSONObject(response).getInt("xin_num"));
                } catch (Exception e) {
                    LogUtil.e("heart sync: " + response);
                }
            }
        }, null);
    }

    /**
     * Statistics stand-in (the service is not part of this app): logs that the topic is watched,
     * once a minute until the returned scheduler is released.
     */
    public static ScheduledExecutorService onSpotLiveStatistic(Context context, final CloudStatisticsShareBean bean) {
        return ThreadPoolUtil.executeScheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("spot statistics, watching " + bean.getId() + " " + bean.getTitle());
            }
        }, 0, STATISTIC_PERIOD);
    }

    /**
     * Statistics stand-in: logs that watching stopped at the position (ms).
     */
    public static void onSpotLiveStatisticsDisconnet(Context context, CloudStatisticsShareBean bean, long position) {
        LogUtil.d("spot statistics, left " + (bean == null ? "" : bean.getId()) + " at " + position);
    }

    /**
     * Sends a danmaku typed in the player as a comment of the topic, which the room's chat then
     * shows; the button waits for the answer. Signed out, the user is asked to sign in first.
     */
    public static void sendDanMuNews(final Context context, final Activity activity, String topicId, Map<String, String> api_data, final Button button, String text) {
        if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            CustomToast.showToast(context, R.string.spot_live_login, 100);
            LoginUtil.getInstance(context).goLogin(null, null);
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("content", text);
        map.put("topic_id", topicId);
        map.put("type", "comment");
        button.setClickable(false);
        DataRequestUtil.getInstance(context).post(ConfigureUtils.getUrl(api_data, "tuwenol_interact"), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                button.setClickable(true);
                if (ValidateHelper.isHogeValidData(context, response)) {
                    CustomToast.showToast(context, R.string.spot_live_send_success, 102);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                button.setClickable(true);
                ValidateHelper.showFailureError(activity, error);
            }
        }, map);
    }
}
