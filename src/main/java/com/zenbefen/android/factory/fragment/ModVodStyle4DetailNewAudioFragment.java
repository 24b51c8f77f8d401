/*
 * Runs a full-screen player for a list of on-demand audio programs, while the playback itself
 * happens in AudioService. The fragment drives the service by posting messages to mHandler, and
 * each message becomes one service start intent with a "state" extra. It learns what the service
 * did through four broadcast receivers whose actions are built from the package name. The playlist
 * lives in the adapter of a program dialog, which pages it in from the "vod" api through
 * getPlayListRequest. After a refresh, the entry at nowPosition is loaded through
 * loadVideoHandler. The string field play mirrors the playback state and decides what the
 * play/pause button does; setAnimation spins the round logo to match.
 */
package com.zenbefen.android.factory.fragment;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ModVodStyle4DetailNewAudioAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modvodstyle4.R;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.NoDragSeekBar;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.Vod4DetailNewAudioProgramDialog;
import com.zenbefen.android.factory.views.floatwindow.FloatWindowService;
import com.zenbefen.android.factory.views.floatwindow.util.FloatViewUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ModVodStyle4DetailNewAudioFragment extends BaseSimpleFragment {
    /**
     * Id of the current program. It starts from the arguments, is replaced by each
     * loadVideoHandler call, and goes into the outLink map built for the service.
     */
    private String id_2;
    private String column_id;
    /**
     * Stays null until loadVideoHandler runs, so share and goComment do nothing before a program
     * is loaded.
     */
    private VodBean nowBean;
    /**
     * Playlist index of the current program; -1 means none is known. getPlayListRequest uses it to
     * size the first page, and setSelect uses it to pick the entry to start.
     */
    private int nowPosition;
    /**
     * Holds "play", "playing", "pause", whatever the media-state broadcast carries, or the value
     * restored in onResume. actionPause reads it to choose between pausing, resuming or asking the
     * user to pick a program.
     */
    private String play;
    /**
     * These are the message codes for mHandler. STATE_PLAY starts the url carried in msg.obj,
     * STATE_PLAYING resumes, and STATE_PAUSE pauses.
     */
    private static final int STATE_PLAY = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;
    private ImageView vod4_detail_audio_back_iv;
    private TextView vod4_detail_audio_title_tv;
    private ImageView vod4_detail_audio_share_iv;
    private ImageView vod4_detail_audio_logo_iv;
    private CircleImageView vod4_detail_audio_logo_civ;
    private TextView vod4_detail_audio_current_time_tv;
    private NoDragSeekBar vod4_detail_audio_seek;
    private TextView vod4_detail_audio_total_time_tv;
    private ImageView vod4_detail_audio_play_previous_iv;
    private ImageView vod4_detail_audio_play_pause_iv;
    private ImageView vod4_detail_audio_play_next_iv;
    private ImageView vod4_detail_audio_playlist_iv;
    private ImageView vod4_detail_audio_comment_iv;
    private Vod4DetailNewAudioProgramDialog newAudioProgramDialog;
    /**
     * Created together in onStart and unregistered in onDetach; a non-null playReceiver marks the
     * set as registered.
     */
    private PlayCompletionBroadCastReceiver playReceiver;
    private MyProgressBroadCastReceiver progressReceiver;
    private TelephoneBroadcastReceiver telReceiver;
    private MediaStateBroadcastReceiver stateReceiver;

    /**
     * Each message becomes one AudioService intent, followed by the matching button icon, logo
     * spin and play value, so the screen changes right away without waiting for the state
     * broadcast.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_PLAY:
                    AudioService.MODE = "vod";
                    Intent intent = new Intent(mContext, AudioService.class);
                    intent.putExtra("state", "play");
                    // msg.obj + "" turns the url object into a String; loadVideoHandler only posts
                    // non-empty urls.
                    intent.putExtra("url", msg.obj + "");
                    Map<String, String> map = new HashMap<>();
                    map.put("id", id_2);
                    map.put("column_id", column_id);
                    // The same outLink goes both into the intent extra and into the static
                    // AudioService.outLink. It is built from sign, the fixed target name and the
                    // current id_2 and column_id.
                    intent.putExtra("outLink", Go2Util.join(sign, "ModVodStyle4Detail1Player", map));
                    AudioService.outLink = Go2Util.join(sign, "ModVodStyle4Detail1Player", map);
                    mContext.startService(intent);
                    ThemeUtil.setImageResource(mContext,vod4_detail_audio_play_pause_iv, R.drawable.vod4_detail_audio_play_pause_icon);
                    setAnimation(true);
                    play = "play";
                    break;
                case STATE_PLAYING:
                    // Unlike STATE_PLAY, this intent carries no url, only the "playing" state.
                    Intent i = new Intent(mContext, AudioService.class);
                    i.putExtra("state", "playing");
                    mContext.startService(i);
                    ThemeUtil.setImageResource(mContext,vod4_detail_audio_play_pause_iv, R.drawable.vod4_detail_audio_play_pause_icon);
                    setAnimation(true);
                    play = "playing";
                    break;
                case STATE_PAUSE:
                    Intent intent2 = new Intent(mContext, AudioService.class);
                    intent2.putExtra("state", "pause");
                    mContext.startService(intent2);
                    ThemeUtil.setImageResource(mContext,vod4_detail_audio_play_pause_iv, R.drawable.vod4_detail_audio_play_icon);
                    setAnimation(false);
                    play = "pause";
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * The animator is created on the first setAnimation call. The listener and timer drive the
     * pause emulation in MyAnimatorUpdateListener.
     */
    private ObjectAnimator animator = null;
    private MyAnimatorUpdateListener animatorUpdateListener = null;
    private CountDownTimer timer = null;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The content view is inflated and wired only once, and later calls reuse it. Before it is
        // returned it is removed from any old parent, because Android throws when a view that
        // still has a parent is added again.
        if (mContentView == null) {
            mContentView = mLayoutInflater.inflate(R.layout.vod4_detail_new_audio_layout, null);
            actionBar.setHide_actionBar(true);
            actionBar.setVisibility(View.GONE);
            getDataFromArguments();
            initView();
            setListener();
        }
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    /**
     * Returns null until initView has built the dialog.
     */
    public BaseSimpleRecycleAdapter getAdapter() {
        if (newAudioProgramDialog != null) {
            return newAudioProgramDialog.getAdapter();
        }
        return null;
    }

    /**
     * Missing arguments give empty id and column strings. The position comes from the arguments
     * when they hold one, otherwise from the "vod_play_position" preference that loadVideoHandler
     * writes, and -1 when neither has it. For example, no argument and a stored 5 gives
     * nowPosition 5.
     */
    private void getDataFromArguments() {
        Bundle bundle = getArguments();
        id_2 = bundle != null ? bundle.getString("id", "") : "";
        column_id = bundle != null ? bundle.getString("column_id", "") : "";
        // A stored argument of -1 counts the same as no argument.
        if (bundle != null && bundle.getInt("vod_play_position", -1) != -1) {
            nowPosition = bundle.getInt("vod_play_position", -1);
        } else {
            nowPosition = mSharedPreferenceService.get("vod_play_position", -1);
        }
    }

    private void initView() {
        vod4_detail_audio_back_iv = mContentView.findViewById(R.id.vod4_detail_audio_back_iv);
        vod4_detail_audio_title_tv = mContentView.findViewById(R.id.vod4_detail_audio_title_tv);
        vod4_detail_audio_share_iv = mContentView.findViewById(R.id.vod4_detail_audio_share_iv);
        vod4_detail_audio_logo_iv = mContentView.findViewById(R.id.vod4_detail_audio_logo_iv);
        // Both logos are square and scale with Variable.WIDTH. With WIDTH 1080, the outer image is
        // 864 px square and the circle is 540 px square.
        vod4_detail_audio_logo_iv.getLayoutParams().width = (int) (.8 * Variable.WIDTH);
        vod4_detail_audio_logo_iv.getLayoutParams().height = (int) (.8 * Variable.WIDTH);
        vod4_detail_audio_logo_civ = mContentView.findViewById(R.id.vod4_detail_audio_logo_civ);
        vod4_detail_audio_logo_civ.getLayoutParams().width = (int) (.5 * Variable.WIDTH);
        vod4_detail_audio_logo_civ.getLayoutParams().height = (int) (.5 * Variable.WIDTH);
        vod4_detail_audio_current_time_tv = mContentView.findViewById(R.id.vod4_detail_audio_current_time_tv);
        vod4_detail_audio_seek = mContentView.findViewById(R.id.vod4_detail_audio_seek);
        vod4_detail_audio_total_time_tv = mContentView.findViewById(R.id.vod4_detail_audio_total_time_tv);
        vod4_detail_audio_play_previous_iv = mContentView.findViewById(R.id.vod4_detail_audio_play_previous_iv);
        vod4_detail_audio_play_pause_iv = mContentView.findViewById(R.id.vod4_detail_audio_play_pause_iv);
        vod4_detail_audio_play_next_iv = mContentView.findViewById(R.id.vod4_detail_audio_play_next_iv);
        vod4_detail_audio_playlist_iv = mContentView.findViewById(R.id.vod4_detail_audio_playlist_iv);
        vod4_detail_audio_comment_iv = mContentView.findViewById(R.id.vod4_detail_audio_comment_iv);
        // The dialog owns the playlist adapter. Its load-more callback passes isFirst on as the
        // refresh flag, so the first load restarts at offset 0.
        newAudioProgramDialog = new Vod4DetailNewAudioProgramDialog(mContext, module_data, new Vod4DetailNewAudioProgramDialog.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RecyclerListener recyclerLayout, boolean isFirst) {
                getPlayListRequest(recyclerLayout, isFirst);
            }
        });
    }

    private void setListener() {
        vod4_detail_audio_share_iv.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                share();
            }
        });

        vod4_detail_audio_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        vod4_detail_audio_comment_iv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goComment();
            }
        });

        vod4_detail_audio_play_pause_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionPause();
            }
        });

        // On release, the current progress is broadcast on the package's ".seekBar" action. The
        // progress receiver below fills the bar with a percentage, so this value is a percentage
        // too.
        vod4_detail_audio_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intent intent = new Intent(mContext.getPackageName() + ".seekBar");
                intent.putExtra("seekBarPosition", seekBar.getProgress());
                mContext.sendBroadcast(intent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A user drag while not in "play" switches the button to the pause icon and sets
                // play to "play" locally; no intent is sent to the service here.
                if (fromUser && !TextUtils.equals(play, "play")) {
                    ThemeUtil.setImageResource(mContext,vod4_detail_audio_play_pause_iv, R.drawable.vod4_detail_audio_play_pause_icon);
                    play = "play";
                }
            }
        });

        vod4_detail_audio_playlist_iv.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                if (newAudioProgramDialog != null) {
                    newAudioProgramDialog.show();
                }
            }
        });

        vod4_detail_audio_play_next_iv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goNextAudio();
            }
        });

        vod4_detail_audio_play_previous_iv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goPreAudio();
            }
        });

        // Tapping the row already playing toggles pause through actionPause, and tapping any other
        // row loads that program.
        if (newAudioProgramDialog != null) {
            newAudioProgramDialog.getAdapter().setOnClickListener(new ModVodStyle4DetailNewAudioAdapter.OnClickListener() {
                @Override
                public void setOnClickListener(VodBean bean, int position) {
                    if (nowPosition == position) {
                        actionPause();
                    } else {
                        loadVideoHandler(bean, position);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the button and spin from the "audio_play_state" preference. Empty or unknown
        // values are shown as not playing.
        play = mSharedPreferenceService.get("audio_play_state", "");
        if ("play".equals(play) || "playing".equals(play)) {
            ThemeUtil.setImageResource(mContext,vod4_detail_audio_play_pause_iv, R.drawable.vod4_detail_audio_play_pause_icon);
            setAnimation(true);
        } else if ("pause".equals(play)) {
            ThemeUtil.setImageResource(mContext,vod4_detail_audio_play_pause_iv, R.drawable.vod4_detail_audio_play_icon);
            setAnimation(false);
        } else {
            ThemeUtil.setImageResource(mContext,vod4_detail_audio_play_pause_iv, R.drawable.vod4_detail_audio_play_icon);
            setAnimation(false);
        }
        // A running floating window service is stopped 100 ms later through mHandler.
        if (Util.isServiceRunning("com.zenbefen.android.factory.views.floatwindow.FloatWindowService")) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent server = new Intent(mContext, FloatWindowService.class);
                    mContext.stopService(server);
                }
            }, 100);
        }

    }

    /**
     * Toggles between pause and resume from play. With no state yet, for example before any
     * program was loaded, it only shows a toast.
     */
    private void actionPause() {
        if ("play".equals(play) || "playing".equals(play)) {
            mHandler.sendEmptyMessage(STATE_PAUSE);
        } else if ("pause".equals(play)) {
            mHandler.sendEmptyMessage(STATE_PLAYING);
        } else {
            showToast(Util.getString(R.string.vod_select_program), 0);// 请选择一个节目播放
        }

    }

    /**
     * Steps back one entry and wraps from the first to the last. With 5 items and selected 0 it
     * loads index 4; with selected 3 it loads index 2. A fast double click is ignored. Any
     * exception, such as get(-1) on an empty list, is caught and printed.
     */
    private void goPreAudio() {
        try {
            if (Util.isFastDoubleClick()) return;
            if (newAudioProgramDialog != null && newAudioProgramDialog.getAdapter() != null) {
                BaseSimpleRecycleAdapter adapter = newAudioProgramDialog.getAdapter();
                int selected = adapter.getSelected();
                int itemCount = adapter.getAdapterItemCount();
                if ((selected - 1) < 0) {
                    VodBean bean = (VodBean) adapter.getItems().get(itemCount - 1);
                    adapter.setSelected(itemCount - 1);
                    loadVideoHandler(bean, itemCount - 1);
                } else {
                    VodBean bean = (VodBean) adapter.getItems().get(selected - 1);
                    adapter.setSelected(selected - 1);
                    loadVideoHandler(bean, selected - 1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps forward one entry and wraps from the last to the first. With 5 items and selected 4 it
     * loads index 0. The completion receiver calls this too, so the playlist keeps playing in a
     * loop; the fast double click guard also applies to those calls.
     */
    private void goNextAudio() {
        try {

            if (Util.isFastDoubleClick()){
                return;
            }
            if (newAudioProgramDialog != null && newAudioProgramDialog.getAdapter() != null) {
                BaseSimpleRecycleAdapter adapter = newAudioProgramDialog.getAdapter();
                int selected = adapter.getSelected();
                int itemCount = adapter.getAdapterItemCount();
                if ((selected + 1) >= itemCount) {
                    VodBean bean = (VodBean) adapter.getItems().get(0);
                    adapter.setSelected(0);
                    loadVideoHandler(bean, 0);
                } else {
                    VodBean bean = (VodBean) adapter.getItems().get(selected + 1);
                    adapter.setSelected(selected + 1);
                    loadVideoHandler(bean, selected + 1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of the column's programs into the dialog adapter. A load-more continues
     * from the current item count. A refresh starts at 0 and widens count so that nowPosition
     * lands in the first page.
     */
    private void getPlayListRequest(final RecyclerListener recyclerLayout, final boolean isRefresh) {
        final BaseSimpleRecycleAdapter adapter = recyclerLayout.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = Variable.DEFAULT_COUNT;
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getAdapterItemCount();
        } else {
            // With DEFAULT_COUNT 20 and nowPosition 25, count becomes 26, so entries 0 to 25 come
            // back and setSelect can reach index 25.
            if (nowPosition + 1 > Variable.DEFAULT_COUNT) {
                count = nowPosition + 1;
            }
        }

        String url = ConfigureUtils.getUrl(api_data, "vod") ;
        // The parameters are appended with "&" to the configured "vod" url.
        url += ("&count=" + count + "&column_id=" + column_id + "&offset=" + offset);


        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isValidData(mActivity, response, false)) {
                    ArrayList<VodBean> beans = null;
                    // A parse exception leaves beans null, and the code then treats it as an empty
                    // page.
                    try {
                        beans = VodJsonParse.getVodDetailList(response);
                    } catch (Exception e) {
                    }
                    if (beans != null && beans.size() > 0) {
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        adapter.appendData(beans);
                        // Further pull-loading stays on only when a full page came back; a short
                        // page means the list has ended.
                        recyclerLayout.setPullLoadEnable(beans.size() >= Variable.DEFAULT_COUNT);
                        // Only a refresh restarts playback at the saved position; load-more pages
                        // just append.
                        if (isRefresh && newAudioProgramDialog != null && newAudioProgramDialog.getAdapter() != null) {
                            setSelect(beans);
                        }
                    } else {
                        // An empty refresh clears the list and shows the empty view, while an
                        // empty load-more keeps the existing items and shows a toast.
                        if (isRefresh) {
                            adapter.clearData();
                            recyclerLayout.showEmpty();
                        } else {
                            showToast(ResourceUtils.getString(mContext, R.string.no_more_data));// "没有更多数据"
                        }
                        recyclerLayout.setPullLoadEnable(false);
                    }
                    recyclerLayout.showData(true);
                } else {
                    // Invalid data on a refresh clears the list; on a load-more it only stops
                    // further paging.
                    if (isRefresh) {
                        adapter.clearData();
                        recyclerLayout.showData(false);
                    } else {
                        recyclerLayout.setPullLoadEnable(false);
                        showToast(ResourceUtils.getString(mContext, R.string.no_more_data));// "没有更多数据"
                    }

                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String response) {
                // The failure view appears only on a refresh, since a load-more still has items to
                // show. The refresh indicator is stopped in both cases.
                if (isRefresh) {
                    recyclerLayout.showFailure();
                }
                recyclerLayout.stopRefresh();
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, ResourceUtils
                            .getString(R.string.error_connection), 100);
                }
            }
        });
    }

    /**
     * Starts the program at nowPosition once a refreshed page has arrived. It does nothing when no
     * position is known, and when the position lies beyond the fetched list. For example,
     * nowPosition 25 with 26 beans loads index 25.
     */
    private void setSelect(ArrayList<VodBean> beans) {
        if (beans == null || beans.size() == 0 || nowPosition == -1) {
            return;
        }
        if (nowPosition < beans.size()) {
            loadVideoHandler(beans.get(nowPosition), nowPosition);
            if (newAudioProgramDialog != null && newAudioProgramDialog.getAdapter() != null) {
                newAudioProgramDialog.getAdapter().setSelected(nowPosition);
            }
        }
    }

    /**
     * Needs nowBean, which only loadVideoHandler sets; before that a tap does nothing. A non-empty
     * default share link wins.
     * Otherwise the content url gets the outlink parameters, joined with "&" when it already has a
     * query and "?" when not. With neither, the link is empty.
     */
    public void share() {
        if (nowBean == null) {
            return;
        }
        String share_content = Util.getString(R.string.vod_i_use) + "@" + Variable.APP_NAME + Util.getString(R.string.vod_client_watch) + "《" + nowBean.getTitle() + "》 ";
        Bundle data = new Bundle();
        data.putString("title", nowBean.getTitle());
        data.putString("content", share_content);
        data.putString("module", sign);
        String url = "";
        if (!TextUtils.isEmpty(Variable.SHARE_Default_Link)) {
            url = Variable.SHARE_Default_Link + "pages/dianbo/index.html?id=" + nowBean.getId();
        } else if (!Util.isEmpty(nowBean.getContent_url())) {
            url = nowBean.getContent_url().contains("?") ? nowBean.getContent_url() + "&_hgOutLink=vod/NewsDetail&id=" + nowBean.getId()
                    : nowBean.getContent_url() + "?_hgOutLink=vod/NewsDetail&id=" + nowBean.getId();
        }
        data.putString("content_url", url);
        data.putString("pic_url", nowBean.getIndexpic());
        Go2Util.goShareActivity(mContext, sign, data, null);
    }

    /**
     * Comments open only when a bean is loaded and has a module id.
     */
    private void goComment() {
        if (nowBean != null && !TextUtils.isEmpty(nowBean.getModule_id())) {
            Bundle b = new Bundle();
            b.putString("cmid", nowBean.getContent_fromid());
            b.putString("app_uniqueid", nowBean.getBundle_id());
            b.putString("mod_uniqueid", nowBean.getModule_id());
            b.putString("content_id", nowBean.getContent_id());
            b.putString("column_id", column_id);
            Go2Util.goToComment(mContext, sign, false, b);
        }
    }

    /**
     * Left empty, so this screen takes no action on this callback.
     */
    @Override
    public void left2Right() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receivers stay registered from the first start until onDetach, so a return from the
        // background registers no second set.
        if (playReceiver != null) {
            return;
        }
        playReceiver = new PlayCompletionBroadCastReceiver();
        IntentFilter filter = new IntentFilter(mContext.getPackageName() + ".complete");
        mContext.registerReceiver(playReceiver, filter);

        progressReceiver = new MyProgressBroadCastReceiver();
        IntentFilter filter2 = new IntentFilter(mContext.getPackageName() + ".progress");
        mContext.registerReceiver(progressReceiver, filter2);

        telReceiver = new TelephoneBroadcastReceiver();
        IntentFilter filter3 = new IntentFilter(mContext.getPackageName() + ".telephone");
        mContext.registerReceiver(telReceiver, filter3);

        stateReceiver = new MediaStateBroadcastReceiver();
        IntentFilter filter4 = new IntentFilter(mContext.getPackageName() + ".media.state");
        mContext.registerReceiver(stateReceiver, filter4);
    }

    /**
     * Reaching the end of one program moves on to the next one through goNextAudio, which wraps at
     * the end of the list.
     */
    private class PlayCompletionBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            goNextAudio();
        }
    }

    /**
     * Turns the service's position and total into a seek bar percentage and two time labels. For
     * example, position 30000 and total 120000 gives 30000 * 100 / 120000 = 25. A total of 0 or
     * less is skipped, which also avoids dividing by zero.
     */
    private class MyProgressBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long nowPositionTime = intent.getLongExtra("position", 0);
            long totalTime = intent.getLongExtra("total", 0);
            if (totalTime > 0) {
                int progress = (int) ((nowPositionTime * 100) / totalTime);
                vod4_detail_audio_seek.setProgress(progress);
                vod4_detail_audio_seek.invalidate();

                String timeString = Util.generateTime(nowPositionTime);
                vod4_detail_audio_current_time_tv.setText(timeString);
                String totalString = Util.generateTime(totalTime);
                vod4_detail_audio_total_time_tv.setText(totalString);
            }
        }
    }

    /**
     * Shows the pause state with the video_player_pause drawable and sets play to "pause", leaving
     * the logo spin untouched.
     */
    private class TelephoneBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ThemeUtil.setImageResource(mContext,vod4_detail_audio_play_pause_iv, R.drawable.video_player_pause);
            play = "pause";
        }

    }

    /**
     * Takes the service's reported state as play. "pause" and "stop" show the play icon and halt
     * the spin, and "playing" shows the pause icon and resumes it. Any other value only changes
     * play.
     */
    private class MediaStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            play = intent.getStringExtra("state");
            if (play.equals("pause")) {
                ThemeUtil.setImageResource(mContext,vod4_detail_audio_play_pause_iv, R.drawable.vod4_detail_audio_play_icon);
                setAnimation(false);
            }
            if (play.equals("playing")) {
                ThemeUtil.setImageResource(mContext,vod4_detail_audio_play_pause_iv, R.drawable.vod4_detail_audio_play_pause_icon);
                setAnimation(true);
            }
            if (play.equals("stop")) {
                ThemeUtil.setImageResource(mContext,vod4_detail_audio_play_pause_iv, R.drawable.vod4_detail_audio_play_icon);
                setAnimation(false);
            }
        }
    }

    /**
     * Unregisters the four receivers registered in onStart. It then clears pending handler
     * messages, drops the handler and cancels and drops the animator.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (playReceiver != null) {
            mContext.unregisterReceiver(playReceiver);
        }
        if (progressReceiver != null) {
            mContext.unregisterReceiver(progressReceiver);
        }
        if (telReceiver != null) {
            mContext.unregisterReceiver(telReceiver);
        }
        if (stateReceiver != null) {
            mContext.unregisterReceiver(stateReceiver);
        }
        // 如果无wifi,退出详情,继续播放
        if (!Util.isWifiActive(mContext)) {
            // The tip appears only when wifi is inactive and AudioService reports that it is
            // playing.
            if (AudioService.playing) {
                showToast(mContext.getString(R.string.audio_playing_tip), 100);
            }

        }
        // After this, mHandler is null, so the fragment can post no further player messages.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Makes the given entry the current program and starts it. The order matters: nowBean is set
     * before saveSharePre, which reads it. The preferences record the pick so that
     * getDataFromArguments and the floating player can restore it later.
     */
    public void loadVideoHandler(VodBean bean, int position) {
        newAudioProgramDialog.getAdapter().setSelected(position);
        id_2 = bean.getId();
        nowBean = bean;
        nowPosition = position;
        saveSharePre();
        mSharedPreferenceService.put("column_id", bean.getColumn_id());
        mSharedPreferenceService.put("vod_play_name", bean.getTitle());
        mSharedPreferenceService.put("vod_play_program", bean.getTitle());
        mSharedPreferenceService.put("vod_play_logo", bean.getIndexpic());
        mSharedPreferenceService.put("vod_play_id", bean.getId());
        mSharedPreferenceService.put("vod_play_url", bean.getVideo());
        mSharedPreferenceService.put("vod_play_position", position);

        // The title, logo and preferences are updated before the checks below, so a missing
        // network or an empty url still shows the chosen program but starts nothing.
        vod4_detail_audio_title_tv.setText(bean.getTitle());
        ImageLoaderUtil.loadingImg(mContext, bean.getIcon(), vod4_detail_audio_logo_civ, R.drawable.vod_detail_audio_top_pic, Util.toDip(80), Util.toDip(80));
        String url = bean.getVideo();
        if (!Util.isConnected()) {// 没有网络连接
            showToast(R.string.no_connection, 100);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The url travels in msg.obj to the STATE_PLAY branch of mHandler, which starts
        // AudioService with it.
        Message msg = new Message();
        msg.what = STATE_PLAY;
        msg.obj = url;
        mHandler.sendMessage(msg);
    }

    /**
     * Hands the current bean, the whole adapter list and its picture to
     * FloatViewUtil.saveMusic2DBTask; it does nothing while nowBean is null.
     */
    private void saveSharePre() {
        if (nowBean != null) {
            FloatViewUtil.saveMusic2DBTask(mContext, nowBean, newAudioProgramDialog.getAdapter().getItems(), nowBean.getIndexpic(), false);
        }
    }

    /**
     * The first call creates and starts a linear rotation of the round logo from -1 to 359 degrees
     * over 20000 ms, repeating endlessly. Later calls only set or clear the listener's pause flag,
     * and resuming clears it only when it was set.
     */
    @SuppressLint("NewApi")
    private void setAnimation(boolean isPlay) {
        if (null == animatorUpdateListener) {
            animatorUpdateListener = new MyAnimatorUpdateListener();
        }
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(vod4_detail_audio_logo_civ, "rotation", -1f, 359f);
            animator.setDuration(20000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addUpdateListener(animatorUpdateListener);
            animator.start();
        } else {
            if (isPlay) {
                if (animatorUpdateListener.isPause()) {
                    animatorUpdateListener.play();
                }
            } else {
                animatorUpdateListener.pause();
            }
        }
    }

    /**
     * Emulates pausing the rotation by freezing its visible value while the animator keeps
     * running. isPause is the request from setAnimation, and isPaused marks that the frozen
     * fraction and play time are already saved. fraction and mCurrentPlayTime hold that snapshot.
     */
    class MyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private boolean isPause = false;
        private boolean isPaused = false;
        private float fraction = 0;
        private long mCurrentPlayTime = 0;

        public boolean isPause() {
            return isPause;
        }

        public void pause() {
            isPause = true;
        }

        /**
         * Clearing isPaused as well makes the next pause take a fresh snapshot instead of reusing
         * the old fraction.
         */
        public void play() {
            isPause = false;
            isPaused = false;
        }


        @SuppressLint("NewApi")
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // On the first frame after a pause request, the current play time and fraction are
            // saved, and the interpolator is swapped for one that always returns that fraction, so
            // the logo holds its angle.
            if (isPause) {
                // 暂停时保存动画进度
                if (!isPaused) {
                    mCurrentPlayTime = animation.getCurrentPlayTime();
                    fraction = animation.getAnimatedFraction();
                    animation.setInterpolator(new TimeInterpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            return fraction;
                        }
                    });
                    isPaused = true;
                }
                // The single timer fires after one frame delay and rewinds the animator to the
                // saved play time. It is restarted on every frame while paused, so the animator's
                // clock never moves far from the snapshot and resuming continues from the same
                // angle.
                if (timer == null) {
                    timer = new CountDownTimer(ValueAnimator.getFrameDelay(), ValueAnimator.getFrameDelay()) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            if (null != animator && null != animatorUpdateListener) {
                                animator.setCurrentPlayTime(mCurrentPlayTime);
                            }
                        }
                    }.start();
                } else {
                    timer.start();
                }
            } else {
                // Once unpaused, a null interpolator makes ValueAnimator fall back to linear
                // interpolation, which drops the constant one.
                animation.setInterpolator(null);
            }
        }
    }
}
