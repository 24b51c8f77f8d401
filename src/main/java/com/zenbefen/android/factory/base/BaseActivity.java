package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.SharedPreferenceService;
import com.zenbefen.android.util.rom.PermissionUtil;

import net.tsz.afinal.db.FinalDb;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * A module's screen: its launch bundle (the Intent extra "extra", never null), the module's config
 * from its "sign", the cache, the request helper and the preferences are ready in onCreate. A
 * swipe from left to right goes back while mCanL2R is on. A subclass that registers itself on the
 * event bus receives in onEventMainThread.
 */
public class BaseActivity extends FragmentActivity {
    protected Context mContext;
    protected Activity mActivity;
    protected Bundle bundle;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    protected SharedPreferenceService mSharedPreferenceService;
    protected Handler mHandler;
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;
    protected boolean mCanL2R = true;
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mHandler = new Handler(Looper.getMainLooper());
        fdb = FinalDb.create(this);
        mDataRequestUtil = DataRequestUtil.getInstance(this);
        mSharedPreferenceService = SharedPreferenceService.getInstance(this);
        getModuleData();
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) < Util.dip2px(100) || Math.abs(dx) < 2 * Math.abs(dy)) {
                    return false;
                }
                if (dx > 0 && mCanL2R) {
                    left2Right();
                } else if (dx < 0) {
                    right2Left();
                }
                return true;
            }
        });
    }

    /**
     * Reads the launch bundle, its "sign" and that module's config and endpoints.
     */
    protected void getModuleData() {
        bundle = getIntent().getBundleExtra(Go2Util.EXTRA);
        if (bundle == null) {
            bundle = new Bundle();
        }
        sign = bundle.getString("sign");
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = ConfigureUtils.toMap(module_data.get("api"));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Makes the loading and failure views; the show methods put them into a container.
     */
    protected void initBaseViews() {
        mRequestLayout = getLayoutInflater().inflate(R.layout.base_request_layout, null);
        mLoadingFailureLayout = getLayoutInflater().inflate(R.layout.base_failure_layout, null);
    }

    /**
     * Shows the loading view over the container; with hideContent its other views are hidden.
     */
    public void showProgressView(boolean hideContent, ViewGroup container) {
        show(mRequestLayout, hideContent, container);
    }

    /**
     * Shows the failure view over the container; with hideContent its other views are hidden.
     */
    public void showLoadingFailureContainer(boolean hideContent, ViewGroup container) {
        show(mLoadingFailureLayout, hideContent, container);
    }

    /**
     * Takes the loading and failure views away; with hideContent the container's other views
     * show again. Without it they keep the visibility the screen gave them.
     */
    public void showContentView(boolean hideContent, ViewGroup container) {
        show(null, hideContent, container);
    }

    private void show(View state, boolean hideContent, ViewGroup container) {
        if (mRequestLayout == null) {
            initBaseViews();
        }
        for (View view : new View[]{mRequestLayout, mLoadingFailureLayout}) {
            if (view.getParent() != null && view != state) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        for (int i = 0; hideContent && i < container.getChildCount(); i++) {
            container.getChildAt(i).setVisibility(state != null ? View.GONE : View.VISIBLE);
        }
        if (state != null) {
            if (state.getParent() == null) {
                container.addView(state, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            state.setVisibility(View.VISIBLE);
            state.bringToFront();
        }
    }

    public void showToast(String msg, int kind) {
        CustomToast.showToast(this, msg, kind);
    }

    public void showToast(int resId, int kind) {
        CustomToast.showToast(this, resId, kind);
    }

    /**
     * Leaves the screen.
     */
    public void goBack() {
        finish();
    }

    /** A swipe from left to right: back. */
    protected void left2Right() {
        goBack();
    }

    /** A swipe from right to left. */
    protected void right2Left() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDataRequestUtil.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    private int permissionRequestCode;
    private PermissionUtil.IPermissionCallBack permissionCallBack;

    /**
     * Asks for the permissions that are not granted yet; the callback hears whether all of them
     * are granted.
     */
    public void requestPermission(int requestCode, String[] permissions, PermissionUtil.IPermissionCallBack callBack) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callBack.permissionsGranted();
            return;
        }
        permissionRequestCode = requestCode;
        permissionCallBack = callBack;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != permissionRequestCode || permissionCallBack == null) {
            return;
        }
        PermissionUtil.IPermissionCallBack callBack = permissionCallBack;
        permissionCallBack = null;
        boolean granted = grantResults.length == permissions.length;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callBack.permissionsGranted();
        } else {
            callBack.permissionsDenied();
        }
    }
}
