package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.SharedPreferenceService;

import net.tsz.afinal.db.FinalDb;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * A module's fragment: before its view is made it has its context, the cache, the request helper,
 * the preferences and the module's config (from the "sign" argument). A subclass that registers
 * itself on the event bus receives in onEventMainThread.
 */
public class BaseFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    protected SharedPreferenceService mSharedPreferenceService;
    protected View mContentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        fdb = FinalDb.create(mContext);
        mDataRequestUtil = DataRequestUtil.getInstance(mContext);
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        getModuleData();
    }

    /**
     * Reads the "sign" argument and that module's config and endpoints.
     */
    protected void getModuleData() {
        Bundle bundle = getArguments();
        sign = bundle != null ? bundle.getString("sign") : null;
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.toMap(module_data.get("api"));
    }

    public void showToast(String msg, int kind) {
        CustomToast.showToast(mContext, msg, kind);
    }

    public void showToast(int resId, int kind) {
        CustomToast.showToast(mContext, resId, kind);
    }

    /** A swipe from left to right. */
    public void left2Right() {
    }

    /** A swipe from right to left. */
    public void right2Left() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDataRequestUtil != null) {
            mDataRequestUtil.onDestroy();
        }
    }

    public void showToast(String msg) {
        showToast(msg, CustomToast.DEFAULT);
    }
}
