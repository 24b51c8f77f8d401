/*
 * Shows a vertically scrolling list of live reports for one detail item, fetched page by page from
 * the "thread" API and added to a ModSpotStyle10DetailLiveAdapter. The list view is built in code,
 * not inflated, and the fragment registers itself as its load listener, then starts a refresh at
 * once. A refresh empties the adapter and records the first item's id, while a load-more passes
 * the adapter's current item count as the offset. Comment taps in the adapter are forwarded to the
 * listener given to setOnCommentClickListener, and pause and destroy are passed on to the adapter.
 */
package com.zenbefen.android.factory.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbefen.android.factory.adapter.ModSpotStyle10DetailLiveAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

/**
 * The lint check is silenced because one constructor takes an argument; when the system recreates
 * a fragment it uses the empty constructor, so only Bundle values come back and videoPlayer is set
 * only on the newInstance path.
 */
@SuppressLint("ValidFragment")
public class ModSpotStyle10DetailLiveFragment extends BaseFragment implements RecyclerDataLoadListener{

    private RecyclerViewLayout mSpot6_detail1_live_rv;
    private LinearLayoutManager linearLayoutManager;

    private ModSpotStyle10DetailLiveAdapter adapter;
    private ArrayList<SpotBean> spotLiveList;
    /**
     * Id of the first item from the last refresh that returned data.
     */
    private String newestId;
    private String detailId;
    private boolean isManage;

    private VideoPlayerBase videoPlayer;
    /**
     * Read in getModuleData and handed to the adapter once in initView, so later changes do not
     * reach it.
     */
    private int newSpotChatBgColor;
    private int newSpotTextColor;

    public ModSpotStyle10DetailLiveFragment(){
    }

    /**
     * getModuleData reads the "id" and "isManage" keys back from this Bundle.
     */
    public static final ModSpotStyle10DetailLiveFragment newInstance(String sign, String detailId, VideoPlayerBase videoPlayer, boolean isManage){
        ModSpotStyle10DetailLiveFragment liveFragment = new ModSpotStyle10DetailLiveFragment(videoPlayer);
        Bundle bundle = new Bundle();
        bundle.putString("sign",sign);
        bundle.putString("id",detailId);
        bundle.putBoolean("isManage",isManage);
        liveFragment.setArguments(bundle);
        return liveFragment;
    }

    public ModSpotStyle10DetailLiveFragment(VideoPlayerBase videoPlayer){
        this.videoPlayer = videoPlayer;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout built here is returned as the fragment's root, and the container is not used.
        initView();
        EventUtil.getInstance().register(this);

        return mSpot6_detail1_live_rv;
    }

    private void initView(){
        mSpot6_detail1_live_rv = new RecyclerViewLayout(mContext);
        // Uses the list background from module config, falls back to the global background, and
        // then to the literal default.
        mSpot6_detail1_live_rv.setBackgroundColor(ConfigureUtils.getMultiColorByMain(module_data,ConfigureUtils.config_map,"attrs/listBackground", "attrs/globalBackground" ,"#fff9f9f9"));
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSpot6_detail1_live_rv.setLayoutManager(linearLayoutManager);
        // Tells the RecyclerView that item changes may change its own size.
        mSpot6_detail1_live_rv.getRecyclerview().setHasFixedSize(false);
        adapter = new ModSpotStyle10DetailLiveAdapter(mContext, sign, api_data, fdb, detailId, videoPlayer,newSpotTextColor,newSpotChatBgColor);
        mSpot6_detail1_live_rv.setAdapter(adapter);
        mSpot6_detail1_live_rv.setListLoadCall(this);
        mSpot6_detail1_live_rv.setPullRefreshEnable(true);
        // Starts the first page load as soon as the view is built.
        mSpot6_detail1_live_rv.startRefresh();

        adapter.setOnCommentClickListener(new ModSpotStyle10DetailLiveAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(SpotBean data, TextView tv_comment) {
                // The field is used without a null check, so setOnCommentClickListener must be
                // called before any comment can be tapped.
                onCommentClickListener.onCommentClick(data,tv_comment);
            }
        });
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        detailId = getArguments().getString("id");
        isManage = getArguments().getBoolean("isManage");
        newSpotTextColor = ConfigureUtils.getMultiColor(module_data,"attrs/newSpotTextColor","#F84A0D");
        newSpotChatBgColor = ConfigureUtils.getMultiColor(module_data,"attrs/newSpotChatBgColor","#FFF3E6");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(adapter!=null){
            adapter.onPause();
        }
    }

    @Override
    public void onLoadMore(final RecyclerListener recyclerListener, final boolean isRefresh) {
        // A refresh always asks from offset 0; a load-more with 20 rows already shown asks from
        // offset 20.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getAdapterItemCount();
        }

        String str_url = ConfigureUtils.getUrl(api_data, "thread") + "&topic_id=" + detailId +
                "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;

        mDataRequestUtil.request(str_url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {
                try {
                    if (ValidateHelper.isValidData(mActivity, result, false)) {
                        spotLiveList = SpotJsonUtil.getSpotDetailList(result);
                        if(isRefresh){
                            // Posted on every refresh with valid data, before the list is checked
                            // for being empty.
                            EventUtil.getInstance().post(sign,"hasnewreport", false);
                        }
                        if (spotLiveList != null && spotLiveList.size() > 0) {
                            if (isRefresh) {
                                adapter.clearData();
                                // A refresh replaces the rows instead of adding to them.
                                newestId = spotLiveList.get(0).getId();
                            }
                            adapter.appendData(spotLiveList);
                            // A page shorter than Variable.DEFAULT_COUNT counts as the last one
                            // and turns off further pull-to-load.
                            mSpot6_detail1_live_rv.setPullLoadEnable(spotLiveList.size() < Variable.DEFAULT_COUNT ? false : true);

                        } else {
                            // An empty result from a refresh shows no toast, and only the further
                            // loading is turned off.
                            if(!isRefresh){
                                CustomToast.showToast(mContext, Util.getString(R.string.no_more_data),0);
                            }
                            mSpot6_detail1_live_rv.setPullLoadEnable(false);
                        }
                    } else {
                        // On invalid data a refresh clears the rows but leaves pull-to-load as it
                        // was; a load-more keeps its rows and turns pull-to-load off.
                        if (isRefresh) {
                            adapter.clearData();
                        }

                        if(!isRefresh){
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data),0);
                            mSpot6_detail1_live_rv.setPullLoadEnable(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even after an exception, so the loading indicator always ends.
                    mSpot6_detail1_live_rv.showData(false);

                }

            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String errorMsg) {
                // Rows that are already shown stay visible on error; the failure view appears only
                // when the list is empty.
                if(adapter.getAdapterItemCount()>0){
                    mSpot6_detail1_live_rv.showData(false);
                }else{
                    mSpot6_detail1_live_rv.showFailure();
                }
                mSpot6_detail1_live_rv.setPullLoadEnable(false);
                // The connection toast appears only when the device is offline, not for other
                // request errors.
                if(!Util.isConnected()){
                    showToast(R.string.error_connection,100);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreateView.
        EventUtil.getInstance().unregister(this);
        if(adapter!=null){
            adapter.onDestroy();
        }
    }

    @Override
    public void left2Right() {

    }

    @Override
    public void right2Left() {

    }

    public RecyclerViewLayout getSpot6_detail1_live_lv(){
        return mSpot6_detail1_live_rv;
    }

    public interface OnCommentClickListener{
        void onCommentClick(SpotBean data, TextView tv_comment);
    }

    OnCommentClickListener onCommentClickListener;
    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener){
        this.onCommentClickListener = onCommentClickListener;
    }
}
