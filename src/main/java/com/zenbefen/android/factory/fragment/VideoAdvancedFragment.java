/*
 * Shows the simple editor's advanced tools as a four-column grid of four fixed entries, each with
 * a label and an icon. Tapping an entry does not act here. It posts an "ADVANCED"/"START" event
 * through EventUtil carrying the entry's position, 0 to 3 in the order the entries are added, for
 * whichever component listens.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.SimpleAdvancedAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.SimpleFilterBean;
import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单编辑页的高级功能模块
 */
public class VideoAdvancedFragment extends BaseSimpleFragment {

    private List<SimpleFilterBean> advancedList = new ArrayList<>();
    private RecyclerView advancedRv;
    private SimpleAdvancedAdapter simpleAdvancedAdapter;

    public static VideoAdvancedFragment newInstance(Bundle args){
        VideoAdvancedFragment fragment = new VideoAdvancedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getContentView(LayoutInflater mLayoutInflater) {
        mContentView = (ViewGroup) mLayoutInflater.inflate(R.layout.simple_edit_advanced, null);
        initViews();
        setListener();
        return mContentView;
    }

    private void initViews(){
        advancedRv = (RecyclerView) mContentView.findViewById(R.id.simple_edit_advanced_rv);
        GridLayoutManager advancedManager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
        advancedRv.setLayoutManager(advancedManager);
        //初始化数据
        advancedList.add(new SimpleFilterBean("贴纸", R.drawable.advanced_sticker));
        advancedList.add(new SimpleFilterBean("画中画", R.drawable.advanced_pip));
        advancedList.add(new SimpleFilterBean("配音", R.drawable.advanced_dub));
        advancedList.add(new SimpleFilterBean("边框", R.drawable.advanced_frame));
        //设置间隙
        int horizontalSpace = (Variable.WIDTH - SizeUtils.dp2px(65)*4)/10;
        advancedRv.setPadding(horizontalSpace,0,horizontalSpace,0);
        simpleAdvancedAdapter = new SimpleAdvancedAdapter(mContext, advancedList, horizontalSpace);
        advancedRv.setAdapter(simpleAdvancedAdapter);

        // The base action bar is suppressed so that only the grid shows.
        actionBar.setHide_actionBar(true);
        ResourceUtils.setVisibility(actionBar,View.GONE);
    }

    private void setListener(){
        simpleAdvancedAdapter.setOnItemClickListener(new SimpleAdvancedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only the position is sent, so receivers depend on the order of advancedList.
                EventUtil.getInstance().post("ADVANCED","START",position);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clears the activity reference before the base class's own teardown runs.
        mActivity = null;
        super.onDestroy();
    }
}
