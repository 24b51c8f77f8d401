/*
 * Builds a player with VideoPlayer.getVideoPlayerPro, adds it to the layout's container, registers
 * the fragment as its listener and then hands it the item from the arguments. Both refreshData
 * overloads end in the VodBean one. That overload keeps the item in bean, fills the title and
 * brief, and gives the player a PlayBean made of id, stream and title. The int overload first
 * fetches one item of the current column over the network. Player callbacks drive sharing,
 * comments, going back and the switch to landscape, and the fragment's resume, pause and destroy
 * are passed on to the player.
 */
package com.zenbefen.android.factory.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.modvodstyle4.R;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.player.VideoPlayListener;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

/**
 * The detail of a video item: the app's player with the item's title and brief below. The item
 * comes in the "vod_bean" argument; refreshData plays another item, or the episode at an index of
 * the item's column. The player's full-screen button turns the screen, and in landscape the
 * player fills it.
 */
public class ModVodStyle4DetailVideoFragment extends BaseSimpleFragment implements VideoPlayListener {
    private VodBean bean;
    private VideoPlayerBase videoPlayer;
    private View infoView;
    private TextView titleView;
    private TextView briefView;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        actionBar.setHide_actionBar(true);
        View view = inflater.inflate(R.layout.vod4_detail_video_layout, null);
        infoView = view.findViewById(R.id.vod4_detail_video_info);
        titleView = (TextView) view.findViewById(R.id.vod4_detail_video_title);
        briefView = (TextView) view.findViewById(R.id.vod4_detail_video_brief);
        videoPlayer = VideoPlayer.getVideoPlayerPro(mActivity, 0);
        videoPlayer.setModule_sign(sign);
        videoPlayer.setVideoLayoutBaseData(sign, module_data, 16, 9, Variable.WIDTH).setOnVideoPlayListener(this);
        ((ViewGroup) view.findViewById(R.id.vod4_detail_video_container)).addView(videoPlayer);
        // This runs after the views and player exist, because refreshData writes to titleView,
        // briefView and videoPlayer.
        refreshData((VodBean) getArguments().getSerializable("vod_bean"));
        return view;
    }

    /**
     * Shows and plays the item.
     */
    public void refreshData(VodBean vodBean) {
        // A null item is ignored, and the screen keeps showing the previous one.
        if (vodBean == null) {
            return;
        }
        bean = vodBean;
        titleView.setText(bean.getTitle());
        Util.setText(briefView, bean.getBrief());
        PlayBean playBean = new PlayBean();
        playBean.setId(bean.getId());
        // The item's video field is passed as the m3u8 stream.
        playBean.setM3u8(bean.getVideo());
        playBean.setTitle(bean.getTitle());
        videoPlayer.setPlayBean(playBean);
    }

    /**
     * Plays the episode at the index of the item's column.
     */
    public void refreshData(int index) {
        // bean must already be set, since the column id comes from it. For index 2 the query ends
        // "&count=1&column_id=<column>&offset=2".
        String url = ConfigureUtils.getUrl(api_data, "vod") + "&count=1&column_id=" + bean.getColumn_id() + "&offset=" + index;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Responses that fail validation are dropped without a message.
                if (ValidateHelper.isValidData(mContext, response)) {
                    ArrayList<VodBean> beans = VodJsonParse.getVodDetailList(response);
                    // An empty list leaves the current item on screen and playing.
                    if (!beans.isEmpty()) {
                        refreshData(beans.get(0));
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A failed request only shows a toast and changes nothing else.
                showToast(R.string.error_connection, CustomToast.FAILURE);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title and brief so the player can fill the screen. Any other
        // orientation shows them again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            infoView.setVisibility(View.GONE);
            videoPlayer.onOrientationLandscape();
        } else {
            infoView.setVisibility(View.VISIBLE);
            videoPlayer.onOrientationPortrait();
        }
    }

    @Override
    public void fullScreen() {
        // This only requests landscape. The layout changes later, in onConfigurationChanged, once
        // the new configuration arrives.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void back() {
        goBack();
    }

    @Override
    public void share() {
        Bundle data = new Bundle();
        // The share screen gets the title, module sign, content URL and picture of the current
        // item.
        data.putString("title", bean.getTitle());
        data.putString("module", sign);
        data.putString("content_url", bean.getContent_url());
        data.putString("pic_url", bean.getIndexpic());
        Go2Util.goShareActivity(mContext, sign, data, null);
    }

    @Override
    public void comment() {
        // Without a module id the comment screen is not opened at all.
        if (!TextUtils.isEmpty(bean.getModule_id())) {
            Bundle b = new Bundle();
            // The comment screen gets the item's content source id as "cmid", its bundle id as
            // "app_uniqueid" and its module id as "mod_uniqueid".
            b.putString("cmid", bean.getContent_fromid());
            b.putString("app_uniqueid", bean.getBundle_id());
            b.putString("mod_uniqueid", bean.getModule_id());
            b.putString("content_id", bean.getContent_id());
            b.putString("column_id", bean.getColumn_id());
            Go2Util.goToComment(mContext, sign, false, b);
        }
    }

    @Override
    public void loadVideoUrl(String url) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Player pause and resume follow the fragment's own.
        videoPlayer.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // videoPlayer is null if the view was never built.
        if (videoPlayer != null) {
            videoPlayer.onDestroy();
        }
    }
}
