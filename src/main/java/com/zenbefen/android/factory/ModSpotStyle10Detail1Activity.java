/*
 * Shows one live topic: a 16:9 video or still image on top, a pager with live posts on page 0 and
 * chat on page 1, and a bottom bar for comments, hearts and gifts. onCreate reads module settings
 * and the launch bundle, builds the views, player and pages, wires listeners, then requests the
 * detail; the reply, or the cached copy if the request fails, goes to setData2View, which picks
 * countdown, video or image. A Handler repeats a 30-second poll for gifts and heart totals while
 * comments are open. openComment, openGift, hasReportAuthority and the current page decide the
 * bottom bar whenever setReportAuthority runs.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.ModSpotStyle10DetailPagerAdapter;
import com.zenbefen.android.factory.anim.Spot10XYZAnimation;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.Spot4LiveMessageBean;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.bean.SpotGiftContentBean;
import com.zenbefen.android.factory.bean.SpotLiveGiftBean;
import com.zenbefen.android.factory.bean.SpotLiveInfo;
import com.zenbefen.android.factory.bean.SpotLiveListGiftBean;
import com.zenbefen.android.factory.danma.DanmakuUtil;
import com.zenbefen.android.factory.fragment.ModSpotStyle10DetailChatFragment;
import com.zenbefen.android.factory.fragment.ModSpotStyle10DetailLiveFragment;
import com.zenbefen.android.factory.listener.SpotLiveSendGiftListener;
import com.zenbefen.android.factory.listener.SpotNewHeartSyncListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.notification.RadioNotification;
import com.zenbefen.android.factory.player.OnCompletionListener;
import com.zenbefen.android.factory.player.VideoPlayListener;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.popupwindos.ModSpotStyle10DetailCameraPop;
import com.zenbefen.android.factory.popupwindos.SpotLiveGiftWindow;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotApiUtils;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.ThirdStatisticsUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.util.ui.SystemBarTintUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ModSpotStyle10DetailFavorLayout;
import com.zenbefen.android.factory.views.SpotLiveSendGiftAnim;
import com.zenbefen.android.factory.views.tab.magicindicator.MagicIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As a VideoPlayListener this activity receives the player's callbacks (fullScreen, share, back,
 * comment), and as a SendDanMuMessageListener it gets the bullet-comment text typed inside the
 * player, which sendDanMuMessage posts to the server.
 */
public class ModSpotStyle10Detail1Activity extends BaseSimpleActivity implements VideoPlayListener, VideoPlayerBase.SendDanMuMessageListener {

    protected View mContentView;
    /**
     * These four constants have the same values as the literal keys that sharePage writes into the
     * share bundle, so code reading that bundle can use either.
     */
    public static final String SHARE_BUNDLE_ID = "bundle_id";
    public static final String SHARE_MODULE_ID = "modle_id";
    public static final String SHARE_COLUMN_ID = "column_id";
    public static final String SHARE_CONTENT_FROMID = "content_fromid";
    private MagicIndicator titleView;
    private RelativeLayout mSpot6_detail1_view;
    private RelativeLayout mSpot6_detail1_tab_view;
    private ImageView mSpot6_detail1_header_bg;
    private TextView mSpot6_detail1_title;
    private LinearLayout mSpot6_detail1_camera_choice_view;
    private ImageView mSpot6_detail1_camera_choice_sign;
    private TextView mSpot6_detail1_camera_choice_tv;
    private RelativeLayout mSpot6_detail1_video_container_view;
    private RelativeLayout mSpot6_detail1_video_container;
    private VideoPlayerBase videoPlayer;
    private ImageView mSpot6_detail1_img;
    private LinearLayout mSpot6_detail1_notice_time_view;
    private TextView mSpot6_detail1_notice_time_tv;
    private MyViewPager mSpot6_detail1_viewpager;
    private TextView mSpot6_detail1_click_num;
    private RelativeLayout mSpot6_detail1_comment_view;
    private RelativeLayout mSpot6_detail1_zan_view;
    private ImageView mSpot6_detail1_zan_action;
    private TextView mSpot6_detail1_zan_num;
    private ImageView mSpot6_detail1_gift_action;
    private EditText mSpot6_detail1_comment_edit;
    private CircleImageView mSpot6_detail1_comment_header;
    private TextView mSpot6_detail1_comment_tv;
    private ImageView mSpot6_detail1_comment_send;
    private ModSpotStyle10DetailFavorLayout mSpot6_detail1_heart_layout;
    protected View spot6_detail1_gift_anim;
    protected View view_gift_anim_b;
    protected View view_gift_anim_a;
    /**
     * After setPagerView this list holds exactly two pages: the live fragment at index 0 and the
     * chat fragment at index 1. setReportAuthority, the gift poll and showGiftWindow all rely on
     * page 1 being the chat.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private ModSpotStyle10DetailChatFragment spotStyle6Detail1ChatFragment;
    private ModSpotStyle10DetailLiveFragment spotStyle6Detail1LiveFragment;
    private ModSpotStyle10DetailPagerAdapter modSpotStyle10DetailPagerAdapter;
    private String moduleSignForApi;
    private String topic_id;
    private String channel_id;
    /**
     * Start of the event in milliseconds, set by setNoticeView; the countdown ticker passes it to
     * setNoticeStartDate every second.
     */
    private long startTime;
    /**
     * Size of the header image slot, worked out once in initViews as the screen width less 16dp at
     * a 16:9 ratio, and reused whenever setNoticeView or goDetailImg loads an image.
     */
    private int imgWidth, imgHeight;

    /**
     * Index into infos of the camera now playing. The completion listener adds one and the
     * "refresh_spot_program" event sets it directly; loadVideo ignores any value outside
     * 0..infos.size()-1, so once the last camera finishes nothing more is loaded.
     */
    private int currentPlayerIndex = 0;
    private ArrayList<SpotLiveInfo> infos;
    private ModSpotStyle10DetailCameraPop spot6Detail1CameraPop;
    /**
     * Set in setData2View from the detail's tuwenol_manage field being "1".
     */
    private boolean isManage = false;
    /**
     * Delay of 30,000 ms between two runs of the GIFT_Heart_TIME poll in the Handler.
     */
    private static final int PERIOD_TIME = 30 * 1000;
    /**
     * Delay of 300 ms between two floating hearts while the Heart_TIME loop runs.
     */
    private static final int HEART_RATE = 300;
    /**
     * What codes for the Handler: GIFT_Heart_TIME is the repeating gift and heart poll, Heart_TIME
     * a repeating single heart, and Heart_Add one heart with no repeat, used to play hearts other
     * viewers sent.
     */
    public static final int GIFT_Heart_TIME = 0;
    public static final int Heart_TIME = 1;
    public static final int Heart_Add = 2;
    /**
     * onActivityResult refreshes the gift window's balance when a result comes back with this
     * request code.
     */
    private static final int REQCODE_BALANCE_RECHARGE = 4133;

    protected SpotLiveGiftWindow mGiftWindow;
    protected SpotLiveSendGiftAnim mSendGiftAnim;
    /**
     * Currency used for gifts; read from SpotApiUtils just before the gift window opens, and used
     * by the send listener to look up the balance and by SendGiftData to deduct the cost.
     */
    private String currencyType;
    /**
     * Heart counts. xin_num_sync is the total shown, raised by each local tap and by the server
     * total; start_xin_number is the part already reported. With 10 reported and 3 new taps,
     * xin_num_sync is 13, so syncHeartData sends 3 and moves start_xin_number to 13.
     */
    private int start_xin_number = 0;
    private int xin_num_sync = 0;
    private String heartSyncUrl;
    /**
     * Whether the gift animation area shows; starts from the giftDefaultState setting and follows
     * the toggle in the player.
     */
    private boolean open_gift_state = false;
    private boolean isShowRecharge = false;
    private boolean isOpenShare = false;//用于判断要不要显示分享按钮
    /**
     * True when the detail's is_comment is "1". It gates the 30-second poll in onResume and
     * onConfigurationChanged, and whether showComment shows the bottom bar at all.
     */
    private boolean openComment = false;
    private boolean openGift = false;
    /**
     * Whether the signed-in user may file reports; set by setFooterShow from the sort id or by the
     * member-group reply, and read by showReport and the comment click.
     */
    private boolean hasReportAuthority = false;

    private boolean spotReport = false; //是否开启爆料
    /**
     * Ticker that refreshes the countdown each second; released when the countdown reaches zero,
     * when starting it fails, and in onDestroy.
     */
    private ScheduledExecutorService scheduledExecutorServiceNotice;
    private boolean isPersistFloat = false;//是否持续飘心
    private SpotBean spotBean;
    private CloudStatisticsShareBean statisticsShareBean;
    private boolean reportIsNeedPermission = true; //爆料是否需要权限
    /**
     * Background playback setting. When true, onResume, onPause and onStop leave the player alone
     * and the notification plus broadcast receiver control it instead.
     */
    private boolean playerBack = false;//是否持续播放
    private RadioNotification mRadioNotification;
    private boolean shareTitleIsShowStatus = true;
    private Random randomColor = new Random();
    private int danmusendcolor;

    /**
     * Bottom-bar labels: footer1 is shown when a report can be filed from page 0, footer2 for
     * ordinary comments and as the edit box hint.
     */
    private String footer1 = "", footer2 = "";
    /**
     * Localized status label chosen from time_status in setData2View. loadVideo compares it with
     * the "living" string to mark the stream live, and sharePage puts it before the title.
     */
    private String spotStatus = "";

    private int newSpotCameraBgColor;
    private int newSpotTextColor;
    private int newSpotCommentColor;
    private String countStr;
    private int newSpotCommentBgColor;
    private String newSpotDetailConfigTitle;
    /**
     * Target of the next comment. thread_id answers a post on the live page and replyCommentId
     * answers a chat message; each entry point clears the other, and the placeholder click clears
     * both for a plain comment.
     */
    private String thread_id;
    private String replyCommentId;
    /**
     * The live post being answered and the TextView showing its comment count, kept so that
     * sendComment can raise the count by one after a successful reply.
     */
    private SpotBean liveItemBean;
    private TextView live_item_comment_num;
    /**
     * Tab titles built in customActionBar; a third title appears only when the detail has a config
     * link, and tapping it opens that link instead of a page.
     */
    private ArrayList<String> columnContent;


    /**
     * The order of steps matters: getConfiguration fills colors and footers that initViews uses,
     * getBundleData sets topic_id before the pages and the request are made, setListener needs the
     * fragments and player from initViews, and getDetailData comes last because its callbacks
     * touch all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are made anew with their listeners and the player (setPagerView); pages
        // restored from a saved state, as after recreate(), would have neither.
        super.onCreate(null);
        // Drops the window background, so only the inflated layout is drawn.
        getWindow().setBackgroundDrawable(null);
        mContentView = LayoutInflater.from(this).inflate(R.layout.spot10_detail1_layout, null, false);
        setContentView(mContentView, false);
        // With ADJUST_RESIZE the visible frame shrinks when the keyboard opens;
        // controlKeyboardLayout measures that shrink to lift the comment bar.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Runs before any stream address is picked, because getVideoUrl branches on the flag this
        // sets.
        setPlayerType();
        getConfiguration();
        getBundleData();
        initBaseViews(mContentView);
        initViews();
        initOther();
        initConfig();
        controlKeyboardLayout();
        setListener();
        getDetailData();
        // From here on onEventMainThread gets camera-switch and bullet-comment events; onDestroy
        // unregisters.
        EventUtil.getInstance().register(this);
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getModuleParams(mContext, "", "", "spot", topic_id, ""));
    }

    /**
     * Reads the sign, API module sign and topic id from the "extra" bundle. finish() does not end
     * onCreate, so with no bundle the remaining setup still runs with these fields unset.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getBundleExtra("extra");
        if (bundle == null) {
            finish();
            return;
        }
        // sign is the module sign used for events, player setup, login and every Go2Util jump on
        // this screen.
        sign = bundle.getString("sign");
        moduleSignForApi = bundle.getString("moduleSignForApi");
        topic_id = bundle.getString("id");
    }


    /**
     * Makes the bar transparent with a custom back icon. The share icon is added as menu id 3 only
     * when isOpenShare is set, and onMenuClick maps id 3 to sharePage(false).
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("");
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.setDividerColor(Color.TRANSPARENT);
        actionBar.setBackView(R.drawable.spot10_detail1_back_icon);

        isOpenShare = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0"), false);
        if (isOpenShare) {
            ImageView mImageView = new ImageView(mContext);
            ThemeUtil.setImageResource(mImageView, R.drawable.spot10_detail1_share_icon);
            mImageView.setPadding(Util.dip2px(8), Util.dip2px(12), Util.dip2px(12), Util.dip2px(10));
            actionBar.addMenu(3, mImageView, true);
        }

    }

    /**
     * Looks the named player class up by reflection; if it loads, the static
     * VideoPlayer.openQiuNiu flag is switched on. Nothing here sets it back to false, so once set
     * it stays set for the whole process.
     */
    private void setPlayerType() {
        Class<?> cl = null;
        try {
            cl = Class.forName("com.zenbefen.android.factory.QiNiuPlayer");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (cl != null) {
            VideoPlayer.openQiuNiu = true;
        }
    }

    private void getConfiguration() {
        open_gift_state = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/giftDefaultState", "0"), false);
        isShowRecharge = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowRecharge", "0"), false);
        spotReport = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/spotReport", "0"), false);
        // Persistent floating is off here; the Heart_TIME loop is only started where this flag is
        // true.
        isPersistFloat = false;
        reportIsNeedPermission = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/reportIsNeedPermission", "1"), true);
        shareTitleIsShowStatus = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/shareTitleIsShowStatus", "1"), true);
        playerBack = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/playerBack", "0"), false);

        newSpotCameraBgColor = ConfigureUtils.getMultiColor(module_data, "attrs/newSpotCameraBgColor", "#FB7023");
        newSpotTextColor = ConfigureUtils.getMultiColor(module_data, "attrs/newSpotTextColor", "#F84A0D");
        newSpotCommentColor = ConfigureUtils.getMultiColor(module_data, "attrs/newSpotCommentColor", "#FC8E41");
        newSpotCommentBgColor = ConfigureUtils.getMultiColor(module_data, "attrs/newSpotCommentBgColor", "#FFB76B");
        newSpotDetailConfigTitle = ConfigureUtils.getMultiValue(module_data, "attrs/newSpotDetailConfigTitle", ResourceUtils.getString(R.string.spot10_detail_config_title));

        // spotButtonPlaceholder holds up to two labels split by a comma. "Report,Comment" gives
        // footer1 "Report" and footer2 "Comment"; "a,b,c" sets only footer1 because the length is
        // 3; "a," splits to one element, so only footer1 is set; a value with no comma is ignored.
        String newSpotDetailCommentAttr = ConfigureUtils.getMultiValue(module_data, "attrs/spotButtonPlaceholder", "");
        if (!Util.isEmpty(newSpotDetailCommentAttr) && newSpotDetailCommentAttr.contains(",")) {
            String[] msgs = newSpotDetailCommentAttr.split(",");
            if (msgs != null && msgs.length > 0) {
                if (msgs.length >= 1) {
                    footer1 = msgs[0];
                }
                if (msgs.length == 2) {
                    footer2 = msgs[1];
                }
            }
        }
        // Any label left empty by the parsing falls back to a string resource, so both footers are
        // always non-empty before initViews uses footer2 as the hint.
        if (Util.isEmpty(footer1)) {
            footer1 = ResourceUtils.getString(R.string.spot_detail_footer01);
        }
        if (Util.isEmpty(footer2)) {
            footer2 = ResourceUtils.getString(R.string.spot_detail_footer02);
        }

        // With background playback on, a receiver on the application context takes the pause,
        // playing and stop commands that come in by broadcast, until onDestroy.
        if (playerBack) {
            spotBarBroadcastReceiver = new SpotBarBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter(mContext.getPackageName() + ".spotBarBroadcastReceiver");
            getApplicationContext().registerReceiver(spotBarBroadcastReceiver, intentFilter);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Binds views, sizes the header for a 16:9 slot, colors the comment bar, then creates the
     * player and the pager pages.
     */
    private void initViews() {
        mSpot6_detail1_view = findViewById(R.id.spot10_detail1_view);
        mSpot6_detail1_header_bg = findViewById(R.id.spot10_detail1_header_bg);
        mSpot6_detail1_title = findViewById(R.id.spot10_detail1_title);
        mSpot6_detail1_camera_choice_view = findViewById(R.id.spot10_detail1_camera_choice_view);
        mSpot6_detail1_camera_choice_tv = findViewById(R.id.spot10_detail1_camera_choice_tv);
        mSpot6_detail1_camera_choice_sign = findViewById(R.id.spot10_detail1_camera_choice_sign);
        mSpot6_detail1_video_container_view = findViewById(R.id.spot10_detail1_video_container_view);
        mSpot6_detail1_video_container = findViewById(R.id.spot10_detail1_video_container);
        mSpot6_detail1_img = findViewById(R.id.spot10_detail1_img);
        mSpot6_detail1_notice_time_view = findViewById(R.id.spot10_detail1_notice_time_view);
        mSpot6_detail1_notice_time_tv = findViewById(R.id.spot10_detail1_notice_time_tv);
        mSpot6_detail1_tab_view = findViewById(R.id.spot10_detail1_tab_view);
        mSpot6_detail1_viewpager = findViewById(R.id.spot10_detail1_viewpager);
        mSpot6_detail1_click_num = findViewById(R.id.spot10_detail1_click_num);
        mSpot6_detail1_comment_view = findViewById(R.id.spot10_detail1_comment_view);
        mSpot6_detail1_zan_view = findViewById(R.id.spot6_detail1_zan_view);
        mSpot6_detail1_zan_action = findViewById(R.id.spot6_detail1_zan_action);
        mSpot6_detail1_zan_num = findViewById(R.id.spot6_detail1_zan_num);
        mSpot6_detail1_gift_action = findViewById(R.id.spot6_detail1_gift_action);
        mSpot6_detail1_comment_edit = findViewById(R.id.spot6_detail1_comment_edit);
        mSpot6_detail1_comment_tv = findViewById(R.id.spot6_detail1_comment_tv);
        mSpot6_detail1_comment_header = findViewById(R.id.spot6_detail1_comment_header);
        mSpot6_detail1_comment_send = findViewById(R.id.spot6_detail1_comment_send);
        mSpot6_detail1_heart_layout = findViewById(R.id.spot6_detail1_heart_layout);
        spot6_detail1_gift_anim = findViewById(R.id.spot10_detail1_gift_anim);
        view_gift_anim_b = findViewById(R.id.view_gift_anim_b);
        view_gift_anim_a = findViewById(R.id.view_gift_anim_a);

        // The edit box starts with the comment hint; the reply listener swaps in a "reply to" hint
        // and other entry points put footer2 back.
        mSpot6_detail1_comment_edit.setHint(footer2);

        // Worked example: on a 1080-pixel-wide screen where 16dp is 48 pixels, the width is 1032
        // and the height 1032 * 9 / 16 = 580 after integer division.
        imgWidth = Variable.WIDTH - Util.dip2px(16);
        imgHeight = imgWidth * 9 / 16;

        // The header background spans the full width and reaches past the 16:9 slot by the status
        // bar height plus 120dp, so it sits behind the action bar, title and tabs too.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSpot6_detail1_header_bg.getLayoutParams();
        layoutParams.width = Variable.WIDTH;
        layoutParams.height = imgHeight + barHeight + Util.dip2px(120);
        mSpot6_detail1_header_bg.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mSpot6_detail1_img.getLayoutParams();
        layoutParams1.width = imgWidth;
        layoutParams1.height = imgHeight;
        mSpot6_detail1_img.setLayoutParams(layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mSpot6_detail1_notice_time_view.getLayoutParams();
        layoutParams2.width = imgWidth;
        layoutParams2.height = imgHeight;
        mSpot6_detail1_notice_time_view.setLayoutParams(layoutParams2);

        // Rounded backgrounds in the comment color: 12dp radius for the edit box and placeholder,
        // 6dp for the small heart counter.
        Drawable drawable = ShapeUtil.getDrawable(Util.dip2px(12), newSpotCommentColor);
        Drawable drawable1 = ShapeUtil.getDrawable(Util.dip2px(6), newSpotCommentColor);
        mSpot6_detail1_comment_edit.setBackgroundDrawable(drawable);
        mSpot6_detail1_comment_tv.setBackgroundDrawable(drawable);
        mSpot6_detail1_zan_num.setBackgroundDrawable(drawable1);
        mSpot6_detail1_comment_view.setBackgroundColor(newSpotCommentBgColor);

        // The player must exist before setPagerView, because the live fragment is given the player
        // instance.
        initVideoConfig();
        setPagerView();
    }

    /**
     * Builds the player in portrait at the same 16:9 size as the image slot and adds it to the
     * container. Bullet comments arrive by event rather than web socket, and sending them goes
     * through sendDanMuMessage.
     */
    private void initVideoConfig() {
        // Stores the gift default under "giftopen" before the player is built.
        mSharedPreferenceService.put("giftopen", open_gift_state);
        videoPlayer = VideoPlayer.getVideoPlayerPro(mActivity, 11);
        videoPlayer.setModule_sign(sign);
        videoPlayer.setVideoLayoutBaseData(sign, module_data, 16, 9, Variable.WIDTH - Util.dip2px(16)).setOnVideoPlayListener(this);
        int videoWidth = Variable.WIDTH - Util.dip2px(16);
        int videoHeight = videoWidth * 9 / 16;
        videoPlayer.setFixSize(videoWidth, videoHeight);
        videoPlayer.onOrientationPortrait();
        mSpot6_detail1_video_container.addView(videoPlayer);
        // Kept for sendDanMu, which adds incoming bullet comments to this player's layer.
        danmakuUtil = videoPlayer.getDanmakuUtil();
        videoPlayer.setLiveInteractive(true);
        videoPlayer.openVisual(false);
        videoPlayer.setTopShareBtnVisible(false);
        videoPlayer.disconnectWebSocket();
        /**
         * 固定action
         */
        videoPlayer.setHasFixedActionBar(true);

        videoPlayer.setDanMuUseWebSocket(false);
        videoPlayer.setSendDanMuMessageListener(this);

        // When a stream ends, the next camera is loaded; past the last camera loadVideo returns at
        // once and playback stops.
        videoPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onComplement() {
                currentPlayerIndex++;
                loadVideo();
            }
        });
    }


    /**
     * Clears and refills the shared page list with a new live and chat fragment. The adapter is
     * built only on the first call; later calls reuse it, and it sees the new fragments because it
     * holds the same list object.
     */
    private void setPagerView() {
        fragmentList.clear();

        spotStyle6Detail1LiveFragment = ModSpotStyle10DetailLiveFragment.newInstance(sign, topic_id, videoPlayer,
                isManage);
        spotStyle6Detail1ChatFragment = ModSpotStyle10DetailChatFragment.newInstance(this.sign, this.topic_id);
        fragmentList.add(spotStyle6Detail1LiveFragment);
        fragmentList.add(spotStyle6Detail1ChatFragment);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (modSpotStyle10DetailPagerAdapter == null) {
            modSpotStyle10DetailPagerAdapter = new ModSpotStyle10DetailPagerAdapter(fragmentManager, fragmentList);
        }
        mSpot6_detail1_viewpager.setAdapter(modSpotStyle10DetailPagerAdapter);
        mSpot6_detail1_viewpager.setCanScroll(true);
        mSpot6_detail1_viewpager.setCurrentItem(0);
    }

    /**
     * Runs after the detail has loaded, since the optional third tab depends on spotBean's config
     * link. It builds the indicator, hooks it to the pager and puts it in the tab bar.
     */
    private void customActionBar() {
        columnContent = new ArrayList<>();
        columnContent.add(ResourceUtils.getString(R.string.spot_live_tab_data2));
        columnContent.add(ResourceUtils.getString(R.string.spot_live_tab_data1));
        if (spotBean != null && !Util.isEmpty(spotBean.getConfiglink())) {
            columnContent.add(newSpotDetailConfigTitle);
        }
        titleView = new MagicIndicator(mContext);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // With fewer than five titles adjust mode is used; the counts here are two or three, so
        // that branch is always taken.
        if (columnContent.size() < 5) {
            commonNavigator.setAdjustMode(true);
        }
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return columnContent == null ? 0 : columnContent.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // Normal and selected colors match, so only the scale change, up to 1.05, marks
                // the selected tab.
                simplePagerTitleView.setNormalColor(newSpotTextColor);
                simplePagerTitleView.setSelectedColor(newSpotTextColor);
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setMaxScale(1.05f);

                simplePagerTitleView.setPadding(0, 0, 0, 0);

                simplePagerTitleView.setText(columnContent.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Index 2 has no pager page behind it; it only opens the config link, so
                        // the pager never moves to it.
                        if (index != 2) {
                            mSpot6_detail1_viewpager.setCurrentItem(index);
                        } else {
                            Go2Util.goTo(mContext, "", spotBean.getConfiglink(), null, null);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(mContext);
                indicator.setColors(newSpotTextColor);
                indicator.setLineWidth(Util.dip2px(32));
                indicator.setLineHeight(Util.dip2px(2));
                indicator.setRoundRadius(1f);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }
        });
        titleView.setNavigator(commonNavigator);
        // Adds a page-change listener each time customActionBar runs, so every successful load
        // adds one more.
        setViewPagerListener();
        initCusActionBar();
    }

    /**
     * Forwards scroll events to the indicator so the underline follows the swipe. A page change
     * also hides the keyboard and rebuilds the bottom bar, since the bar differs between the live
     * page and the chat.
     */
    private void setViewPagerListener() {
        mSpot6_detail1_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                titleView.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                titleView.onPageSelected(position);
                Util.hideSoftInput(mSpot6_detail1_viewpager);

                setReportAuthority();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                titleView.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Clears the tab bar before adding the indicator, so a repeat load replaces the strip instead
     * of stacking a second one.
     */
    protected void initCusActionBar() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Variable.WIDTH, Util.toDip(44));
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.setMargins(Util.dip2px(30), 0, Util.dip2px(30), 0);
        titleView.setLayoutParams(params);
        mSpot6_detail1_tab_view.removeAllViews();
        mSpot6_detail1_tab_view.addView(titleView);
    }

    /**
     * Overrides the global Variable.MODULE_API_KEY with the custom_appid of the module named by
     * moduleSignForApi, when both are set; onDestroy resets the key to null.
     */
    private void initConfig() {
        if (!TextUtils.isEmpty(moduleSignForApi)) {
            String globalId = ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(moduleSignForApi), "attrs/custom_appid", "");
            if (!TextUtils.isEmpty(globalId)) {
                Variable.MODULE_API_KEY = globalId;
            }
        }
    }

    /**
     * Creates the gift window and send animation. On send, the balance string for currencyType is
     * compared with goods_value times count: a balance of "50" with a gift worth 20 sent 3 times
     * costs 60, so the no-money dialog shows; an empty balance counts as 0.
     */
    private void initOther() {

        mGiftWindow = new SpotLiveGiftWindow(this, isShowRecharge);
        mSendGiftAnim = new SpotLiveSendGiftAnim(mContext, spot6_detail1_gift_anim, false);
        mGiftWindow.setOnSendGiftListener(new SpotLiveSendGiftListener() {
            @Override
            public void onLiveSendGift(final SpotLiveGiftBean item, final int num) {
                int cost;
                int cur = Util.isEmpty(SpotApiUtils.getCurrenyByType(currencyType)) ? 0 : Integer.parseInt(SpotApiUtils.getCurrenyByType(currencyType));
                cost = item.getGoods_value() * num;
                if (cur < cost) {
                    SpotUtil.showSpotSendGiftNoMoneyDialog(mContext);
                } else {
                    SendGiftData(item, num, cost);
                }
            }
        });
    }


    /**
     * Restarts the 30-second poll when comments are open, checking hasMessages first so a second
     * chain is never queued. The footer is recomputed because a login from another screen may have
     * changed the token or permissions.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!playerBack) {
            videoPlayer.onResume();
        }
        if (!handler.hasMessages(GIFT_Heart_TIME) && openComment) {
            handler.sendEmptyMessage(GIFT_Heart_TIME);
        }
        if (isPersistFloat && openComment) {
            if (!handler.hasMessages(Heart_TIME)) {
                handler.sendEmptyMessage(Heart_TIME);
            }
        }
        // Loads the signed-in user's avatar beside the comment box; with no avatar URL the view
        // keeps whatever image it already had.
        if (!Util.isEmpty(Variable.SETTING_USER_AVATAR)) {
            ImageLoaderUtil.loadingImg(mContext, Variable.SETTING_USER_AVATAR, mSpot6_detail1_comment_header, R.drawable.spot10_detail1_chat_header_icon, Util.dip2px(24), Util.dip2px(24));
        }
        setFooterShow();
        SystemBarTintUtil.StatusBarDarkMode(mActivity);
    }

    /**
     * Posts the gift as a "comment" for the topic. On a reply with at least one gift, it plays the
     * animation, records sender id plus create time in mineSendData so the next poll skips that
     * gift, and deducts the server's goods_value from the local balance.
     */
    private void SendGiftData(final SpotLiveGiftBean mSpotLiveGiftBean, final int goods_num, final int goods_value) {
        String url = ConfigureUtils.getUrl(api_data, "tuwenol_comment_create");
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "comment");
        map.put("goods_title", mSpotLiveGiftBean.getGoods_title());
        map.put("goods_id", mSpotLiveGiftBean.getGoods_id());
        map.put("goods_num", goods_num);
        map.put("goods_value", goods_value);
        map.put("goods_img", mSpotLiveGiftBean.getGoods_img().getMedium_image());
        map.put("topic_id", topic_id);
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isValidData(mContext, response, true)) {
                    ArrayList<SpotGiftContentBean> spotLiveGiftLists = SpotJsonUtil.getSpotLiveGiftLists(response);
                    if (spotLiveGiftLists != null && spotLiveGiftLists.size() > 0 && spotLiveGiftLists.get(0) != null) {
                        CustomToast.showToast(mContext, ResourceUtils.getString(R.string.spot_send_gift_success_remind), 0);
                        // The key is the sender id and create time joined as strings;
                        // getNewGiftData builds the same key to spot this gift when it returns in
                        // the poll.
                        mineSendData.add(spotLiveGiftLists.get(0).getSend_user_id() + spotLiveGiftLists.get(0).getCreate_time());
                        mSendGiftAnim.addGift(spotLiveGiftLists.get(0));
                        SpotApiUtils.updateCostByType(currencyType, Integer.parseInt(spotLiveGiftLists.get(0).getGoods_value()));
                        mGiftWindow.updateBalance();
                    } else {
                        CustomToast.showToast(mContext, ResourceUtils.getString(R.string.spot_send_gift_error_remind), 0);
                    }
                } else {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.spot_send_gift_error_remind), 0);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                CustomToast.showToast(mContext, ResourceUtils.getString(R.string.spot_send_gift_error_remind), 0);
            }
        }, map);
    }

    /**
     * Id 3 is the share icon added in initActionBar; all other ids go to the base class.
     */
    @Override
    public void onMenuClick(int menuId, View view) {
        switch (menuId) {
            case 3:
                sharePage(false);
                break;
            default:
                super.onMenuClick(menuId, view);
                break;
        }
    }

    /**
     * Shares the topic with the content URL preferred over the share URL. The tracking suffix
     * starts with "?" unless the URL already has one, so an address ending "/live" with topic 42
     * becomes "/live?_hgOutLink=tuwenol/tuwenol&id=42", and one already holding a query gets "&"
     * instead.
     */
    private void sharePage(boolean isFullScreen) {
        // Nothing happens until the detail has loaded and it carries at least one of the two URLs.
        if (spotBean != null && (spotBean.getShare_url() != null || spotBean.getContent_url() != null)) {
            String share_url;
            String cut_url = "?_hgOutLink=tuwenol/tuwenol&id=" + topic_id;
            if (!TextUtils.isEmpty(spotBean.getContent_url())) {
                share_url = spotBean.getContent_url();
            } else {
                share_url = spotBean.getShare_url();
            }
            if (share_url.contains("?")) {
                cut_url = "&_hgOutLink=tuwenol/tuwenol&id=" + topic_id;
            }
            String imgUrl = "";
            try {

                if (spotBean.getIndexPic() != null && !TextUtils.isEmpty(spotBean.getIndexPic().getUrl())) {
                    imgUrl = spotBean.getIndexPic().url;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Bundle bundle = new Bundle();
            bundle.putString("content", ShareUtils.getShareContent(spotBean.getBrief()));
            // With the setting on, the title becomes the status label, a colon, then the topic
            // title; if time_status matched none of the known values, the label is empty and the
            // title starts with ":".
            if (shareTitleIsShowStatus) {
                bundle.putString("title", spotStatus + ":" + spotBean.getTitle());
            } else {
                bundle.putString("title", spotBean.getTitle());
            }

            bundle.putString("content_url", share_url + cut_url);
            bundle.putString("pic_url", Util.getImageUrlByWidthHeight(imgUrl, Util.toDip(640), Util.toDip(480)));
            if (isFullScreen) {
                bundle.putString("from_full_video", "1");
            }
            bundle.putString("bundle_id", sign);
            bundle.putString("modle_id", sign);
            bundle.putString("column_id", "");
            bundle.putString("content_fromid", topic_id);
            bundle.putSerializable("CloudStatisticsbean", statisticsShareBean);
            Go2Util.goShareActivity(mContext, sign, bundle, null);
        }

    }

    /**
     * Shows progress, then requests the detail. A valid reply is saved to the local cache and
     * rendered. An invalid reply shows the failure view without using the cache; a network error
     * falls back to the cached copy, or, with none, hides the heart and gift areas and shows the
     * failure view.
     */
    private void getDetailData() {
        showProgressView(false, mSpot6_detail1_view);
        String url = ConfigureUtils.getUrl(api_data, "tuwenol_detail") + "&id=" + topic_id;
        // The cache is read before the request, so the error callback can use the copy saved by an
        // earlier successful load of the same URL.
        DBDetailBean detailBean = (DBDetailBean) Util.find(fdb, DBDetailBean.class,
                url);

        mDataRequestUtil.request(url,
                new HGLNet.SuccessResponseListener() {
                    public void successResponse(String result) {
                        // The tab strip is built only after setData2View, because its third tab
                        // depends on spotBean.
                        if (ValidateHelper.isValidData(mActivity, result, false)) {
                            Util.save(fdb, DBDetailBean.class, result,
                                    url);
                            setData2View(result);
                            customActionBar();
                            showContentView(false, mSpot6_detail1_view);
                        } else {
                            // 请求错误，显示界面中部刷新提示按钮
                            showLoadingFailureContainer(false, mSpot6_detail1_view);
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {
                    public void errorResponse(String error) {
                        if (detailBean != null) {
                            setData2View(detailBean.getData());
                            customActionBar();
                            showContentView(false, mSpot6_detail1_view);
                        } else {
                            Util.setVisibility(mSpot6_detail1_heart_layout, View.GONE);
                            Util.setVisibility(spot6_detail1_gift_anim, View.GONE);
                            showLoadingFailureContainer(false, mSpot6_detail1_view);
                        }
                    }
                });

    }

    /**
     * Turns the detail JSON into spotBean and sets the title, statistics, comment and gift flags,
     * click counter, status label and header. An empty list returns with nothing changed; a null
     * first item closes the screen.
     */
    private void setData2View(String result) {
        ArrayList<SpotBean> spotContentBeans = SpotJsonUtil.getSpotDetailList(result);
        if (spotContentBeans == null || spotContentBeans.size() == 0)
            return;
        spotBean = spotContentBeans.get(0);
        if (spotBean == null) {
            finish();
            return;
        }
        Util.setText(mSpot6_detail1_title, spotBean.getTitle());


        statisticsShareBean = SpotUtil.getCloudBean(spotBean);
        onStatisticsAction();
        // Starting the poll here removes any queued run first, so a reload never leaves two
        // 30-second chains.
        if (TextUtils.equals("1", spotBean.getIs_comment())) {
            openComment = true;
            if (handler.hasMessages(GIFT_Heart_TIME)) {
                handler.removeMessages(GIFT_Heart_TIME);
            }
            handler.sendEmptyMessage(GIFT_Heart_TIME);
            if (isPersistFloat) {
                if (handler.hasMessages(Heart_TIME)) {
                    handler.removeMessages(Heart_TIME);
                }
                handler.sendEmptyMessage(Heart_TIME);
            }
        } else {
            openComment = false;
        }
        if (TextUtils.equals("1", spotBean.getIs_reward())) {
            openGift = true;
        } else {
            openGift = false;
        }

        // Shows "N views"-style text only when the count is above zero. The width is measured from
        // the text: with a decimal, as in "1.2w", the dot is left out and 15dp added, otherwise
        // 12dp, so the badge fits its text.
        countStr = getTransformNum(ConvertUtils.toInt(spotBean.getClickCount()));
        if (!Util.isEmpty(countStr) && !TextUtils.equals(countStr, "0")) {
            mSpot6_detail1_click_num.setText(String.format(ResourceUtils.getString(R.string.spot6_detail1_click_num_tv), countStr));
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mSpot6_detail1_click_num.getLayoutParams();
            lParams.height = Util.dip2px(18);
            Paint p = new Paint();
            p.setTextSize(mSpot6_detail1_click_num.getTextSize());
            String s = mSpot6_detail1_click_num.getText().toString();
            if (s.contains(".")) {
                lParams.width = (int) p.measureText(s.replace(".", "")) + Util.dip2px(15);
            } else {
                lParams.width = (int) p.measureText(s) + Util.dip2px(12);
            }
            // The badge's left offset follows the tab layout: 29.5% of the width when the third
            // tab exists and 36% when it does not, which on a 1080-pixel screen is 318 or 388
            // pixels.
            if (spotBean != null && !Util.isEmpty(spotBean.getConfiglink())) {
                lParams.setMargins((int) (Variable.WIDTH * 0.295), Util.dip2px(4), 0, 0);
            } else {
                lParams.setMargins((int) (Variable.WIDTH * 0.36), Util.dip2px(4), 0, 0);
            }
            mSpot6_detail1_click_num.setLayoutParams(lParams);
            mSpot6_detail1_click_num.setVisibility(View.VISIBLE);
        } else {
            mSpot6_detail1_click_num.setVisibility(View.GONE);
        }

        setFooterShow();

        // channel_id starts as the topic's own id; loadVideo replaces it with the chosen camera's
        // id.
        channel_id = spotBean.getId();
        isManage = TextUtils.equals("1", spotBean.getTuwenol_manage());

        // time_status 0 is upcoming, 1 live and 2 recorded. Any other value leaves spotStatus as
        // before and falls to the countdown view below.
        if (spotBean.getTime_status() == 0) {
            spotStatus = ResourceUtils.getString(R.string.spot_notice);
        } else if (spotBean.getTime_status() == 1) {
            spotStatus = ResourceUtils.getString(R.string.spot_living);
        } else if (spotBean.getTime_status() == 2) {
            spotStatus = ResourceUtils.getString(R.string.spot_record);
        }

        // Cameras for the live and recorded states; setVideoOrImageView, loadVideo, the camera
        // picker and portrait rotation all read this list.
        infos = spotContentBeans.get(0).getSpot_live_infos();
        if (spotBean.getTime_status() == 1 || spotBean.getTime_status() == 2) {
            setVideoOrImageView();
        } else {
            setNoticeView();
        }
    }

    /**
     * With at least one camera the player is shown and the first stream loaded; with none, the
     * header shows the topic picture, or hides when there is none.
     */
    private void setVideoOrImageView() {
        Util.setVisibility(mSpot6_detail1_notice_time_view, View.GONE);
        if (infos != null && infos.size() > 0) {
            Util.setVisibility(mSpot6_detail1_video_container, View.VISIBLE);
            Util.setVisibility(mSpot6_detail1_img, View.GONE);

            videoPlayer.setAutoRoate(true);

            //持续播放
            if (playerBack) {
                videoPlayer.setPlayerBack(true);
                mRadioNotification = new RadioNotification(this);
                mSharedPreferenceService.put("live_play_program", spotBean.getTitle());
                mSharedPreferenceService.put("live_play_name", spotBean.getBrief());
                if (spotBean.getIndexPic() != null) {
                    mSharedPreferenceService.put("live_play_logo", spotBean.getIndexPic().getUrl());
                }
                mRadioNotification.showSpot(this, 0, "live", sign + "/ModSpotStyle10Detail1");
            }

            setVideoDatas();
        } else {
            Util.setVisibility(mSpot6_detail1_video_container, View.GONE);
            Util.setVisibility(mSpot6_detail1_camera_choice_view, View.GONE);
            if (spotBean.getIndexPic() != null) {
                goDetailImg(spotBean.getIndexPic().getUrl());
            } else {
                goDetailImg("");
            }
        }
    }

    /**
     * Shows the picture and the countdown. A 10-digit start time is read as seconds and gets "000"
     * appended to become milliseconds; other lengths are taken as milliseconds. An empty start
     * time shows no countdown and starts no ticker.
     */
    private void setNoticeView() {
        Util.setVisibility(mSpot6_detail1_video_container, View.GONE);
        Util.setVisibility(mSpot6_detail1_camera_choice_view, View.GONE);
        Util.setVisibility(mSpot6_detail1_img, View.VISIBLE);
        Util.setVisibility(mSpot6_detail1_notice_time_view, View.VISIBLE);

        String start_time = spotBean.getStart_time();
        if (!Util.isEmpty(start_time)) {
            if (start_time.length() == 10) {
                start_time += "000";
            }
            startTime = ConvertUtils.toLong(start_time);
            setNoticeStartDate(startTime);
            noticeStartTimes();
        }
        if (spotBean.getIndexPic() != null) {
            ImageLoaderUtil.loadingImg(mContext, mSpot6_detail1_img,
                    ImageLoaderUtil.setImageLoadMap(spotBean.getIndexPic().getUrl(), ImageLoaderUtil.loading_400,
                            imgWidth, imgHeight, imgWidth, imgHeight), null);
        }
    }

    /**
     * Refreshes the countdown once per second, first after one second, on the UI thread. If
     * scheduling throws, any executor returned is released.
     */
    private void noticeStartTimes() {
        try {
            scheduledExecutorServiceNotice = ThreadPoolUtil.executeScheduleAtFixedRate(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setNoticeStartDate(startTime);
                        }
                    });
                }
            }, 1000, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            if (scheduledExecutorServiceNotice != null) {
                ThreadPoolUtil.releaseThreadPool(scheduledExecutorServiceNotice);
                scheduledExecutorServiceNotice = null;
            }
        }
    }

    /**
     * Remaining milliseconds until the start, recomputed on every tick. It is static, so it is
     * shared by every instance of this screen.
     */
    private static long timer;
    /**
     * Ensures recreate() is called only once when the countdown reaches zero; recreate builds a
     * new instance, whose flag starts false again and whose onCreate loads the detail anew.
     */
    private boolean isrecreate = false;
    /**
     * Set to -1 in onStop so that the next onStart knows to restart the watch statistics.
     */
    private int videoState = 0;

    /**
     * Formats the countdown with the notice string and styles it. The spans assume fixed positions
     * in the result: 36dp text on characters 0–2, 4–7, 9–12 and 14–17, and 12dp on the gaps
     * between them.
     */
    public void setNoticeStartDate(long start_time) {
        String noticeTime = String.format(ResourceUtils.getString(R.string.spot6_detail1_notice_time), 0, 0, 0, 0);
        // A start time of zero or less shows all zeros and does not touch the ticker.
        if (start_time <= 0) {
            SpannableString noticeSpan1 = new SpannableString(noticeTime);
            noticeSpan1.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, Util.dip2px(36), null, null), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            noticeSpan1.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, Util.dip2px(12), null, null), 2, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            noticeSpan1.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, Util.dip2px(36), null, null), 4, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            noticeSpan1.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, Util.dip2px(12), null, null), 7, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            noticeSpan1.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, Util.dip2px(36), null, null), 9, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            noticeSpan1.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, Util.dip2px(12), null, null), 12, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            noticeSpan1.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, Util.dip2px(36), null, null), 14, 17, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            noticeSpan1.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, Util.dip2px(12), null, null), 17, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mSpot6_detail1_notice_time_tv.setText(noticeSpan1);
        } else {
            try {
                // Once the start has passed, the ticker stops and the activity is recreated so the
                // new load can show the stream; the finally block still sets the text for this
                // instance.
                timer = start_time - System.currentTimeMillis();
                if (timer <= 0 && !isrecreate) {
                    if (scheduledExecutorServiceNotice != null) {
                        ThreadPoolUtil.releaseThreadPool(scheduledExecutorServiceNotice);
                        scheduledExecutorServiceNotice = null;
                    }
                    isrecreate = true;
                    recreate();
                } else {
                    // Splits the remaining time. For 93,784,000 ms: 93,784 seconds is 26 whole
                    // hours, giving 1 day and 2 hours; (93,784 − 26·3600) / 60 = 3 minutes; 93,784
                    // − (26·60 + 3)·60 = 4 seconds.
                    int days = (int) (timer / 1000 / 3600 / 24); //天
                    int hours = (int) (timer / 1000 / 3600 % 24); //时
                    int minutes = (int) ((timer / 1000 - (days * 24 + hours) * 3600) / 60); //分
                    int seconds = (int) (timer / 1000 - ((days * 24 + hours) * 60 + minutes) * 60); //秒
                    noticeTime = String.format(ResourceUtils.getString(R.string.spot6_detail1_notice_time), days, hours, minutes, seconds);
                }
            } catch (Exception e) {
                noticeTime = String.format(ResourceUtils.getString(R.string.spot6_detail1_notice_time), 0, 0, 0, 0);
            } finally {
                // Runs on every path, including after the exception fallback and after recreate()
                // was requested.
                SpannableString noticeSpan1 = new SpannableString(noticeTime);
                noticeSpan1.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, Util.dip2px(36), null, null), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                noticeSpan1.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, Util.dip2px(12), null, null), 2, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                noticeSpan1.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, Util.dip2px(36), null, null), 4, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                noticeSpan1.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, Util.dip2px(12), null, null), 7, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                noticeSpan1.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, Util.dip2px(36), null, null), 9, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                noticeSpan1.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, Util.dip2px(12), null, null), 12, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                noticeSpan1.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, Util.dip2px(36), null, null), 14, 17, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                noticeSpan1.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, Util.dip2px(12), null, null), 17, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                mSpot6_detail1_notice_time_tv.setText(noticeSpan1);
            }
        }
    }

    /**
     * A non-empty URL loads the picture into the header and opens the image viewer on tap; an
     * empty one hides the header image.
     */
    private void goDetailImg(final String img) {
        if (!Util.isEmpty(img)) {
            Util.setVisibility(mSpot6_detail1_img, View.VISIBLE);
            ImageLoaderUtil.loadingImg(mContext, mSpot6_detail1_img,
                    ImageLoaderUtil.setImageLoadMap(img, ImageLoaderUtil.loading_400, imgWidth, imgHeight, imgWidth, imgHeight), null);
            mSpot6_detail1_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("url", img);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", bundle);
                }
            });
        } else {
            Util.setVisibility(mSpot6_detail1_img, View.GONE);
        }
    }

    /**
     * Signed-in users: with reporting on and the topic's sid equal to TUWENOL_SORT_ID, authority
     * is granted at once; otherwise the member group is fetched and the bar is refreshed when it
     * answers. Signed-out users get the bar at once with the current authority.
     */
    private void setFooterShow() {
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            if (spotReport) {
                if (!Util.isEmpty(Variable.TUWENOL_SORT_ID) && spotBean != null && TextUtils.equals(spotBean.getSid(), Variable.TUWENOL_SORT_ID)) {//用户组是否有权限
                    hasReportAuthority = true;
                    setReportAuthority();
                } else {
                    hasReportAuthority = false;
                    getMemberGroup(); //获取用户组
                }
            } else {
                getMemberGroup(); //获取用户组
            }

        } else {
            setReportAuthority();
        }
    }

    /**
     * Chooses the bottom bar by page: the live page tries the report bar, the chat page the
     * comment bar; any other index leaves the bar as it is.
     */
    private void setReportAuthority() {
        int tag = mSpot6_detail1_viewpager.getCurrentItem();
        switch (tag) {
            case 0:
                showReport();
                break;
            case 1:
                showComment();
                break;
        }
    }

    /**
     * The report bar shows footer1 when no permission is needed or the user has it; gifts then
     * need both comments and rewards on. Without permission it falls back to the comment bar.
     */
    private void showReport() {
        if (!reportIsNeedPermission || hasReportAuthority) {
            Util.setVisibility(mSpot6_detail1_comment_view, View.VISIBLE);
            Util.setVisibility(mSpot6_detail1_heart_layout, View.VISIBLE);
            mSpot6_detail1_comment_tv.setText(footer1);
            if (openComment && openGift) {//开启打赏
                showBottomGift();
            } else {//隐藏打赏
                hideBottomGift();
            }
        } else {
            showComment();
        }
    }

    /**
     * The comment bar needs comments on; gifts additionally need rewards on. With comments off the
     * bar, hearts and gift animation are hidden and the player's gift control goes too.
     */
    private void showComment() {
        if (openComment) {//根据是否开启评论，是否开启评论按钮，是否显示礼物盒按钮
            Util.setVisibility(mSpot6_detail1_comment_view, View.VISIBLE);
            Util.setVisibility(mSpot6_detail1_heart_layout, View.VISIBLE);
            mSpot6_detail1_comment_tv.setText(footer2);
            if (openGift) {//开启打赏
                showBottomGift();
            } else {//隐藏打赏
                hideBottomGift();
            }
        } else {
            mSpot6_detail1_viewpager.setPadding(0, 0, 0, 0);
            videoPlayer.hideGift();
            Util.setVisibility(mSpot6_detail1_comment_view, View.GONE);
            Util.setVisibility(mSpot6_detail1_heart_layout, View.GONE);
            Util.setVisibility(spot6_detail1_gift_anim, View.GONE);
        }
    }

    /**
     * Besides showing gift controls, this prefetches the gift list (isData true) so the window can
     * open later without waiting; the list is kept once loaded, so repeat calls send no request.
     */
    private void showBottomGift() {
        videoPlayer.showGift();
        Util.setVisibility(mSpot6_detail1_gift_action, View.VISIBLE);
        if (open_gift_state) {
            Util.setVisibility(spot6_detail1_gift_anim, View.VISIBLE);
        } else {
            Util.setVisibility(spot6_detail1_gift_anim, View.GONE);
        }
        SpotApiUtils.initCurrenyType(mContext);
        initGiftByOnlineParams(true); //请求礼物数据不显示礼物窗口

    }

    private void hideBottomGift() {
        videoPlayer.hideGift();
        Util.setVisibility(mSpot6_detail1_gift_action, View.GONE);
        Util.setVisibility(spot6_detail1_gift_anim, View.GONE);
    }

    /**
     * The camera picker shows only when there are two or more cameras.
     */
    private void setVideoDatas() {
        if (infos.size() > 1) {//是否有切换铭牌
            Util.setVisibility(mSpot6_detail1_camera_choice_view, View.VISIBLE);
        } else {
            Util.setVisibility(mSpot6_detail1_camera_choice_view, View.GONE);
        }

        loadVideo();
    }

    /**
     * Loads the camera at currentPlayerIndex. With several cameras its name is shown, cut to three
     * characters plus "..." when longer, so "Camera1" shows "Cam...". If no stream address is
     * found, the header falls back to the camera picture, then the topic picture, and the player
     * is destroyed.
     */
    public void loadVideo() {
        if (currentPlayerIndex < 0 || currentPlayerIndex > infos.size() - 1) {
            return;
        }
        //有多个机位
        if (infos.size() > 1) {
            if (!Util.isEmpty(infos.get(currentPlayerIndex).getName())) {
                if (infos.get(currentPlayerIndex).getName().length() > 3) {
                    mSpot6_detail1_camera_choice_tv.setText(infos.get(currentPlayerIndex).getName().substring(0, 3) + "...");
                } else {
                    mSpot6_detail1_camera_choice_tv.setText(infos.get(currentPlayerIndex).getName());
                }
            } else {
                mSpot6_detail1_camera_choice_tv.setText(ResourceUtils.getString(R.string.spot6_detail1_camera_choice_tv));
            }
        }
        SpotLiveInfo liveInfo = infos.get(currentPlayerIndex);
        channel_id = liveInfo.getId();
        videoPlayer.setProgramName(infos.get(currentPlayerIndex).getName());
        PlayBean playBean = new PlayBean();
        // A stream counts as live only when the status label equals the "living" string, so
        // recordings play as on-demand.
        playBean.setLive(TextUtils.equals(spotStatus, ResourceUtils.getString(R.string.spot_living)));
        playBean.setId(channel_id);

        String url = getVideoUrl(liveInfo);
        if (Util.isEmpty(url)) {
            Util.setVisibility(mSpot6_detail1_video_container, View.GONE);
            if (liveInfo.getIndexPic() != null && !Util.isEmpty(liveInfo.getIndexPic().getUrl())) {
                goDetailImg(liveInfo.getIndexPic().getUrl());
            } else if (spotBean.getIndexPic() != null && !Util.isEmpty(spotBean.getIndexPic().getUrl())) {
                goDetailImg(spotBean.getIndexPic().getUrl());
            } else {
                goDetailImg("");
            }
            if (videoPlayer != null) {
                videoPlayer.onDestroy();
            }
        } else {
            Util.setVisibility(mSpot6_detail1_video_container, View.VISIBLE);
            Util.setVisibility(mSpot6_detail1_img, View.GONE);
            playBean.setM3u8(url);
            playBean.setTitle(liveInfo.getName());
            ThirdStatisticsUtil.onVideoClickAction(mContext, SpotUtil.getThirdStaticBean(spotBean, url));
            videoPlayer.setPlayBean(playBean);
            // The live-view report is sent only for live streams, with the camera id and "spot_"
            // plus the topic id.
            if (TextUtils.equals(spotStatus, ResourceUtils.getString(R.string.spot_living))) {
                HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getModuleParams(mContext, "", "", "live", channel_id, "spot_" + topic_id));
            }
        }
    }

    /**
     * Picks the stream address: the camera's url first, then HLS, then RTMP from play_stream; FLV
     * is tried only when openQiuNiu is set. Without play_stream the playUrl is returned. When
     * play_stream exists but holds no address, the result is empty and loadVideo shows a picture.
     */
    private String getVideoUrl(SpotLiveInfo liveInfo) {
        if (VideoPlayer.openQiuNiu) {
            if (!Util.isEmpty(liveInfo.getUrl())) {
                return liveInfo.getUrl();
            }
            if (liveInfo.getPlay_stream() != null) {
                if (!Util.isEmpty(liveInfo.getPlay_stream().getHls())) {
                    return liveInfo.getPlay_stream().getHls();
                }
                if (!Util.isEmpty(liveInfo.getPlay_stream().getRtmp())) {
                    return liveInfo.getPlay_stream().getRtmp();
                }
                return liveInfo.getPlay_stream().getFlv();
            }
            return liveInfo.getPlayUrl();
        } else {
            if (!Util.isEmpty(liveInfo.getUrl())) {
                return liveInfo.getUrl();
            }
            if (liveInfo.getPlay_stream() != null) {
                if (!Util.isEmpty(liveInfo.getPlay_stream().getHls())) {
                    return liveInfo.getPlay_stream().getHls();
                }
                return liveInfo.getPlay_stream().getRtmp();
            }
            return liveInfo.getPlayUrl();
        }
    }

    @Override
    public void loadVideoUrl(String url) {

    }

    /**
     * Last keyboard state passed on, so repeated layout passes with no change skip
     * onSoftKeyBoardVisible.
     */
    private boolean keyboardVisible;
    private int lastKeyboardHeight;

    private void controlKeyboardLayout() {
        final View decorView = mActivity.getWindow().getDecorView();
        // This runs on every layout pass; onSoftKeyBoardVisible lays the comment bar out again, so
        // it is called only when the keyboard's state or height changes.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.bottom - rect.top;//可见区域高度
                int height = decorView.getHeight();//activity最底部到顶部的距离
                // The keyboard counts as open when the visible frame is under 80% of the decor
                // height. With a decor of 2000 pixels and a visible frame of 1200, the ratio is
                // 0.6, so it is open.
                boolean visible = (double) displayHeight / height < 0.8; //键盘显示状态

                // The status bar height is read from the platform's internal dimension by
                // reflection; if that fails it stays 0 and the computed keyboard height includes
                // the status bar.
                int statusBarHeight = 0;
                try {
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object o = c.newInstance();
                    int x = Integer.parseInt(c.getField("status_bar_height").get(o).toString());
                    statusBarHeight = mActivity.getResources().getDimensionPixelSize(x);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Continuing the example with a 60-pixel status bar: 2000 − 1200 − 60 = 740 pixels
                // of keyboard, used as the bar's bottom margin.
                int keyboardHeight = height - displayHeight - statusBarHeight; //键盘高度
                if (visible == keyboardVisible && keyboardHeight == lastKeyboardHeight) {
                    return;
                }
                keyboardVisible = visible;
                lastKeyboardHeight = keyboardHeight;
                onSoftKeyBoardVisible(visible, keyboardHeight);
            }
        });
    }

    /**
     * When the keyboard opens, the bar is lifted by its height and the placeholder hidden so the
     * edit box can take focus. When it closes, the margin is reset, the placeholder returns and
     * the edit box is cleared, so an unsent draft is dropped.
     */
    private void onSoftKeyBoardVisible(boolean visible, int keyboardHeight) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSpot6_detail1_comment_view.getLayoutParams();
        if (visible) {
            params.setMargins(0, 0, 0, keyboardHeight);//解决键盘遮挡问题
            mSpot6_detail1_comment_tv.setVisibility(View.GONE);
            mSpot6_detail1_comment_edit.setFocusable(true);
            mSpot6_detail1_comment_edit.setFocusableInTouchMode(true);
            mSpot6_detail1_comment_edit.requestFocus(); //请求获得焦点
        } else {
            params.setMargins(0, 0, 0, 0);
            mSpot6_detail1_comment_tv.setVisibility(View.VISIBLE);
            mSpot6_detail1_comment_edit.setText("");
        }

        mSpot6_detail1_comment_view.setLayoutParams(params);

    }

    /**
     * Wires every control. It needs the player and both fragments, so it must run after initViews.
     */
    private void setListener() {
        //切换直播间
        mSpot6_detail1_camera_choice_view.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The picker popup is built on first use from infos and the current index; later
                // opens only update the index. It appears at 79% of the width less 24dp, 25dp
                // below the picker's top, and the arrow animates back when it closes.
                Spot10XYZAnimation animation = new Spot10XYZAnimation(false);
                mSpot6_detail1_camera_choice_sign.startAnimation(animation);
                if (spot6Detail1CameraPop == null) {
                    spot6Detail1CameraPop = new ModSpotStyle10DetailCameraPop(mContext, sign, infos, currentPlayerIndex, newSpotCameraBgColor);
                    spot6Detail1CameraPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Spot10XYZAnimation animation = new Spot10XYZAnimation(true);
                            mSpot6_detail1_camera_choice_sign.startAnimation(animation);
                        }
                    });
                } else {
                    spot6Detail1CameraPop.setCurrentPlayer(currentPlayerIndex);
                }
                int[] location = new int[2];
                mSpot6_detail1_camera_choice_view.getLocationOnScreen(location);
                int right = (int) ((Variable.WIDTH * 0.79)) - Util.dip2px(24);
                int top = location[1];
                spot6Detail1CameraPop.showAtLocation(v, Gravity.NO_GRAVITY,
                        right, top + Util.dip2px(25));
                spot6Detail1CameraPop.show();
            }
        });
        //开关打赏的回调
        videoPlayer.setOnGiftOPenListener(new VideoPlayerBase.OnGiftOPenListener() {

            // Turning gifts on while the chat page is showing fetches new gifts at once rather
            // than waiting for the next poll.
            @Override
            public void onGiftOPenListener(ToggleButton toggleButton) {
                open_gift_state = toggleButton.isChecked();
                if (open_gift_state) {
                    if (mSpot6_detail1_viewpager.getCurrentItem() == 1) {
                        if (open_gift_state) {
                            getNewGiftData();
                        }
                    }
                    Util.setVisibility(spot6_detail1_gift_anim, View.VISIBLE);
                } else {
                    Util.setVisibility(spot6_detail1_gift_anim, View.GONE);
                }
            }
        });

        //评论点击
        mSpot6_detail1_comment_tv.setOnClickListener(new OnClickEffectiveListener() {
            // Signed-out users are sent to log in, and on success both lists are redrawn.
            // Signed-in users either open the report page or start a plain comment on the chat
            // page.
            @Override
            public void onClickEffective(View v) {
                if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, R.string.spot_live_login, 100);
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context context) {
                            spotStyle6Detail1LiveFragment.getSpot6_detail1_live_lv().getAdapter().notifyDataSetChanged();
                            spotStyle6Detail1ChatFragment.getSpot6_detail1_chat_lv().getAdapter().notifyDataSetChanged();
                        }
                    });
                    return;
                }

                // True only on the live page when reporting needs no permission or the user has
                // it, matching the case in which showReport sets footer1.
                boolean popReport = (reportIsNeedPermission && !hasReportAuthority ||
                        mSpot6_detail1_viewpager.getCurrentItem() != 0) ? false : true;

                if (popReport) {//跳转爆料页面
                    if (spotBean == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("tid", spotBean.getId());
                    bundle.putString("title", spotBean.getTitle());
                    bundle.putString("t_title", spotBean.getTitle());
                    bundle.putString("prefx", spotBean.getTopic_prefix());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "SpotReport", null), "", "", bundle);
                } else {
                    // Clears both reply targets so the post is a plain comment on the topic.
                    thread_id = "";
                    replyCommentId = "";
                    mSpot6_detail1_comment_edit.setHint(footer2);
                    mSpot6_detail1_viewpager.setCurrentItem(1);
                    showSoftInput();
                }

            }
        });

        mSpot6_detail1_comment_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendComment();
                    return true;
                }
                return false;
            }
        });

        mSpot6_detail1_comment_edit.addTextChangedListener(new TextWatcher() {
                                                               @Override
                                                               public void beforeTextChanged(CharSequence s,
                                                                                             int start,
                                                                                             int count,
                                                                                             int after) {
                                                               }

                                                               @Override
                                                               public void onTextChanged(CharSequence s,
                                                                                         int start,
                                                                                         int before,
                                                                                         int count) {
                                                               }

                                                               @Override
                                                               public void afterTextChanged(Editable s) {
                                                                   // The send button is INVISIBLE rather than GONE
                                                                   // while the box is empty, so the bar keeps its size.
                                                                   if (s.length() == 0) {
                                                                       Util.setVisibility(mSpot6_detail1_comment_send, View.INVISIBLE);
                                                                   } else {
                                                                       Util.setVisibility(mSpot6_detail1_comment_send, View.VISIBLE);
                                                                   }

                                                               }
                                                           }

        );

        //发送评论直播消息
        mSpot6_detail1_comment_send.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                sendComment();
            }
        });

        // Replying to a live post needs a login. The post's id becomes thread_id and its count
        // view is kept so a successful reply raises the number shown.
        spotStyle6Detail1LiveFragment.setOnCommentClickListener(new ModSpotStyle10DetailLiveFragment.OnCommentClickListener() {

            @Override
            public void onCommentClick(SpotBean liveBean, TextView textView) {
                if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, R.string.spot_live_login, 100);
                    LoginUtil.getInstance(mContext).goLogin(sign, null);
                    return;
                }
                thread_id = liveBean.getId();
                liveItemBean = liveBean;
                live_item_comment_num = textView;
                //回复要置空
                replyCommentId = "";
                mSpot6_detail1_comment_edit.setHint(footer2);
                showSoftInput();
            }
        });
        // Replying to a chat message sets replyCommentId, clears thread_id and names the recipient
        // in the hint.
        spotStyle6Detail1ChatFragment.setOnReplyClickListener(new ModSpotStyle10DetailChatFragment.SetOnReplyClickListener() {
            @Override
            public void onReplyClickListener(Spot4LiveMessageBean liveBean) {
                if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, R.string.spot_live_login, 100);
                    LoginUtil.getInstance(mContext).goLogin(sign, null);
                    return;
                }
                thread_id = "";
                replyCommentId = liveBean.getId();
                mSpot6_detail1_comment_edit.setHint(String.format(ResourceUtils.getString(R.string.spot6_detail1_chat_reply_tv), liveBean.getUser_name()));
                showSoftInput();
            }
        });

        // After a login the class name is passed along, and the callback opens the gift window.
        mSpot6_detail1_gift_action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, mContext.getString(R.string.spot_live_gift_login), 100);
                    LoginUtil.getInstance(mContext).goLogin(sign, mContext.getClass().getName(), new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context context) {
                            showGiftWindow();
                        }
                    });
                    return;
                }
                showGiftWindow();
            }
        });
        // Each tap adds one heart and raises the local count; the first tap reveals the counter.
        // The increase reaches the server at the next syncHeartData.
        mSpot6_detail1_zan_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (xin_num_sync == 0) {
                    mSpot6_detail1_zan_num.setVisibility(View.VISIBLE);
                }
                mSpot6_detail1_heart_layout.addHeart();
                xin_num_sync++;
                mSpot6_detail1_zan_num.setText(getTransformNum(xin_num_sync));
            }
        });
        // The retry button reloads the detail; without that view nothing is attached.
        if (mFailureRetryText != null) {
            mFailureRetryText.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    showProgressView(false, mSpot6_detail1_view);
                    getDetailData();
                }
            });
        }
    }

    /**
     * toggleSoftInput opens the keyboard when it is closed and closes it when it is open; the
     * global layout listener then moves the bar.
     */
    private void showSoftInput() {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Gifts are shown against the chat, so the pager moves there first; the window then opens,
     * loading the list first if needed.
     */
    public void showGiftWindow() {
        if (mSpot6_detail1_viewpager.getCurrentItem() == 0) {
            mSpot6_detail1_viewpager.setCurrentItem(1);//跳到聊天fragment
        }
        initGiftByOnlineParams(false);
    }

    /**
     * Asks the server whether the user's group (Variable.GID) may report. On error the bar is
     * still refreshed, with whatever authority was set before.
     */
    private void getMemberGroup() {
        String url = ConfigureUtils.getUrl(api_data, "tuwenol_member_group") + "&id=" + Variable.GID;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {

                hasReportAuthority = SpotJsonUtil.isHasReportAuthority(response);
                setReportAuthority();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                setReportAuthority();
            }
        });
    }


    /**
     * Posts the edit box text. Empty text only shows a prompt. The send button is disabled until a
     * reply or error arrives, so one tap sends one request. reply_id and thread_id are added only
     * when set.
     */
    private void sendComment() {
        String content = mSpot6_detail1_comment_edit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            CustomToast.showToast(mContext, R.string.create_comment_content, 100);
            return;
        }
        mSpot6_detail1_comment_send.setClickable(false);
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (!Util.isEmpty(replyCommentId)) {//回复
            map.put("reply_id", replyCommentId);
        }
        map.put("content", content);
        map.put("topic_id", topic_id);
        map.put("type", "comment");
        if (!Util.isEmpty(thread_id)) {
            map.put("thread_id", thread_id);
        }
        String url = ConfigureUtils.getUrl(api_data, "tuwenol_interact");
        DataRequestUtil.getInstance(mContext).post(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {
                // The reply is a JSON array whose first object may carry a message and a credit
                // message; a parse failure is logged and the default success message shown.
                if (ValidateHelper.isHogeValidData(mContext, result)) {
                    String copywriting = "";
                    String copywriting_credit = "";
                    String user_id = null;
                    try {
                        JSONArray jsonArr = new JSONArray(result);
                        JSONObject jsonObject = (JSONObject) jsonArr.get(0);
                        if (jsonObject != null) {
                            if (jsonObject.has("copywriting")) {
                                copywriting = JsonUtil.parseJsonBykey(jsonObject, "copywriting");
                            }
                            if (jsonObject.has("copywriting_credit")) {
                                copywriting_credit = JsonUtil.parseJsonBykey(jsonObject, "copywriting_credit");
                            }
                            user_id = JsonUtil.parseJsonBykey(jsonObject, "user_id");
                            //回复评论数字+1
                            if (!Util.isEmpty(thread_id) && !Util.isEmpty(user_id) && live_item_comment_num != null) {
                                // A blank count becomes "1"; "4" becomes "5".
                                if (Util.isEmpty(liveItemBean.getCommentCount())) {
                                    liveItemBean.setCommentCount("1");
                                } else {
                                    int count = Integer.valueOf(liveItemBean.getCommentCount());
                                    liveItemBean.setCommentCount((count + 1) + "");
                                }
                                live_item_comment_num.setText(liveItemBean.getCommentCount());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (Util.isEmpty(copywriting)) {
                        copywriting = getResources().getString(R.string.spot_live_send_success);
                    }
                    // The credit message is appended after a full-width comma, as "Sent, +5
                    // credits".
                    if (!Util.isEmpty(copywriting_credit)) {
                        copywriting = copywriting + "，" + copywriting_credit;
                    }
                    CustomToast.showToast(mContext, copywriting, 102);
                    commentSuccessUploadStatistic();
                    setResult(111);
                }

                // Runs for valid and invalid replies alike: the button is re-enabled, the box
                // cleared and the keyboard hidden.
                mSpot6_detail1_comment_send.setClickable(true);
                mSpot6_detail1_comment_edit.setText("");
                Util.hideSoftInput(mSpot6_detail1_comment_edit);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mSpot6_detail1_comment_send.setClickable(true);
                ValidateHelper.showFailureError(mActivity, error);
            }
        }, map);
    }

    /**
     * Sends the comment statistic, plus the third-party event when a previous action is recorded;
     * without statistics data it does nothing.
     */
    private void commentSuccessUploadStatistic() {
        if (statisticsShareBean == null) {
            return;
        }
        //评论统计
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getContentDataParams(mContext, statisticsShareBean, String.valueOf(StatsEventType.comment)));
        if (!TextUtils.isEmpty(statisticsShareBean.getStatiticsPreAction())) {
            ThirdStatisticsUtil.onNormalAction(mContext, statisticsShareBean.getTitle(), statisticsShareBean.getStatiticsPreAction(), statisticsShareBean.getId(), "直播", "评论");
        }
    }

    /**
     * Watch-statistics executor from SpotUtil.onSpotLiveStatistic; onStop releases it and onStart
     * asks for a new one.
     */
    private ScheduledExecutorService mScheduledExecutorService;

    /**
     * Sends the taps made since the last sync (0 if none) and receives the server total. A total
     * of 0 or less hides the counter. If the total exceeds the local count, the difference is
     * played as hearts, at most 20, 200 ms apart, and both counts jump to the total.
     */
    private void syncHeartData() {
        int xin_num = 0;
        if (xin_num_sync != start_xin_number) {
            xin_num = xin_num_sync - start_xin_number;
            start_xin_number = xin_num_sync;
        }
        if (heartSyncUrl == null) {
            heartSyncUrl = ConfigureUtils.getUrl(api_data, "spot_new_heart_sync");
        }
        SpotUtil.getNewHeartSync(mContext, heartSyncUrl, topic_id, xin_num, new SpotNewHeartSyncListener() {
            @Override
            public void spotNewHeartSync(int heartNumber) {
                if (heartNumber <= 0) {
                    mSpot6_detail1_zan_num.setVisibility(View.GONE);
                } else {
                    mSpot6_detail1_zan_num.setVisibility(View.VISIBLE);
                    // Example: server 35, local 30 gives 5 Heart_Add messages at 200, 400, 600,
                    // 800 and 1000 ms; a difference of 50 plays only 20.
                    int newHearts = heartNumber - xin_num_sync;
                    if (newHearts > 0) {
                        newHearts = newHearts > 20 ? 20 : newHearts;
                        for (int i = 0; i < newHearts; i++) {
                            handler.sendEmptyMessageDelayed(Heart_Add, 200 * (i + 1));
                        }
                        start_xin_number = heartNumber;
                        xin_num_sync = heartNumber;
                        mSpot6_detail1_zan_num.setText(getTransformNum(heartNumber));
                    }
                }
            }
        });
    }

    /**
     * Counts up to 9999 are shown as they are; from 10000 the value is divided by 10000, rounded
     * to one decimal and followed by "w", so 12345 shows about "1.2w". Negative counts show "0".
     */
    private String getTransformNum(int num) {
        String numResult;
        if (num >= 10000) {
            numResult = ConvertUtils.round((float) ((1.0 * num) / 10000), 1) + "w";
        } else if (num >= 0) {
            numResult = num + "";
        } else {
            numResult = "0";
        }
        return numResult;
    }

    private List<SpotLiveGiftBean> giftListBeans;

    /**
     * 获取礼物列表
     */
    private void initGiftByOnlineParams(final boolean isData) {
        // Gift list fetch. With isData true it only stores the list; with false it also reads the
        // currency and opens the window. A list already held skips the request, and an empty reply
        // leaves it unset, so the next call asks again.
        String url = ConfigureUtils.getUrl(api_data, "tuwenol_get_startshow_gift_list");
        if (giftListBeans != null && giftListBeans.size() > 0) {
            if (!isData) {
                currencyType = SpotApiUtils.getCurrenyType(mContext);
                // The window is shown through post() so it opens only after the content view has
                // been laid out.
                mContentView.findViewById(R.id.spot10_detail1_view).post(new Runnable() {

                    @Override
                    public void run() {
                        mGiftWindow.show(mContentView, giftListBeans);
                    }
                });
            }
            return;
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (!ValidateHelper.isValidData(mContext, result, false)) {
                    return;
                }
                SpotLiveListGiftBean spotLiveListGiftBean = JsonUtil.getJsonBean(result, SpotLiveListGiftBean.class);
                if (spotLiveListGiftBean != null) {
                    if (spotLiveListGiftBean.getResult() != null && spotLiveListGiftBean.getResult().size() > 0) {
                        giftListBeans = spotLiveListGiftBean.getResult();
                    }
                    if (!isData) {
                        currencyType = SpotApiUtils.getCurrenyType(mContext);
                        mContentView.findViewById(R.id.spot10_detail1_view).post(new Runnable() {

                            @Override
                            public void run() {
                                mGiftWindow.show(mContentView, giftListBeans);
                            }
                        });
                    }
                }
            }

        }, null);
    }

    /**
     * Last non-empty poll result; its first element's id is the cursor for the next request.
     */
    private ArrayList<SpotGiftContentBean> giftList = null;
    /**
     * Keys of gifts this user sent and already animated. A key is removed the first time the poll
     * returns that gift, so each one is skipped exactly once.
     */
    private ArrayList<String> mineSendData = new ArrayList<>();
    /**
     * Fetches gifts newer than the cursor (type 3) and plays each one not sent by this user.
     */
    protected void getNewGiftData() {
        String url = ConfigureUtils.getUrl(api_data, "tuwenol_comment") + "&topic_id=" + topic_id;
        if (giftList != null && giftList.size() > 0) {
            // Polling is incremental. After a non-empty result, the id of element 0 becomes
            // last_comment_id for the next request; an empty or null result keeps the cursor.
            url = url + "&last_comment_id=" + giftList.get(0).getId() + "&type=" + 3;
        } else {
            url = url + "&type=" + 3;
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (!ValidateHelper.isValidData(mContext, result, false)) {
                    return;
                }
                ArrayList<SpotGiftContentBean> newGifts = SpotJsonUtil.getSpotLiveGiftLists(result);
                if (newGifts != null && newGifts.size() > 0) {
                        giftList = newGifts;
                        // Walks from the last element down to element 0, the same element whose id
                        // becomes the cursor, so gifts play in the reverse of list order.
                        for (int i = giftList.size() - 1; i >= 0; i--) {
                            if (giftList.get(i) != null){
                                if(mineSendData.contains(giftList.get(i).getSend_user_id()+giftList.get(i).getCreate_time())){
                                    mineSendData.remove(giftList.get(i).getSend_user_id()+giftList.get(i).getCreate_time());
                                }else {
                                    mSendGiftAnim.addGift(giftList.get(i));
                                }
                            }
                        }
                }
            }

        }, null);
    }


    /**
     * Both events are filtered by this screen's sign. "refresh_spot_program" carries the chosen
     * camera index, which the camera popup supplies; the cast to int expects an Integer.
     */
    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (EventUtil.isEvent(eventBean, sign, "refresh_spot_program")) {
            currentPlayerIndex = (int) eventBean.object;
            loadVideo();
        }

        //新的弹幕数据过来
        if (EventUtil.isEvent(eventBean, sign, "DanMu_Content")) {
            sendDanMu(eventBean);
        }

    }

    private DanmakuUtil danmakuUtil;

    /**
     * Adds an incoming chat message to the player's bullet-comment layer in a randomly chosen
     * color; a null message is ignored.
     */
    private void sendDanMu(EventBean eventBean) {
        Spot4LiveMessageBean spot4LiveMessageBean = (Spot4LiveMessageBean) eventBean.object;
        if (spot4LiveMessageBean == null) {
            return;
        }
        danmusendcolor = Color.WHITE;
        // nextInt(5) returns 0 to 4. Cases 0 and 1 both pick white, so white comes up 2 times in
        // 5. Red, yellow and blue come up 1 in 5 each.
        switch (randomColor.nextInt(5)) {
            case 0:
                danmusendcolor = Color.WHITE;
                break;
            case 1:
                danmusendcolor = Color.WHITE;
                break;
            case 2:
                danmusendcolor = Color.RED;
                break;
            case 3:
                danmusendcolor = Color.YELLOW;
                break;
            case 4:
                danmusendcolor = Color.BLUE;
                break;
            case 5:
                danmusendcolor = Color.GREEN;
                break;
            default:
                danmusendcolor = Color.WHITE;
                break;
        }
        danmakuUtil.addDanmaku(spot4LiveMessageBean.getContent(), 1, Util.toDip(5), false, true, danmakuUtil.getCurrentPosition(), 16, danmusendcolor);
    }

    @Override
    public void comment() {

    }

    /**
     * Stops the 30-second poll while the screen is hidden; onResume restarts it. With background
     * playback the player keeps running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!playerBack) {
            videoPlayer.onPause();
        }
        if (handler.hasMessages(GIFT_Heart_TIME)) {
            handler.removeMessages(GIFT_Heart_TIME);
        }
        if (isPersistFloat) {
            if (handler.hasMessages(Heart_TIME)) {
                handler.removeMessages(Heart_TIME);
            }
        }
    }

    /**
     * After an onStop, a fresh statistics executor is started, but only once statistics data has
     * loaded.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (videoState == -1 && statisticsShareBean != null) {
            onStatisticsAction();
        }
    }

    /**
     * Releases the statistics executor and reports the disconnect with the player's position; the
     * player is stopped only when background playback is off.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!playerBack) {
            videoPlayer.onStop();
        }
        videoState = -1;
        if (mScheduledExecutorService != null) {
            ThreadPoolUtil.releaseThreadPool(mScheduledExecutorService);
            mScheduledExecutorService = null;
        }
        // Called on every stop, even before the detail has loaded.
        SpotUtil.onSpotLiveStatisticsDisconnet(mContext, statisticsShareBean, videoPlayer.getCurrentPosition());
    }

    /**
     * Starts watch statistics for the loaded topic; called from setData2View and onStart.
     */
    private void onStatisticsAction() {
        mScheduledExecutorService = SpotUtil.onSpotLiveStatistic(mContext, statisticsShareBean);
    }


    @Override
    protected void left2Right() {

    }

    @Override
    protected void right2Left() {

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Only asks for landscape; onConfigurationChanged then hides everything except the video.
     */
    @Override
    public void fullScreen() {
        ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * The full-screen flag lets the share page know it was opened from landscape video.
     */
    @Override
    public void share() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            sharePage(true);
        } else {
            sharePage(false);

        }
    }

    /**
     * In full screen, back returns to portrait instead of leaving.
     */
    @Override
    public void back() {
        if (videoPlayer.isFull()) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            goBack();
        }
    }

    /**
     * Back closes the gift window if open, otherwise behaves like back(); it is always consumed
     * here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mGiftWindow.isShowing()) {
                mGiftWindow.dismiss();
            } else {
                back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Landscape hides everything but the video, removes its margins, stops the poll and hides the
     * action bar. Portrait restores the views, margins and bottom bar and restarts the poll,
     * checking hasMessages so only one chain runs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            mCanL2R = false;
            mGiftWindow.dismiss();
            Util.setVisibility(mSpot6_detail1_header_bg, View.GONE);
            Util.setVisibility(mSpot6_detail1_camera_choice_view, View.GONE);
            Util.setVisibility(mSpot6_detail1_title, View.GONE);
            Util.setVisibility(mSpot6_detail1_tab_view, View.GONE);
            Util.setVisibility(mSpot6_detail1_click_num, View.GONE);
            Util.setVisibility(mSpot6_detail1_viewpager, View.GONE);
            Util.setVisibility(mSpot6_detail1_comment_view, View.GONE);
            Util.setVisibility(mSpot6_detail1_heart_layout, View.GONE);
            Util.setVisibility(spot6_detail1_gift_anim, View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSpot6_detail1_video_container_view.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            mSpot6_detail1_video_container_view.setLayoutParams(lp);
            if (handler.hasMessages(GIFT_Heart_TIME)) {
                handler.removeMessages(GIFT_Heart_TIME);
            }
            if (isPersistFloat) {
                if (handler.hasMessages(Heart_TIME)) {
                    handler.removeMessages(Heart_TIME);
                }
            }
            actionBar.setHide_actionBar(true);
            actionBar.setVisibility(View.GONE);
            videoPlayer.setLiveInteractive(false);
            videoPlayer.onOrientationLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            mCanL2R = true;
            setReportAuthority();
            if (!handler.hasMessages(GIFT_Heart_TIME) && openComment) {
                handler.sendEmptyMessage(GIFT_Heart_TIME);
            }
            if (isPersistFloat && openComment) {
                if (!handler.hasMessages(Heart_TIME)) {
                    handler.sendEmptyMessage(Heart_TIME);
                }
            }
            actionBar.setVisibility(View.VISIBLE);
            Util.setVisibility(mSpot6_detail1_header_bg, View.VISIBLE);
            Util.setVisibility(mSpot6_detail1_title, View.VISIBLE);
            Util.setVisibility(mSpot6_detail1_tab_view, View.VISIBLE);
            Util.setVisibility(mSpot6_detail1_viewpager, View.VISIBLE);
            // Reads infos on every return to portrait; it is only set once the detail has loaded.
            if (infos.size() > 1) {
                Util.setVisibility(mSpot6_detail1_camera_choice_view, View.VISIBLE);
            } else {
                Util.setVisibility(mSpot6_detail1_camera_choice_view, View.GONE);
            }
            if (!Util.isEmpty(countStr) && !TextUtils.equals(countStr, "0")) {
                mSpot6_detail1_click_num.setVisibility(View.VISIBLE);
            } else {
                mSpot6_detail1_click_num.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSpot6_detail1_video_container_view.getLayoutParams();
            lp.setMargins(Util.dip2px(8), Util.dip2px(4), Util.dip2px(8), 0);
            mSpot6_detail1_video_container_view.setLayoutParams(lp);
            videoPlayer.setLiveInteractive(true);
            videoPlayer.onOrientationPortrait();
        }
    }


    /**
     * Sends the text typed in the player; SpotUtil gets the button so it can manage it while the
     * request runs.
     */
    @Override
    public void sendDanMuMessage(Button bt, String danMakuData) {
        SpotUtil.sendDanMuNews(mContext, this, topic_id, api_data, bt, danMakuData);
    }


    private SpotBarBroadcastReceiver spotBarBroadcastReceiver;

    /**
     * Receives the "state" extra from the playback broadcast: "pause" pauses and updates the
     * notification, "playing" resumes and updates it, "stop" pauses and removes it. Other values
     * do nothing.
     */
    private class SpotBarBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (videoPlayer != null) {
                // mRadioNotification is created only with background playback on, which is also
                // the only case in which this receiver is registered.
                String status = intent.getStringExtra("state");
                if (TextUtils.equals("pause", status)) {
                    videoPlayer.onPause();
                    mRadioNotification.showSpot(mContext, 1, "live", sign + "/ModSpotStyle10Detail1");
                } else if (TextUtils.equals("playing", status)) {
                    videoPlayer.onResume();
                    mRadioNotification.showSpot(mContext, 0, "live", sign + "/ModSpotStyle10Detail1");
                } else if (TextUtils.equals("stop", status)) {
                    videoPlayer.onPause();
                    mRadioNotification.remove();
                }
            }
        }
    }

    /**
     * Refreshes the balance after a recharge screen returns, when gifts are in use.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQCODE_BALANCE_RECHARGE) {
            if (openComment && openGift && mGiftWindow != null) {
                mGiftWindow.updateBalance();
            }
        }
    }


    /**
     * Releases the player, countdown ticker, notification, receiver and Handler before the base
     * class. The Handler is nulled after its messages are dropped, so queued polls and hearts
     * cannot fire afterwards.
     */
    @Override
    protected void onDestroy() {
        if (videoPlayer != null) {
            videoPlayer.onDestroy();
        }
        if (scheduledExecutorServiceNotice != null) {
            ThreadPoolUtil.releaseThreadPool(scheduledExecutorServiceNotice);
            scheduledExecutorServiceNotice = null;
        }
        if (mRadioNotification != null) {
            mRadioNotification.remove();
        }
        if (spotBarBroadcastReceiver != null) {
            getApplicationContext().unregisterReceiver(spotBarBroadcastReceiver);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Resets the API key that initConfig may have overridden, even when it did not.
        Variable.MODULE_API_KEY = null;
        EventUtil.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Created as a field on the main thread, so its messages run on the UI thread. onDestroy sets
     * it to null.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The gift poll runs only while the chat page shows and gifts are on; hearts are
                // synced and the next run queued every time.
                case GIFT_Heart_TIME:
                    if (mSpot6_detail1_viewpager.getCurrentItem() == 1) {
                        if (open_gift_state) {
                            getNewGiftData();
                        }
                    }
                    syncHeartData();
                    // Each run queues the next, keeping one endless chain until removed; this is
                    // why starters check hasMessages or remove the message first.
                    handler.sendEmptyMessageDelayed(GIFT_Heart_TIME, PERIOD_TIME);
                    if (openComment && openGift && mGiftWindow != null) {
                        mGiftWindow.updateBalance();
                    }
                    break;
                // One heart every 300 ms, repeating until removed; started only when persistent
                // floating is on.
                case Heart_TIME:
                    mSpot6_detail1_heart_layout.addHeart();
                    handler.sendEmptyMessageDelayed(Heart_TIME, HEART_RATE);
                    break;
                // A single heart with no repeat, queued by syncHeartData for hearts other viewers
                // sent.
                case Heart_Add:
                    if (mSpot6_detail1_heart_layout != null) {
                        mSpot6_detail1_heart_layout.addHeart();
                    }
                    break;
            }
        }
    };
}
