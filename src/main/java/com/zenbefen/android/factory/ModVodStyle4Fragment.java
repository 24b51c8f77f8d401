/*
 * Shows a VOD list through a VodTypeFiveDataList, optionally topped by a tab bar of columns from
 * the "ccolumn" endpoint. loadTab fills tag_list and the tabs from a cached copy first and then
 * from the network. The data list calls back into onLoadMore to page items from "sub_column" for
 * the selected tab. Both paths read the local cache keyed by the full request URL before
 * requesting and save fresh responses back to it. dataIsInView stops onStart from reloading tabs
 * once a page has arrived, and tapping the failure layout repeats loadTab.
 */
package com.zenbefen.android.factory;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.modvodstyle4.R;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.style.VodTypeFiveDataList;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

public class ModVodStyle4Fragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent{

    /**
     * Columns from the latest parse; getTagIds joins them for the "NO" tab.
     */
    private ArrayList<TagBean> tag_list;
    /**
     * Read from "attrs/CompColumnBar/openColumn"; when false no column request is made and the tab
     * bar is disabled.
     */
    private boolean openColumn;
    private BaseDataList dataView;
    /**
     * Set in the finally of every onLoadMore success callback, even when the response fails
     * validation.
     */
    private boolean dataIsInView = false;
    /**
     * Joins the column ids with commas, for example ids 3 and 7 give "3,7"; a null or empty list
     * gives an empty string.
     */
    public String getTagIds(){
        StringBuilder tags = new StringBuilder();
        if (tag_list != null) {
            for (int i = 0; i < tag_list.size(); i++) {
                tags.append(tag_list.get(i).getId()+",");
            }
        }
        // Drops the trailing comma left by the loop.
        if (tags.length() > 0) tags.deleteCharAt(tags.length()-1);
        return tags.toString();
    }

    @Override
    public void goBack() {

    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout main_content = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        main_content.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/globalBackground", ""));
        openColumn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompColumnBar/openColumn", ""));
        initBaseViews(main_content);
        dataView = new VodTypeFiveDataList(mContext, module_data, actionBar, openColumn);
        dataView.setDataLoadListener(this);
        dataView.enableTabBar(openColumn);
        dataView.getView().setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", ""));


        // Index 0 places the list first among the children, so views already added by
        // initBaseViews draw over it.
        main_content.addView(dataView.getView(), 0);
        setListener();
        return main_content;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Until a page has been shown, each start shows progress and reloads tabs; the list itself
        // is reinitialised on every start.
        if(!dataIsInView) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            loadTab();
        }
        if(dataView!=null){
            dataView.reinit();
        }
    }

    private void setListener() {
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadTab();
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        // A refresh starts at 0, while a load-more continues after the loaded items, e.g. 20 items
        // give offset=20.
        int offset = isRefresh ? 0 : adapter.getCount();
        TabData item = xListLayout.getTab();
        // A tab titled "NO" requests all columns at once, such as "&fid=3,7"; any other tab sends
        // its own TagBean id.
        String fidParam = "NO".equals(item.getTitle()) ? "&fid=" + getTagIds() : "&fid=" + (((TagBean) item.getTag()).getId());
        final String url = ConfigureUtils.getUrl(api_data, "sub_column") +
                "&count=" + Variable.DEFAULT_COUNT + "&offset=" + offset + fidParam;
        // The cached page is shown only when refreshing an empty list, so the user sees data
        // before the network answers.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean dbBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (dbBean != null) {
                ArrayList<VodBean> list = VodJsonParse.getVodList(dbBean.getData());
                adapter.clearData();
                xListLayout.showRefreshProgress((int) (Variable.DESITY * 60));
                xListLayout.setRefreshTime(dbBean.getSave_time());
                adapter.appendData(list);
                xListLayout.showData(false);
            }
        }
        // Local lists stop after the cache and never hit the network.
        if (xListLayout.isLocal()) return;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {
                try {
                    if (!ValidateHelper.isValidData(mActivity, result)) {
                        return;
                    }
                    // Only refreshes are saved, so the cache holds the first page under its
                    // offset=0 URL.
                    if (isRefresh)
                        Util.save(fdb, DBListBean.class, result, url);
                    ArrayList<VodBean> list = VodJsonParse.getVodList(result);
                    if (list.size() == 0) {
                        // An empty page toasts only on load-more; an empty refresh keeps whatever
                        // the list already shows.
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                        }
                    } else {
                        if (isRefresh) {
                            adapter.clearData();
                            xListLayout.updateRefreshTime();
                        }
                        adapter.appendData(list);
                    }
                    // Load-more stays enabled only after a full page, e.g. with a page size of 20
                    // a reply of 15 items disables it.
                    xListLayout.setPullLoadEnable(list.size() >= Variable.DEFAULT_COUNT);
                } catch (Exception e) {

                } finally {
                    // Runs even after the early return for invalid data, so the list always leaves
                    // its loading state.
                    dataIsInView = true;
                    xListLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // Marks the list as failed and shows the error message for this request.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    public void loadTab() {
        // Without columns the list is shown untabbed and both loading and failure layouts are
        // hidden.
        if (!openColumn) {
            dataView.show(false);

            mRequestLayout.setVisibility(View.GONE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            return;
        }
        final String url = ConfigureUtils.getUrl(api_data, "ccolumn");
        Log.d("app_factory","url = " + url);
        // Cached columns are applied immediately, and the network request below still runs to
        // refresh them.
        DBListBean columnbean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (columnbean != null) {
            try {
                tag_list = JsonUtil.getTagBeanList(columnbean.getData());
                if (openColumn && tag_list != null && tag_list.size() > 0) {

                    ArrayList<TabData> items = new ArrayList<TabData>();
                    for (int i = 0; i < tag_list.size(); i++) {
                        items.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
                    }
                    dataView.setTabs(items);
                }
                dataView.show(true);
            } catch (Exception e) {

            } finally {
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String json) {
                try {
                    if (!ValidateHelper.isValidData(mActivity, json)) {
                        return;
                    }
                    // Saved before parsing, so the next loadTab finds this reply in the cache.
                    Util.save(fdb, DBListBean.class, json, url);
                    tag_list = JsonUtil.getTagBeanList(json);
                    // With no columns a toast is shown and the list is not shown again, though the
                    // finally still hides both layouts.
                    if (tag_list == null || tag_list.size() == 0) {
                        CustomToast.showToast(mContext, getString(R.string.vod_no_column_data), 0);
                        return;
                    }
                    if (openColumn) {
                        ArrayList<TabData> items = new ArrayList<TabData>();
                        for (int i = 0; i < tag_list.size(); i++) {
                            items.add(new TabData(tag_list.get(i).getName(), tag_list.get(i)));
                        }
                        dataView.setTabs(items);
                    }

                    // Shown after the network reply, here with false, where the cached path used
                    // true.
                    dataView.show(false);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.GONE);
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
                mRequestLayout.setVisibility(View.GONE);
                // The failure layout appears only when no columns are known from cache or an
                // earlier reply; otherwise the existing list is shown.
                if(tag_list==null||tag_list.size()==0){
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                } else dataView.show(false);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the data list's resources when the fragment is destroyed, guarded for the case
        // where no view was created.
        if(dataView!=null) dataView.destory();
    }
}
