/*
 * Binds chat messages to rows of a RecyclerView, one layout per message, and lets the user like a
 * message or start a reply to it. Messages are held in the inherited items list, which the three
 * appendNewData methods fill at the front or the back. onBindViewHolder draws each row from its
 * Spot4LiveMessageBean and wires two taps: reply hands the bean to the SetOnReplyClickListener,
 * and like runs doDianZan and then clickZanAction. A like record in FinalDb, keyed by sign,
 * message id and user id, is shared by binding and the like path: it picks the praise icon and
 * blocks a second like.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.Spot4LiveMessageBean;
import com.zenbefen.android.factory.bean.SpotPraiseBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SpotPraiseDataUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

/**
 * 作用：聊天界面adapter
 *
 */
public class ModSpotStyle10DetailChatAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    /**
     * Endpoint table; clickZanAction looks up the "tuwenol_comment_zan" URL in it through
     * ConfigureUtils.getUrl.
     */
    private Map<String, String> api_data;
    private Context mContext;
    /**
     * Local store for like records, read when a row is bound and when the like view is tapped, and
     * written by clickZanAction.
     */
    private FinalDb fdb;
    /**
     * Passed with every like-record lookup and save, and to the login call, so like records are
     * kept apart per sign value.
     */
    private String sign;
    /**
     * Picks which row gets the extra top padding: the first row when true, the last row when
     * false.
     */
    private boolean newSpotChatOrder;
    private TranslateAnimation showAnim;
    private TranslateAnimation hideAnim;
    /**
     * Colours given by the caller: text colour for names, times, counts and tips, the message
     * bubble background, and the admin badge background.
     */
    private int newSpotTextColor, newSpotChatBgColor, newSpotCommentColor;
    /**
     * Avatar size in pixels, set once in the constructor and passed to every avatar load.
     */
    private int imageWidth;

    public interface SetOnReplyClickListener {
        void onReplyClickListener(Spot4LiveMessageBean message);
    }

    /**
     * Called with the row's bean when its reply text is tapped; set through
     * setOnReplyClickListener.
     */
    protected SetOnReplyClickListener msetOnReplyClickListener;

    public void setOnReplyClickListener(SetOnReplyClickListener msetOnReplyClickListener) {
        this.msetOnReplyClickListener = msetOnReplyClickListener;
    }


    public ModSpotStyle10DetailChatAdapter(Context context, String sign, Map<String, String> api_data,
                                           FinalDb fdb, boolean newSpotChatOrder, int newSpotTextColor, int newSpotChatBgColor, int newSpotCommentColor) {
        super(context);
        this.mContext = context;
        this.sign = sign;
        this.api_data = api_data;
        this.fdb = fdb;
        this.newSpotTextColor = newSpotTextColor;
        this.newSpotChatBgColor = newSpotChatBgColor;
        this.newSpotCommentColor = newSpotCommentColor;
        this.newSpotChatOrder = newSpotChatOrder;
        // For example, a WIDTH of 1080 gives 1080 * 0.064 = 69.12, truncated to 69.
        imageWidth = (int) (Variable.WIDTH * 0.064);
        // Slides a view up from one of its own heights below into place in 200 ms; used to show
        // the like tip.
        showAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAnim.setDuration(200);
        // Slides a view from its place down by one of its own heights in 200 ms; used to hide the
        // like tip.
        hideAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        hideAnim.setDuration(200);
    }

    /**
     * Walks the list backwards and inserts each entry at index 0, so the batch lands at the front
     * in its own order: items [x] and list [a, b] give [a, b, x].
     */
    public void appendNewData(ArrayList list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            items.add(0, (Spot4LiveMessageBean) list.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Walks forwards and inserts at index 0, so the batch lands at the front reversed: items [x]
     * and list [a, b] give [b, a, x].
     */
    public void appendNewData1(ArrayList list) {
        for (int i = 0; i < list.size(); i++) {
            items.add(0, (Spot4LiveMessageBean) list.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Walks backwards and adds at the end, so the batch is appended reversed: items [x] and list
     * [a, b] give [x, b, a].
     */
    public void appendNewData2(ArrayList list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            items.add(items.size(), (Spot4LiveMessageBean) list.get(i));
        }
        notifyDataSetChanged();
    }


    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewtype, boolean isItem) {
        // Every view type gets the same row layout, so rows differ only in what onBindViewHolder
        // shows or hides.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.spot10_detail1_chat_item_layout, parent, false);
        return new RVBaseViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);

        // A null entry returns early and leaves the recycled row showing what it was last bound
        // to.
        final Spot4LiveMessageBean bean = (Spot4LiveMessageBean) items.get(position);
        if (bean == null) {
            return;
        }
        final RelativeLayout spot6_detail1_chat_item_view = (RelativeLayout) holder.retrieveView(R.id.spot6_detail1_chat_item_view);
        CircleImageView spot6_detail1_chat_item_left_header = (CircleImageView) holder.retrieveView(R.id.spot6_detail1_chat_item_left_header);
        RelativeLayout spot6_detail1_chat_content_layout = (RelativeLayout) holder.retrieveView(R.id.spot6_detail1_chat_content_layout);
        LinearLayout spot6_detail1_chat_item_left_info = (LinearLayout) holder.retrieveView(R.id.spot6_detail1_chat_item_left_info);
        TextView spot6_detail1_chat_item_left_name = (TextView) holder.retrieveView(R.id.spot6_detail1_chat_item_left_name);
        TextView spot6_detail1_chat_item_left_identity = (TextView) holder.retrieveView(R.id.spot6_detail1_chat_item_left_identity);
        TextView spot6_detail1_chat_item_left_time = (TextView) holder.retrieveView(R.id.spot6_detail1_chat_item_left_time);
        LinearLayout spot6_detail1_chat_item_content_rl = (LinearLayout) holder.retrieveView(R.id.spot6_detail1_chat_item_content_rl);
        RelativeLayout spot6_detail1_chat_item_reply_rl = (RelativeLayout) holder.retrieveView(R.id.spot6_detail1_chat_item_reply_rl);
        View spot6_detail1_chat_item_reply_rl_line = holder.retrieveView(R.id.spot6_detail1_chat_item_reply_rl_line);
        TextView spot6_detail1_chat_item_message = (TextView) holder.retrieveView(R.id.spot6_detail1_chat_item_message);
        LinearLayout spot6_detail1_chat_item_gift_rl = (LinearLayout) holder.retrieveView(R.id.spot6_detail1_chat_item_gift_rl);
        TextView spot6_detail1_chat_item_gift_name = (TextView) holder.retrieveView(R.id.spot6_detail1_chat_item_gift_name);
        ImageView spot6_detail1_chat_item_gift_img = (ImageView) holder.retrieveView(R.id.spot6_detail1_chat_item_gift_img);
        TextView spot6_detail1_chat_item_gift_num = (TextView) holder.retrieveView(R.id.spot6_detail1_chat_item_gift_num);
        TextView spot6_detail1_chat_item_comment_reply = (TextView) holder.retrieveView(R.id.spot6_detail1_chat_item_comment_reply);
        LinearLayout spot6_detail1_chat_item_praise_view = (LinearLayout) holder.retrieveView(R.id.spot6_detail1_chat_item_praise_view);
        final ImageView item_praise_sign = (ImageView) holder.retrieveView(R.id.spot6_detail1_chat_item_praise_sign);
        TextView spot6_detail1_chat_item_praise_num = (TextView) holder.retrieveView(R.id.spot6_detail1_chat_item_praise_num);
        final TextView item_zan_tip = (TextView) holder.retrieveView(R.id.spot6_detail1_chat_item_zan_tip);

        // Every row gets 10 dp at the sides and 16 dp at the bottom; only the end row chosen by
        // newSpotChatOrder also gets 16 dp at the top.
        if (newSpotChatOrder) {
            if (position == 0) {
                spot6_detail1_chat_item_view.setPadding(Util.dip2px(10), Util.dip2px(16), Util.dip2px(10), Util.dip2px(16));
            } else {
                spot6_detail1_chat_item_view.setPadding(Util.dip2px(10), 0, Util.dip2px(10), Util.dip2px(16));

            }
        } else {
            if (position == items.size() - 1) {
                spot6_detail1_chat_item_view.setPadding(Util.dip2px(10), Util.dip2px(16), Util.dip2px(10), Util.dip2px(16));
            } else {
                spot6_detail1_chat_item_view.setPadding(Util.dip2px(10), 0, Util.dip2px(10), Util.dip2px(16));
            }
        }
        Drawable drawable = ShapeUtil.getRoundDrawable(newSpotChatBgColor, 0, Util.dip2px(4), Util.dip2px(4), Util.dip2px(4));
        final Drawable drawableZan = ShapeUtil.getDrawable(Util.dip2px(8), newSpotCommentColor);


        spot6_detail1_chat_item_left_name.setTextColor(newSpotTextColor);
        // Alpha is applied on top of newSpotTextColor: 0.6 for names and the like tip, 0.4 for
        // time, like count and reply text.
        spot6_detail1_chat_item_left_name.setAlpha(0.6f);
        spot6_detail1_chat_item_left_time.setTextColor(newSpotTextColor);
        spot6_detail1_chat_item_left_time.setAlpha(0.4f);

        spot6_detail1_chat_item_left_identity.setBackgroundDrawable(drawableZan);


        //点赞，评论
        spot6_detail1_chat_item_praise_num.setTextColor(newSpotTextColor);
        spot6_detail1_chat_item_praise_num.setAlpha(0.4f);
        spot6_detail1_chat_item_comment_reply.setTextColor(newSpotTextColor);
        spot6_detail1_chat_item_comment_reply.setAlpha(0.4f);
        item_zan_tip.setTextColor(newSpotTextColor);
        item_zan_tip.setAlpha(0.6f);
        // The current user's own messages show a fixed label from resources in place of their user
        // name.
        if (TextUtils.equals(bean.getUser_id(), Variable.SETTING_USER_ID)) {
            spot6_detail1_chat_item_left_name.setText(ResourceUtils.getString(R.string.spot6_detail1_chat_mine_tv));
        } else {
            spot6_detail1_chat_item_left_name.setText(bean.getUser_name());
        }
        spot6_detail1_chat_item_content_rl.setBackgroundDrawable(drawable);
        spot6_detail1_chat_item_left_time.setText(getCommentDate(bean.getCreate_time()));
        // The avatar is only loaded when the bean has one; without one the placeholder shows.
        if (bean.getAvatar() != null) {
            // Without an avatar the loader gets a null URL, so the live_chat_avatar placeholder is
            // what shows.
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar().getUrl(), spot6_detail1_chat_item_left_header, R.drawable.live_chat_avatar, imageWidth, imageWidth);
        } else {
            ImageLoaderUtil.loadingImg(mContext, null, spot6_detail1_chat_item_left_header, R.drawable.live_chat_avatar, imageWidth, imageWidth);
        }
        // The identity badge is shown only when is_admin is exactly "1".
        if (TextUtils.equals(bean.getIs_admin(), "1")) {
            spot6_detail1_chat_item_left_identity.setVisibility(View.VISIBLE);
        } else {
            spot6_detail1_chat_item_left_identity.setVisibility(View.GONE);
        }

        //回复
        if (!Util.isEmpty(bean.getReply_user_id())) {
            Util.setVisibility(spot6_detail1_chat_item_reply_rl, View.VISIBLE);
            Util.setVisibility(spot6_detail1_chat_item_reply_rl_line, View.VISIBLE);

            holder.setTextView(R.id.spot6_detail1_chat_item_reply_name, bean.getReply_user_name());
            holder.setTextView(R.id.spot6_detail1_chat_item_reply_time, getCommentDate(bean.getReply_create_time()));
            holder.setTextView(R.id.spot6_detail1_chat_item_reply_message, bean.getReply_content());
        } else {
            Util.setVisibility(spot6_detail1_chat_item_reply_rl, View.GONE);
            Util.setVisibility(spot6_detail1_chat_item_reply_rl_line, View.GONE);
        }

        //点赞
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<SpotPraiseBean> supportList = SpotPraiseDataUtil.getSupportDate(fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
                if (supportList != null && supportList.size() > 0) {
                    ThemeUtil.setImageResource(item_praise_sign, R.drawable.spot10_detail1_item_praised_icon);
                } else {
                    ThemeUtil.setImageResource(item_praise_sign, R.drawable.spot10_detail1_item_praise_icon);
                }
            }
        }, 100);


        // The like count is shown as stored on the bean; clickZanAction raises it there when the
        // user likes.
        spot6_detail1_chat_item_praise_num.setText(bean.getZan());
        // Type "0" shows the text message and type "3" shows the gift block; any other type
        // changes neither view.
        if (bean.getType().equals("0")) {
            Util.setVisibility(spot6_detail1_chat_item_message, View.VISIBLE);
            Util.setVisibility(spot6_detail1_chat_item_gift_rl, View.GONE);
            Util.setText(spot6_detail1_chat_item_message, bean.getContent());
        } else if (bean.getType().equals("3")) {
            Util.setVisibility(spot6_detail1_chat_item_message, View.GONE);
            Util.setVisibility(spot6_detail1_chat_item_gift_rl, View.VISIBLE);
            spot6_detail1_chat_item_gift_name.setText(String.format(mContext.getResources().getString(R.string.spot_live_send_gift_name), bean.getGoods_title()));
            // The gift count is prefixed with "x", so a goods_num of 5 reads "x5".
            spot6_detail1_chat_item_gift_num.setText("x" + bean.getGoods_num());
            if (bean.getGoods_img() != null) {
                ImageLoaderUtil.loadingImg(mContext, bean.getGoods_img().getMedium_image(), spot6_detail1_chat_item_gift_img, R.drawable.spot_tx_icon_gift_default, Util.dip2px(20), Util.dip2px(20));
            }
        }
        spot6_detail1_chat_item_comment_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the bean as bound, so the caller knows which message is being
                // answered.
                msetOnReplyClickListener.onReplyClickListener(bean);
            }
        });
        spot6_detail1_chat_item_praise_view.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The holder is passed on so the like path can update this row's count, icon and
                // tip in place.
                doDianZan(bean, holder);
            }
        });

    }

    /**
     * Checks before liking. Without a user token it shows a toast and opens login. If FinalDb
     * already holds a like record for this message and user, it shows the "liked already" tip for
     * 500 ms. Only otherwise does it call clickZanAction.
     */
    private void doDianZan(final Spot4LiveMessageBean commentBean, final RVBaseViewHolder holder) {
        if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
            CustomToast.showToast(mContext, ResourceUtils.getString(R.string.spot_live_zan_login), 100);
            LoginUtil.getInstance(mContext).goLogin(sign, null);
            return;
        }

        ArrayList<SpotPraiseBean> supportList = SpotPraiseDataUtil.getSupportDate(fdb, sign, commentBean.getId(), Variable.SETTING_USER_ID);
        if (supportList != null && supportList.size() > 0) {
            holder.setVisibility(R.id.spot6_detail1_chat_item_zan_tip, View.VISIBLE);
            holder.setTextView(R.id.spot6_detail1_chat_item_zan_tip, ResourceUtils.getString(R.string.spot_live_zaned));

            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.setVisibility(R.id.spot6_detail1_chat_item_zan_tip, View.GONE);
                }
            }, 500);
            return;
        }

        clickZanAction(commentBean, holder);
    }


    /**
     * Updates the row at once and tells the server. The bean's count is raised by one and the
     * praised icon is set. The "+1" tip slides in, then slides out and hides after 1000 ms. The
     * like request is sent, and the local record is saved without waiting for the response.
     */
    private void clickZanAction(final Spot4LiveMessageBean commentBean, final RVBaseViewHolder holder) {
        final TextView item_zan_tip = (TextView) holder.retrieveView(R.id.spot6_detail1_chat_item_zan_tip);
        holder.setVisibility(R.id.spot6_detail1_chat_item_zan_tip, View.GONE);
        // The tip text is set back to the "+1" string, since doDianZan may have left the "liked
        // already" text in it.
        holder.setTextView(R.id.spot6_detail1_chat_item_zan_tip, ResourceUtils.getString(R.string.spot_live_zan_one));
        // For example, a zan of "7" becomes 8; it is written back to the bean so a later bind of
        // this row shows 8.
        int supportNum = ConvertUtils.toInt(commentBean.getZan()) + 1;
        commentBean.setZan("" + supportNum);
        holder.setTextView(R.id.spot6_detail1_chat_item_praise_num, "" + supportNum);
        holder.setImageResource(R.id.spot6_detail1_chat_item_praise_sign, R.drawable.spot10_detail1_item_praised_icon);
        item_zan_tip.startAnimation(showAnim);
        Util.setVisibility(item_zan_tip, View.VISIBLE);
        // clearAnimation stops any slide-in still running before the slide-out starts.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                item_zan_tip.clearAnimation();
                item_zan_tip.startAnimation(hideAnim);
                Util.setVisibility(item_zan_tip, View.GONE);
            }
        }, 1000);

        String url = ConfigureUtils.getUrl(api_data, "tuwenol_comment_zan");
        // The message id is added as a query parameter, e.g. "&comment_id=42" for id 42.
        url += "&comment_id=" + commentBean.getId();

        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String responseInfo) {
                // The response is only checked by ValidateHelper; nothing in the row or the local
                // record depends on it.
                if (!ValidateHelper.isValidData(mContext, responseInfo, false)) {
                    return;
                }
            }
        }, null);

        // Saving the record here makes the next tap take the "liked already" branch in doDianZan
        // and makes later binds show the praised icon.
        SpotPraiseDataUtil.saveSupportDate(fdb, sign, commentBean.getId(), Variable.SETTING_USER_ID);
    }

    /**
     * Turns a Unix time in seconds, given as a string, into display text: "HH:mm" when it falls on
     * today's date by the device clock and default time zone, otherwise "MM-dd HH:mm". Empty input
     * gives "".
     */
    public static String getCommentDate(String date) {
        if (Util.isEmpty(date)) {
            return "";
        }
        String formtime = "";
        // Any parse failure, such as non-numeric text in Long.valueOf, is caught and leaves
        // formtime as "".
        try {
            SimpleDateFormat yearMonthDay = new SimpleDateFormat("yyyy-MM-dd");
            Date now = new Date(System.currentTimeMillis());
            // The input is in seconds; multiplying by 1000 gives the milliseconds Date expects.
            Date commentTime = new Date(Long.valueOf(date) * 1000);
            if (TextUtils.equals(yearMonthDay.format(now), yearMonthDay.format(commentTime))) {
                formtime = new SimpleDateFormat("HH:mm").format(commentTime);
            } else {
                formtime = new SimpleDateFormat("MM-dd HH:mm").format(commentTime);
            }
        } catch (Exception e) {
        }
        return formtime;
    }

}
