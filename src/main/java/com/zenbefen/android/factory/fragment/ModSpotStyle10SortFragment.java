/*
 * Shows a pull-to-refresh list whose header can hold a search entry and an image carousel, both
 * filled from configuration and network data. Loading always runs the carousel first: initData
 * shows any cached carousel, requests a fresh one, and only when that request succeeds or fails
 * calls getListData. getListData fills the list from its cache on a first refresh, then posts for
 * a page. A refresh replaces the adapter with three groups parsed from the response, while loading
 * more appends only the third group. Both pull-to-refresh and load-more arrive through onLoadMore,
 * so every page load also re-requests the carousel.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ModSpotStyle10Adapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.comp.CompUtil;
import com.zenbefen.android.factory.views.comp.slider.LoadImageCallback;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ModSpotStyle10SortFragment extends BaseSimpleFragment implements RecyclerDataLoadListener {

    private RecyclerViewLayout recyclerViewLayout;
    private ModSpotStyle10Adapter adapter;
    /**
     * Set on each getListData call; it is both the request URL and the key of the cached list.
     */
    private String spotListUrl;

    private LinearLayout spot10_slide_layout;
    private RelativeLayout spot10_search_view;
    private SliderImageViewBase slideImageView;

    /**
     * Holds the "id" argument read in getContentView.
     */
    private String id_2;
    /**
     * Copied from the arguments in getModuleData; it decides whether the search entry is shown and
     * whether an empty list may show the empty state.
     */
    private boolean isShowSearch;


    /**
     * Packs the three values into the argument bundle that getContentView and getModuleData read
     * back.
     */
    public static final ModSpotStyle10SortFragment newInstance(String sign, String id, boolean isShowSearch) {
        ModSpotStyle10SortFragment fragment = new ModSpotStyle10SortFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        bundle.putString("id", id);
        bundle.putBoolean("isShowSearch", isShowSearch);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void initActionBar(){
        super.initActionBar();
        this.actionBar.setHide_actionBar(true);
        this.actionBar.setVisibility(View.GONE);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        Bundle bundle = getArguments();
        if (bundle==null){
            getActivity().finish();
        }
        id_2 = bundle.getString("id");

        initViews();

        ViewGroup parent = (ViewGroup) recyclerViewLayout.getParent();
        if (parent != null) {
            parent.removeView(recyclerViewLayout);
        }
        return recyclerViewLayout;
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        isShowSearch = this.getArguments().getBoolean("isShowSearch");
    }

    /**
     * Assembles the header (search bar and carousel container) into the list, wires this fragment
     * as the load listener and starts the first refresh.
     */
    private void initViews(){

        recyclerViewLayout = new RecyclerViewLayout(mContext);
        // Uses the module's list background, falling back to the global background and then to the
        // given color.
        recyclerViewLayout.setBackgroundColor(ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map, "attrs/listBackground", "attrs/globalBackground", "#fff9f9f9"));
        View header_layout = mLayoutInflater.inflate(R.layout.spot10_sort_header_layout, null);
        spot10_search_view = (RelativeLayout) header_layout.findViewById(R.id.spot10_search_view);
        spot10_slide_layout = (LinearLayout) header_layout.findViewById(R.id.spot10_header_vp);

        if (isShowSearch) {
            TextView spot10_search_tv = (TextView) header_layout.findViewById(R.id.spot10_search_tv);
            spot10_search_tv.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    Go2Util.startDetailActivity(mContext, sign, "ModSpotStyle10Search", null, null);
                }
            });
            spot10_search_view.setVisibility(View.VISIBLE);
        }else {
            spot10_search_view.setVisibility(View.GONE);
        }

        recyclerViewLayout.setHeaderView(header_layout);
        adapter = new ModSpotStyle10Adapter(mContext, sign);
        recyclerViewLayout.setAdapter(adapter);
        recyclerViewLayout.setListLoadCall(this);
        recyclerViewLayout.setPullRefreshEnable(true);
        initData(true);
    }

    /**
     * Shows cached carousel data at once, then requests it again. The list request starts only
     * inside the two callbacks, so list and carousel load one after the other, and a failed
     * carousel still lets the list load.
     */
    private void initData(final boolean isRefresh) {
        final String slideUrl = ConfigureUtils.getUrl(api_data, "top_pic");
        DBDetailBean itemBean = (DBDetailBean) Util.find(fdb, DBDetailBean.class, slideUrl);
        if (itemBean != null) {
            String data = itemBean.getData();
            if (!Util.isEmpty(data)){
                ArrayList<SpotBean> jsonSlideBeanList = SpotJsonUtil.getSpotList(data);
                createSlideData(jsonSlideBeanList);
            }
        }

        mDataRequestUtil.request(slideUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                Util.save(fdb, DBDetailBean.class, response, slideUrl);
                ArrayList<SpotBean> jsonSlideBeanList = SpotJsonUtil.getSpotList(response);
                createSlideData(jsonSlideBeanList);
                getListData(isRefresh);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                getListData(isRefresh);
            }
        });
    }

    /**
     * 轮播数据
     */
    private void createSlideData(final ArrayList<SpotBean> jsonSlideBeanList) {
        // A null or empty list hides the carousel container. Otherwise the single slider instance
        // is reused: the container is emptied and the slider re-added with new titles, items and
        // an image loader.
        if (jsonSlideBeanList != null && jsonSlideBeanList.size() > 0) {

            spot10_slide_layout.removeAllViews();
            int size = jsonSlideBeanList == null ? 0 : jsonSlideBeanList.size();
            List<String> titles = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                titles.add(jsonSlideBeanList.get(i).getTitle());
            }

            if (slideImageView == null) {
                slideImageView = getSlideImage();
            }
            // If the configured slider cannot be created, the method returns and leaves the
            // container's visibility as it was.
            if (slideImageView == null) {
                return;
            }
            slideImageView.setTitles(titles);
            slideImageView.setHeadItems(jsonSlideBeanList);
            slideImageView.setImages(size, new LoadImageCallback() {
                @Override
                public void loadImage(int pos, SliderImageViewItem item) {
                    initImageView(jsonSlideBeanList, pos, item);
                }
            });

            slideImageView.show(mContext);
            spot10_slide_layout.addView(slideImageView);
            Util.setVisibility(spot10_slide_layout, View.VISIBLE);
        } else {
            Util.setVisibility(spot10_slide_layout, View.GONE);
        }

    }

    /**
     * 轮播图高度设置
     */
    private SliderImageViewBase getSlideImage() {
        int width = Variable.WIDTH;
        int slide_height = Util.parseSize320(ConfigureUtils.getMultiNum(module_data, "attrs/slideHeight", 200));
        String keepRatio = ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/slider_aspect_ratio", "0.563");
        if (!TextUtils.isEmpty(keepRatio) && !"0".equals(keepRatio)) {
            float ratio = Float.parseFloat(keepRatio);
            slide_height = (int) (ratio * (Variable.WIDTH - Util.dip2px(18)));
        }
        SliderImageViewBase slideImageView = CompUtil.getSliderImage(mContext, module_data);
        if (slideImageView != null) {
            slideImageView.setAttr(mContext, module_data, width, slide_height);
            slideImageView.setPageIndicator(0);
            slideImageView.setVisibility(View.VISIBLE);
            return slideImageView;
        } else {
            return null;
        }
    }

    /**
     * Called by the slider for each page. It loads that item's picture at full screen width and
     * 0.563 of that width in height, and makes a tap open the item.
     */
    private void initImageView(final ArrayList<SpotBean> jsonSlideBeanList, final int pos, SliderImageViewItem sliderImageViewItem) {
        if (jsonSlideBeanList == null) {
            return;
        }
        ImageView imageView = sliderImageViewItem.getImageView();
        SpotUtil.loadImage(mContext, jsonSlideBeanList.get(pos).getIndexPic(), imageView, Variable.WIDTH, (int) (Variable.WIDTH * 0.563), 0);
        imageView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (jsonSlideBeanList.get(pos) != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", jsonSlideBeanList.get(pos).getId());
                    map.put("title", jsonSlideBeanList.get(pos).getTitle());
                    // The target is built from the item's module id plus its id and title; the
                    // item's outlink is passed alongside.
                    Go2Util.goTo(mContext, Go2Util.join(jsonSlideBeanList.get(pos).getModule_id(), "", map), jsonSlideBeanList.get(pos).getOutlink(), "", null);
                }
            }
        });
    }

    @Override
    public void onLoadMore(RecyclerListener recyclerListener, boolean pullToRefresh) {
        initData(pullToRefresh);
    }

    private void getListData(final boolean isRefresh) {
        spotListUrl = ConfigureUtils.getUrl(api_data, "spot_new_list");

        // The cache is used only on a refresh with an empty adapter, so rows appear before the
        // network answers. The same three groups as a network refresh are used, in the same order.
        if (isRefresh && adapter.getAdapterItemCount() == 0) {
            DBListBean itemBean = (DBListBean) Util.find(fdb, DBListBean.class, spotListUrl);
            if (itemBean != null) {
                String data = itemBean.getData();
                if (!Util.isEmpty(data)){
                    ArrayList<SpotBean> companyList = SpotJsonUtil.getSpotList(data, 0);
                    ArrayList<SpotBean> bannerList = SpotJsonUtil.getSpotList(data, 1);
                    ArrayList<SpotBean> hxdfList = SpotJsonUtil.getSpotList(data, 2);

                    adapter.clearData();
                    adapter.appendData(companyList);
                    adapter.appendData(bannerList);
                    adapter.appendData(hxdfList);

                    if (adapter.getAdapterItemCount() > 0){
                        recyclerViewLayout.showData(true);
                    }
                }
            }
        }

        // A refresh asks for the first page without an offset. Loading more sends the current row
        // count, so with 25 rows shown the request carries offset 25 and count DEFAULT_COUNT.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getAdapterItemCount();
        }
        HashMap<String, Object> map = new HashMap<>();
        if (offset != 0) {
            map.put("offset", offset);
        }
        map.put("count", Variable.DEFAULT_COUNT);

        mDataRequestUtil.post(spotListUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String errorCode = JsonUtil.parseJsonBykey(object, "error_code");
                    String data = JsonUtil.parseJsonBykey(object, "data");
                    // Invalid or empty data clears the list on a refresh, and on a load-more
                    // reports no more data and stops further loading. The return still runs the
                    // finally block.
                    if (!ValidateHelper.isHogeValidData(mActivity, data, errorCode, false)) {
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                            recyclerViewLayout.setPullLoadEnable(false);
                        }
                        return;
                    }
                    if (isRefresh) {
                        // Only refreshed first-page data is cached, under the same class and URL
                        // key that the cache lookup above uses.
                        Util.save(fdb, DBListBean.class, data, spotListUrl);
                    }

                    ArrayList<SpotBean> companyList = SpotJsonUtil.getSpotList(data, 0);
                    ArrayList<SpotBean> bannerList = SpotJsonUtil.getSpotList(data, 1);
                    ArrayList<SpotBean> hxdfList = SpotJsonUtil.getSpotList(data, 2);

                    if (isRefresh) {
                        adapter.clearData();
                        adapter.appendData(companyList);
                        adapter.appendData(bannerList);
                        adapter.appendData(hxdfList);
                    } else {
                        // When loading more, only the third group is paged. An empty page reports
                        // no more data but leaves load-more enabled.
                        if (hxdfList == null || hxdfList.size() <= 0) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                            return;
                        }
                        adapter.appendData(hxdfList);
                    }

                    if (hxdfList != null && hxdfList.size() > 0) {
                        // A page shorter than DEFAULT_COUNT is taken as the last one. If
                        // DEFAULT_COUNT were 20, a page of 12 rows would disable load-more.
                        recyclerViewLayout.setPullLoadEnable(hxdfList.size() >= Variable.DEFAULT_COUNT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after every successful response, including early returns. The empty
                    // view is used only when there is no search bar, no visible carousel and no
                    // rows; otherwise the header alone counts as content.
                    recyclerViewLayout.showData(true);
                    if (!isShowSearch && spot10_slide_layout.getVisibility() != View.VISIBLE) {
                        if (adapter.getAdapterItemCount() == 0) {
                            recyclerViewLayout.showEmpty();
                        }
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                //加载失败
                if (adapter.getAdapterItemCount() > 0) {
                    // Rows already shown, from the cache or earlier pages, stay visible; the
                    // failure view appears only with nothing to show. Load-more is turned off
                    // either way, and the toast is shown only when there is no connection.
                    recyclerViewLayout.showData(true);
                } else {
                    recyclerViewLayout.showFailure();
                }
                recyclerViewLayout.setPullLoadEnable(false);
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        }, map);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdowns and drops references on destroy. Any callback that reaches this
        // fragment afterwards finds adapter and recyclerViewLayout null.
        if (adapter != null) {
            adapter.cancelTimers();
            adapter.clearData();
            adapter = null;
        }
        if (layout_4 != null) {
            layout_4.removeAllViews();
            layout_4 = null;
        }
        if (recyclerViewLayout != null) {
            recyclerViewLayout = null;
        }
    }

    @Override
    public void left2Right() {

    }
}
