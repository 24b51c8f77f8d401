/*
 * Shows the comment stream of one topic in a vertical list, loads it from the module's "comment"
 * API and polls for new comments while the fragment is resumed. A Handler drives the loop: every
 * REFRESH_TIME ms it calls onLoadMore, which picks positiveOrder or invertedOrder by the
 * configured order, and then re-posts itself. Each response is parsed into a batch that goes to
 * the adapter. firstNewId records the id that the next poll sends as last_comment_id, and a badge
 * view tells the user about comments that arrived off screen. When danmu is enabled, each comment
 * of a batch is also posted as a danmu event, one every two seconds; onPause and onDestroy clear
 * the handler, which stops polling and any pending danmu.
 */
package com.zenbefen.android.factory.fragment;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.ModSpotStyle10DetailChatAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.Spot4LiveMessageBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

/**
 * @Description 直播列表
 */
public class ModSpotStyle10DetailChatFragment extends BaseFragment implements RecyclerDataLoadListener {


    /**
     * Topic id from the "id" argument; sent as topic_id in every request.
     */
    private String id_2;
    private RecyclerViewLayout mSpot6_detail_chat_rv;
    private ModSpotStyle10DetailChatAdapter spot6ChatDetailAdapter;
    /**
     * Holds only the batch parsed from the latest response, not the whole list; the scroll
     * listener and scrollToPosition use its size as the count of newly arrived items.
     */
    private ArrayList<Spot4LiveMessageBean> spot6ChatMessageList;
    /**
     * Poll interval in milliseconds: the refresh message re-posts itself this long after each
     * load.
     */
    private static int REFRESH_TIME = 10000;
    private static final int MSG_REFRESH = 0; //刷新消息
    private static final int MSG_DANMU = 1; //弹幕消息
    private String sign;
    /**
     * True selects positiveOrder for every load, false selects invertedOrder; it also decides
     * where the badge sits and how scrolling hides it.
     */
    private boolean newSpotChatOrder = true;
    /**
     * Set by each positive-order poll and cleared by positiveOrder once it has built a
     * last_comment_id URL, so a refresh that reaches positiveOrder without the poll restarts from
     * offset 0 instead.
     */
    private boolean isRoll;
    /**
     * Id of the first comment of the newest batch; null until the first non-empty load, and while
     * null every request falls back to offset paging.
     */
    private String firstNewId = null;
    private TextView mSpot6_detail1_chat_news_sign;
    /**
     * Pixel top and adapter position of the first attached row, recorded on scroll-state changes;
     * -1 until the first record, which makes positive-order scrollToPosition do nothing.
     */
    private int lastOffset = -1;
    private int lastPosition = -1;
    private LinearLayoutManager mLinearLayoutManager;
    private int newSpotTextColor;
    private int newSpotChatBgColor;
    private int newSpotCommentColor;
    private int stop_position;
    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
     * so loads and danmu posts start on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_REFRESH:
                    if(newSpotChatOrder){
                        // Marks this load as a poll so positiveOrder asks only for comments after
                        // firstNewId.
                        isRoll = true;
                        onLoadMore(mSpot6_detail_chat_rv,true);
                    }else {
                        // The false flag reaches invertedOrder as isLoadMore, so the poll asks for
                        // comments after firstNewId once one is known.
                        onLoadMore(mSpot6_detail_chat_rv,false);
                    }
                    // Re-arms the loop; it keeps running until onPause or onDestroy removes all
                    // messages.
                    handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_TIME);
                    break;
                case MSG_DANMU:
                    // The batch item stored under "danmu" by the load callbacks; it is re-posted
                    // under the module's sign so listeners of that module receive it.
                    Spot4LiveMessageBean contentBean  =(Spot4LiveMessageBean)msg.getData().getSerializable("danmu");
                    EventUtil.getInstance().post(sign, "DanMu_Content", contentBean);
                    break;
            }
        }
    };

    /**
     * Packs sign and topic id under "sign" and "id", the keys getModuleData reads back.
     */
    public static final ModSpotStyle10DetailChatFragment newInstance(String sign, String id_2) {
        ModSpotStyle10DetailChatFragment chatFragment = new ModSpotStyle10DetailChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        bundle.putString("id", id_2);
        chatFragment.setArguments(bundle);
        return chatFragment;
    }

    /**
     * 点击评论接口
     */
    public interface SetOnReplyClickListener{
        public void onReplyClickListener(Spot4LiveMessageBean messageBean);
    }
    /**
     * Receives reply clicks forwarded from the adapter; the host must set it before a reply is
     * tapped, since the forwarding call uses it without a null check.
     */
    SetOnReplyClickListener  setOnReplyClickListener;
    public void setOnReplyClickListener(SetOnReplyClickListener  setOnReplyClickListener){
        this.setOnReplyClickListener = setOnReplyClickListener;
    }

    public RecyclerViewLayout getSpot6_detail1_chat_lv() {
        return mSpot6_detail_chat_rv;
    }

    @Override
    protected void getModuleData() {

        Bundle bundle = getArguments();
        // Without arguments the host activity is asked to finish; every value below comes from the
        // bundle written by newInstance.
        if (bundle == null) {
            getActivity().finish();
        }
        sign= bundle.getString("sign");
        module_data = ConfigureUtils.getModuleData(sign);
        // api_data stays null when no module config exists for sign; the comment URL is looked up
        // in it.
        api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
        id_2 = bundle.getString("id");


        // The order flag is the negation of the configured attrs/newSpotChatOrder value as
        // converted by ConvertUtils.toBoolean, read with "1" as default and true as fallback.
        newSpotChatOrder = !ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data,"attrs/newSpotChatOrder","1"),true);
        // Each color falls back to the given hex string when the module sets none; the three
        // colors style the adapter rows and the badge.
        newSpotTextColor = ConfigureUtils.getMultiColor(module_data,"attrs/newSpotTextColor","#F84A0D");
        newSpotChatBgColor =  ConfigureUtils.getMultiColor(module_data,"attrs/newSpotChatBgColor","#FFF3E6");
        newSpotCommentColor = ConfigureUtils.getMultiColor(module_data,"attrs/newSpotCommentColor","#FC8E41");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // The inflated view is kept across calls, so a recreated view hierarchy reuses the same
        // layout.
        if (mContentView == null) {
            mContentView = LayoutInflater.from(mContext).inflate(R.layout.spot10_detail1_chat_layout,
                    null);
        }
        mSpot6_detail_chat_rv =  (RecyclerViewLayout)mContentView.findViewById(R.id.spot6_detail1_chat_rv);
        mSpot6_detail1_chat_news_sign = (TextView)mContentView.findViewById(R.id.spot6_detail1_chat_news_sign);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mSpot6_detail1_chat_news_sign.getLayoutParams();
        //评论排序如果为正序，新留言标志显示在头部，倒序显示在尾部
        if(newSpotChatOrder){
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        mSpot6_detail1_chat_news_sign.setLayoutParams(layoutParams);

        // Badge background built by ShapeUtil from 12dp converted to pixels and the comment color.
        Drawable drawable = ShapeUtil.getDrawable(Util.dip2px(12), newSpotCommentColor);
        mSpot6_detail1_chat_news_sign.setBackgroundDrawable(drawable);

        // The adapter also gets the cache database fdb, which positiveOrder writes load-more pages
        // into.
        spot6ChatDetailAdapter = new ModSpotStyle10DetailChatAdapter(mContext, sign, api_data, fdb,true, newSpotTextColor, newSpotChatBgColor, newSpotCommentColor);
        mSpot6_detail_chat_rv.setAdapter(spot6ChatDetailAdapter);
        mSpot6_detail_chat_rv.setListLoadCall(this);
        mSpot6_detail_chat_rv.setItemAnimator(new DefaultItemAnimator());
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSpot6_detail_chat_rv.setLayoutManager(mLinearLayoutManager);
        mSpot6_detail_chat_rv.getRecyclerview().setHasFixedSize(true);
        // New rows animate in over 100 ms.
        mSpot6_detail_chat_rv.getRecyclerview().getItemAnimator().setAddDuration(100);
        // Pull-to-refresh is on from the start and load-more off; positiveOrder turns load-more on
        // only after a full page.
        mSpot6_detail_chat_rv.setPullRefreshEnable(true);
        mSpot6_detail_chat_rv.setPullLoadEnable(false);
        mSpot6_detail_chat_rv.setBackgroundColor(ModuleData.getListBgColor(module_data));
        setListeners();
        // A reused content view may still be attached to its old parent; it must be detached
        // before it is returned, or adding it to the new container fails.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        // Both registrations are undone in onDestroy.
        LoginUtil.getInstance(mContext).register(this);
        EventUtil.getInstance().register(this);
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling starts 100 ms after resume and only in portrait; in landscape no refresh message
        // is posted.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            if(handler!=null)
                handler.sendEmptyMessageDelayed(MSG_REFRESH, 100);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing every message stops the poll loop and drops danmu messages still waiting to be
        // delivered.
        if(handler!=null)
            handler.removeCallbacksAndMessages(null);

    }



    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void setListeners(){
        mSpot6_detail_chat_rv.getRecyclerview().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Records the top row on every scroll-state change so scrollToPosition can restore
                // it after a batch.
                getPositionAndOffset();
                // Without a batch (none has come yet, or the last one did not parse) the badge is
                // left as it is.
                if(spot6ChatMessageList==null){
                    return;
                }

                if(newSpotChatOrder){
                    // The badge hides once the first fully visible row is below the batch size,
                    // e.g. with 4 new items and row 2 first fully visible, 2 < 4 hides it;
                    // NO_POSITION (-1) also passes.
                    int firstCompletelyVisibleItemPosition = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if(firstCompletelyVisibleItemPosition<spot6ChatMessageList.size()){
                        Util.setVisibility(mSpot6_detail1_chat_news_sign, View.GONE);
                    }
                }else {
                    // The badge hides once the last fully visible row reaches count minus batch
                    // size minus 1; e.g. 50 items and a batch of 5 give a threshold of 44.
                    int lastCompletelyVisibleItemPosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                    if(lastCompletelyVisibleItemPosition>=(spot6ChatDetailAdapter.getAdapterItemCount()-spot6ChatMessageList.size()-1)){
                        Util.setVisibility(mSpot6_detail1_chat_news_sign, View.GONE);
                    }
                }
            }
        });
        spot6ChatDetailAdapter.setOnReplyClickListener(new ModSpotStyle10DetailChatAdapter.SetOnReplyClickListener() {
            @Override
            public void onReplyClickListener(Spot4LiveMessageBean messageBean) {
                setOnReplyClickListener.onReplyClickListener(messageBean);
            }
        });

        mSpot6_detail1_chat_news_sign.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // In both orders the badge scrolls the list to row 0 and hides itself.
                mSpot6_detail_chat_rv.getRecyclerview().scrollToPosition(0);
                Util.setVisibility(mSpot6_detail1_chat_news_sign, View.GONE);
            }
        });
    }

    /**
     * 记录第一个可见item的pos和offset。
     */
    private void getPositionAndOffset() {
        // getChildAt(0) is the first laid-out child, which may be only partly visible; getTop is
        // its offset in pixels, negative when it is scrolled partly out.
        View topView = mLinearLayoutManager.getChildAt(0);
        if(topView != null){
            lastOffset = topView.getTop();
            lastPosition = mLinearLayoutManager.getPosition(topView);
        }
    }

    /**
     *  有新数据后重置第一个item的位置
     */
    private void  scrollToPosition(){
        if(mLinearLayoutManager!=null){
            // Positive order shifts the recorded position by the batch size and keeps its pixel
            // offset, e.g. row 5 at -30 with 3 new items scrolls to row 8 at -30.
            if(newSpotChatOrder){
                if(lastPosition>=0)
                mLinearLayoutManager.scrollToPositionWithOffset(lastPosition+spot6ChatMessageList.size(), lastOffset);
            }else {
                // Inverted order scrolls to the row indexed by the batch size, at offset 0.
                mLinearLayoutManager.scrollToPositionWithOffset(spot6ChatMessageList.size(), 0);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        LoginUtil.getInstance(mContext).unregister(this);
        EventUtil.getInstance().unregister(this);
    }

    @Override
    public void onLoadMore(RecyclerListener mListener, boolean isRefresh) {
        // The flag from the list layout or the poll loop is passed on unchanged; positiveOrder
        // reads it as a refresh, invertedOrder as a load-more.
        if(newSpotChatOrder){
            positiveOrder(isRefresh);
        }else {
            invertedOrder(isRefresh);
        }
    }

    /**
     *  正序拉取数据
     */
    private void positiveOrder(boolean isRefresh) {
        int adapterItemCount;
        if (isRefresh) {
            // With isRefresh true the list restarts from offset 0, or, during a poll, fetches
            // only comments newer than firstNewId.
            adapterItemCount = 0;
        } else {
            // Load-more pages from the number of items already in the adapter.
            adapterItemCount = spot6ChatDetailAdapter.getAdapterItemCount();
        }
        // Every request starts from the module's "comment" URL plus the topic id; the paging or
        // last_comment_id part is added below.
        String url = ConfigureUtils.getUrl(api_data,"comment")+ "&topic_id=" + id_2;
        if(isRefresh){
            if(!Util.isEmpty(firstNewId)){
                if(isRoll){
                    url += "&last_comment_id="+firstNewId;
                    // Consumed here, so the next call builds an offset URL unless another poll
                    // sets it again.
                    isRoll = false;
                }else {
                    url += "&offset=" + adapterItemCount + "&count=" + Variable.DEFAULT_COUNT;
                }
            }else{
                url += "&offset=" + adapterItemCount + "&count=" + Variable.DEFAULT_COUNT;
            }
        }else {
            url += "&offset=" + adapterItemCount + "&count=" + Variable.DEFAULT_COUNT;
        }
        // Kept for the callback, which tells incremental responses apart by the last_comment_id in
        // the URL.
        final String finalUrl = url;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.FROYO)
            public void successResponse(String result) {
                try {
                    mSpot6_detail_chat_rv.stopRefresh();
                    if (ValidateHelper.isValidData(mContext, result, false)) {
                        if (!isRefresh) {
                            // Only requests made with isRefresh false are cached, keyed by their
                            // full URL.
                            Util.save(fdb, DBListBean.class, result, finalUrl);
                        }
                        // Replaces the previous batch, even when this response parses to an empty
                        // list or null.
                        spot6ChatMessageList = SpotJsonUtil.getSpot4DetailList(result);
                        if(spot6ChatMessageList!=null&&spot6ChatMessageList.size()>0){

                            if (finalUrl.contains("last_comment_id")) {
                                // The first element of an incremental batch becomes the marker for
                                // the next poll.
                                firstNewId = spot6ChatMessageList.get(0).getId();
                                spot6ChatDetailAdapter.appendNewData( spot6ChatMessageList);
                                //当前界面不位于顶部才显示新留言标志
                                if(mLinearLayoutManager.findFirstCompletelyVisibleItemPosition()!=0){
                                    // scrollToPosition then re-applies the recorded row shifted by
                                    // the batch size.
                                    Util.setVisibility(mSpot6_detail1_chat_news_sign, View.VISIBLE);
                                    scrollToPosition();
                                }
                            }else {
                                if (isRefresh) {
                                    // A full refresh drops the old rows and takes the marker from
                                    // the first item of the fresh page.
                                    spot6ChatDetailAdapter.clearData();
                                    firstNewId = spot6ChatMessageList.get(0).getId();
                                }
                                spot6ChatDetailAdapter.appendData(spot6ChatMessageList);
                                // A page shorter than DEFAULT_COUNT turns load-more off; a full
                                // page turns it on.
                                mSpot6_detail_chat_rv.setPullLoadEnable(spot6ChatMessageList.size()>=Variable.DEFAULT_COUNT);
                            }
                            //弹幕出现逻辑
                            boolean danmuOpen =  mSharedPreferenceService.get("danmuopen", false);
                            if(Variable.HASDANMU==1&&danmuOpen){
                                // Schedules one danmu message per item, the i-th after (i+1)*2000
                                // ms: a batch of 3 fires at 2 s, 4 s and 6 s.
                                for(int i = 0;i<spot6ChatMessageList.size();i++){
                                    Message message = new Message();
                                    message.what = MSG_DANMU;
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("danmu",spot6ChatMessageList.get(i));
                                    message.setData(bundle);
                                    handler.sendMessageDelayed(message,(i+1)*2000);
                                }
                            }
                        }
                    }else {
                        mSpot6_detail_chat_rv.showData(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs after every response, valid or not and after a caught
                    // exception, so showData(false) is always reached.
                    mSpot6_detail_chat_rv.showData(false);

                }


            }
        }, null);
    }

    /**
     *  倒序拉取数据
     */
    private void invertedOrder(boolean isLoadMore) {

        int adapterItemCount;
        if (isLoadMore) {
            // Here the flag means load-more: paging resumes after the rows already shown.
            adapterItemCount = spot6ChatDetailAdapter.getAdapterItemCount();
        } else {
            adapterItemCount = 0;
        }
        String url = ConfigureUtils.getUrl(api_data,"comment")+ "&topic_id=" + id_2;

        if (isLoadMore) {
            url += "&offset=" + adapterItemCount + "&count=" + Variable.DEFAULT_COUNT;

        } else {
            // A call that is not a load-more is the first load or a poll: incremental once a
            // marker exists, otherwise the first page from offset 0.
            if(!Util.isEmpty(firstNewId)){
                url += "&last_comment_id="+firstNewId;
            }else {
                url += "&offset=" + adapterItemCount + "&count=" + Variable.DEFAULT_COUNT;
            }
        }
        final String finalUrl = url;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.FROYO)
            public void successResponse(String result) {
                try {
                    mSpot6_detail_chat_rv.stopRefresh();

                    if (ValidateHelper.isValidData(mContext, result, false)) {

                        // Unlike positiveOrder, no response here is written to the cache.
                        spot6ChatMessageList = SpotJsonUtil.getSpot4DetailList(result);
                        if(spot6ChatMessageList!=null&&spot6ChatMessageList.size()>0){

                            if (isLoadMore) {
                                // A load-more batch goes through appendNewData1, then the list
                                // moves to the row indexed by the batch size.
                                spot6ChatDetailAdapter.appendNewData1( spot6ChatMessageList);
                                scrollToPosition();
                            } else {
                                // First loads and polls both take the marker from their batch's
                                // first element.
                                firstNewId = spot6ChatMessageList.get(0).getId();
                                spot6ChatDetailAdapter.appendNewData2(spot6ChatMessageList);
                                if (finalUrl.contains("last_comment_id")) {
                                    //当前界面不位于底部才显示新留言标志
                                    if(mLinearLayoutManager.findLastCompletelyVisibleItemPosition()!=(spot6ChatDetailAdapter.getAdapterItemCount()-spot6ChatMessageList.size()-1)){
                                        Util.setVisibility(mSpot6_detail1_chat_news_sign, View.VISIBLE);
                                    }
                                }
                            }
                            // Load-more is turned off after every non-empty batch in this order.
                            mSpot6_detail_chat_rv.setPullLoadEnable(false);
                            //弹幕出现逻辑
                            boolean danmuOpen =  mSharedPreferenceService.get("danmuopen", false);

                            if(Variable.HASDANMU==1&&danmuOpen){
                                // Same schedule as in positiveOrder: the i-th item fires after
                                // (i+1)*2000 ms.
                                for(int i = 0;i<spot6ChatMessageList.size();i++){
                                    Message message = new Message();
                                    message.what = MSG_DANMU;
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("danmu",spot6ChatMessageList.get(i));
                                    message.setData(bundle);
                                    handler.sendMessageDelayed(message,(i+1)*2000);
                                }
                            }
                        }
                    }else {
                        mSpot6_detail_chat_rv.showData(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // As in positiveOrder, this runs after every response, including a caught
                    // exception.
                    mSpot6_detail_chat_rv.showData(false);

                }


            }
        }, null);
    }

    /**
     * Returns the same view as getSpot6_detail1_chat_lv; null until onCreateView has run.
     */
    public RecyclerViewLayout getSpot6_detail_chat_rv() {
        return mSpot6_detail_chat_rv;
    }
}
