/*
 * Fetches one VOD item by the "id" in the activity bundle, parses it into a VodBean and hosts a
 * detail fragment picked by the item's audio flag and the module's "attrs/isGotoNewAudio" setting.
 * loadVodData sends the request, and on success getDetailFragment builds the fragment that
 * gotoChild swaps into root_view. On failure a retry layout reloads everything. Swipe callbacks go
 * to the current fragment, back first drops landscape to portrait, and bus events for episode,
 * video or audio changes reach the matching fragment type. The activity registers on the event bus
 * in onCreate and unregisters in onDestroy.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.fragment.ModVodStyle4DetailAudioFragment;
import com.zenbefen.android.factory.fragment.ModVodStyle4DetailNewAudioFragment;
import com.zenbefen.android.factory.fragment.ModVodStyle4DetailVideoFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.modvodstyle4.R;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ModVodStyle4Detail1PlayerActivity extends BaseActivity implements HomeEvent{

    private RelativeLayout root_view;
    private VodBean bean ;
    private BaseSimpleFragment mFragment;
    private String id_2;
    /**
     * Recomputed from module config on each getDetailFragment call, so the default "0" yields
     * false.
     */
    private boolean isNewAudio = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtil.getInstance().register(this);
        setContentView(R.layout.vod4_detail2_mainlayout);
        root_view = (RelativeLayout) findViewById(R.id.root_view);
        initBaseViews();
        loadVodData();
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // setIntent makes later reads of the intent see the new one, and clearing bean means a
        // parse failure on the new item shows the failure layout instead of the previous item.
        setIntent(intent);
        getModuleData();
        bean = null;
        loadVodData();
    }
    private void loadVodData() {
        // Kept in a field because getDetailFragment passes the same id on to the fragment's
        // arguments.
        id_2 = bundle.getString("id");
        String url = ConfigureUtils.getUrl(api_data, "item") + "&id=" + id_2;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                if (!ValidateHelper.isValidData(ModVodStyle4Detail1PlayerActivity.this, json)) {
                    showLoadingFailureContainer(false, root_view);
                    return;
                }

                // A JSONException leaves bean unchanged, which is null on first load or after
                // onNewIntent, so getDetailFragment reports the failure.
                try {
                    bean = VodJsonParse.getVodBean(new JSONObject(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getDetailFragment();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The toast appears only while a connection exists; offline, just the failure
                // layout is shown.
                if (Util.isConnected())
                    showToast(R.string.error_connection, 100);
                showLoadingFailureContainer(false, root_view);
                // Tapping the failure layout shows progress and repeats the whole item request.
                mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showProgressView(false, root_view);
                        loadVodData();
                    }
                });
            }
        });
    }

    private void getDetailFragment() {
        isNewAudio = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isGotoNewAudio", "0"));
        if (bean == null) {
            showLoadingFailureContainer(false, root_view);
            return;
        }
        showContentView(false, root_view);
        // Audio items get the new audio fragment when isNewAudio is true and the older one
        // otherwise; non-audio items always get the video fragment.
        if (ConvertUtils.toBoolean(bean.getIs_audio())) {
            if (isNewAudio) {
                mFragment = new ModVodStyle4DetailNewAudioFragment();
            } else {
                mFragment = new ModVodStyle4DetailAudioFragment();
            }
        } else {
            mFragment = new ModVodStyle4DetailVideoFragment();
        }
        // The activity's own bundle, now carrying the parsed bean and id, becomes the fragment's
        // arguments.
        bundle.putSerializable("vod_bean", bean);
        bundle.putString("id", id_2);
        mFragment.setArguments(bundle);
        // gotoChild ignores its argument and only replaces root_view with mFragment, so mFragment
        // must be assigned first.
        gotoChild(null);
    }

    @Override
    public void toHome() {
        goBack();
    }

    @Override
    public void gotoChild(Bundle args) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root_view, mFragment);
        // The network callback can land after the activity saved its state, where a plain commit
        // would throw.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean isMenuOpen() {
        return false;
    }

    @Override
    public void left2Right() {
        if (mFragment != null) {
            mFragment.left2Right();
        }
    }

    @Override
    public void right2Left() {
        if (mFragment != null) {
            mFragment.right2Left();
        }
    }

    @Override
    public void rightClick() {

    }
    @Override
    public void goBack() {
        // In landscape, back only requests portrait; a second back in portrait leaves through the
        // base goBack.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so it follows the same orientation rule as goBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        // "drama_change" carries an int episode index, handled only when the video fragment is
        // showing.
        if(EventUtil.isEvent(eventBean,"vod", "drama_change")) {
            int index = (int) eventBean.object;
            if (mFragment instanceof ModVodStyle4DetailVideoFragment) {
                ((ModVodStyle4DetailVideoFragment) mFragment).refreshData(index);
            }
        }
        // Matched against this activity's sign, unlike the fixed "vod" above; the object is a
        // whole VodBean.
        if(EventUtil.isEvent(eventBean,sign, "video_change")) {
            VodBean vodBean = (VodBean)  eventBean.object;
            if (mFragment instanceof ModVodStyle4DetailVideoFragment) {
                ((ModVodStyle4DetailVideoFragment) mFragment).refreshData(vodBean);
            }
        }
        // Stops the audio branch below from unboxing a null position.
        if (eventBean.object == null) {
            return;
        }
        if ("audio_change".equals(eventBean.action)) {
            int position = (int) eventBean.object;
            if(mFragment instanceof ModVodStyle4DetailNewAudioFragment) {
                BaseSimpleRecycleAdapter adapter = ((ModVodStyle4DetailNewAudioFragment) mFragment).getAdapter();
                if (adapter != null) {
                    // Positions at or past the item count are ignored, so with 5 items only 0 to 4
                    // start playback.
                    if (position < adapter.getAdapterItemCount()) {
                        VodBean vodBean = (VodBean) adapter.getItems().get(position);
                        ((ModVodStyle4DetailNewAudioFragment) mFragment).loadVideoHandler(vodBean, position);
                    }
                }
            }
        }
    }
}
