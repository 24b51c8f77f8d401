/*
 * Binds each live-feed entry of a topic to a row, and handles the row's praise, comment, audio and
 * open-detail taps. onBindViewHolder draws one entry: a date header only where the day changes,
 * its time, author, text and counts, and a grid for pictures and video. It sorts the entry's audio
 * and video materials out of the picture list first. Audio is played through one MediaPlayer
 * driven by messages to record_handler, while the states map and play_position track which row
 * plays; notifyDataSetChanged then rebinds rows so each icon follows its state. A praise tap first
 * checks the local FinalDb for an earlier praise, then sends a request and records the praise
 * locally on success.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SpotAudioPlayBean;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.bean.SpotPraiseBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotPraiseDataUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class ModSpotStyle10DetailLiveAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    /**
     * Endpoint table: clickZanAction reads the "tuwenol_interact" URL from it.
     */
    protected Map<String, String> api_data;
    /**
     * Module key; used for the local praise records and for building the detail-page target.
     */
    private String sign;
    /**
     * Topic id; sent as topic_id in praise requests and passed on to the comment detail page.
     */
    private String detailId;
    /**
     * Receives the entry and its count view, so the listener can update the shown count itself.
     */
    OnCommentClickListener onCommentClickListener;
    private VideoPlayerBase videoPlayer;
    /**
     * Chat-bubble and date-header background colour; it is applied again on every bind.
     */
    private final int newSpotChatBgColor;
    /**
     * Colour for the text, divider and left marker of each row; the alphas set in onBindViewHolder
     * dim it per view.
     */
    private final int newSpotTextColor;

    public ModSpotStyle10DetailLiveAdapter(Context context, String sign, Map<String, String> api_data,
                                          FinalDb fdb, String detailId, VideoPlayerBase videoPlayer,int newSpotTextColor, int newSpotChatBgColor) {
        super(context);
        this.sign = sign;
        this.api_data = api_data;
        this.detailId = detailId;
        this.fdb = fdb;
        this.videoPlayer = videoPlayer;
        this.newSpotTextColor = newSpotTextColor;
        this.newSpotChatBgColor = newSpotChatBgColor;

    }

    /**
     * Callback for a row's comment area; comment_num is the view that displays the reply count.
     */
    public interface OnCommentClickListener {
        public void onCommentClick(SpotBean spotBean, TextView comment_num);
    }

    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Every row uses the same layout, so viewType and isItem are ignored here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.spot10_detail1_live_item_layout, parent, false);
        return new RVBaseViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(RVBaseViewHolder rVBaseViewHolder, int position, boolean isItem) {
        super.onBindViewHolder(rVBaseViewHolder, position, isItem);
        // An entry that is null leaves the row exactly as it was last bound.
        final SpotBean itemBean = (SpotBean) items.get(position);
        if (itemBean == null) {
            return;
        }
        final TextView release_date = (TextView) rVBaseViewHolder.retrieveView(R.id.spot6_detail1_live_item_date);

        final TextView release_time = (TextView) rVBaseViewHolder.retrieveView(R.id.spot6_detail1_live_item_time);
        View signView = rVBaseViewHolder.retrieveView(R.id.spot6_detail1_live_item_sign);
        TextView username = (TextView) rVBaseViewHolder.retrieveView(R.id.spot6_detail1_live_item_name);
        View content_line = rVBaseViewHolder.retrieveView(R.id.spot6_detail1_live_item_content_line);
        final LinearLayout content_bg_layout = (LinearLayout) rVBaseViewHolder.retrieveView(R.id.spot6_detail1_live_item_content_view);
        LinearLayout audio_layout = (LinearLayout) rVBaseViewHolder.retrieveView(R.id.spot6_detail1_live_item_audio_layout);
        ImageView audio_img = (ImageView) rVBaseViewHolder.retrieveView(R.id.spot6_detail1_live_item_audio_img);
        TextView audio_time = (TextView) rVBaseViewHolder.retrieveView(R.id.spot6_detail1_live_item_audio_time);
        NoScrollGridView ngridView = (NoScrollGridView) rVBaseViewHolder.retrieveView(R.id.spot6_detail1_live_item_content_gridview);
        LinearLayout praise_view = (LinearLayout) rVBaseViewHolder.retrieveView(R.id.spot6_detail1_live_item_praise_view);
        final ImageView praise_sign = (ImageView) rVBaseViewHolder.retrieveView(R.id.spot6_detail1_live_item_praise_sign);
        final TextView praise_num = (TextView) rVBaseViewHolder.retrieveView(R.id.spot6_detail1_live_item_praise_num);
        LinearLayout comment_view = (LinearLayout) rVBaseViewHolder.retrieveView(R.id.spot6_detail1_live_item_comment_view);
        final TextView comment_num = (TextView) rVBaseViewHolder.retrieveView(R.id.spot6_detail1_live_item_comment_num);

        // The backgrounds are rebuilt from the two constructor colours on every bind, so each
        // recycled row gets the current colours.
        Drawable release_date_drawable = ShapeUtil.getRoundDrawable(newSpotChatBgColor,0,0, Util.dip2px(11),Util.dip2px(11));
        Drawable signView_Drawable = ShapeUtil.getDrawable(Util.dip2px(4),0, Util.dip2px(1),newSpotTextColor);
        Drawable content_bg_layout_Drawable = ShapeUtil.getRoundDrawable(newSpotChatBgColor,0,Util.dip2px(4),Util.dip2px(4),Util.dip2px(4));

        release_date.setBackgroundDrawable(release_date_drawable);//设置背景
        release_date.setTextColor(newSpotTextColor);//设置字体颜色
        release_date.setAlpha(0.8f);//设置透明度

        signView.setBackgroundDrawable(signView_Drawable);//设置背景
        signView.setAlpha(0.4f);//设置透明度

        release_time.setTextColor(newSpotTextColor);//设置字体颜色
        release_time.setAlpha(0.6f);//设置透明度

        username.setTextColor(newSpotTextColor);//设置字体颜色
        username.setAlpha(0.6f);//设置透明度
        
        content_line.setBackgroundColor(newSpotTextColor);//设置颜色
        content_line.setAlpha(0.2f);//设置透明度
        
        content_bg_layout.setBackgroundDrawable(content_bg_layout_Drawable);//设置背景
        
        praise_num.setTextColor(newSpotTextColor);//设置字体颜色
        praise_num.setAlpha(0.6f);//设置透明度
        
        comment_num.setTextColor(newSpotTextColor);//设置字体颜色
        comment_num.setAlpha(0.6f);//设置透明度

        // The cast needs the date view to sit in a RelativeLayout, since only then does setMargins
        // below apply.
        RelativeLayout.LayoutParams release_date_Params = (RelativeLayout.LayoutParams)release_date.getLayoutParams();
        // The first row shows its date header with margins above and below. A later row shows one
        // only when its day string differs from the row above. Example: three entries from today
        // and one from an earlier day give headers on row 0 ("today") and on row 3 (its MM-dd)
        // only.
        if(position == 0 && !Util.isEmpty(itemBean.getCreate_time())) {
            release_date_Params.setMargins(0, Util.dip2px(14), 0, Util.dip2px(14));
            Util.setVisibility(release_date, View.VISIBLE);
            Util.setText(release_date, getReleaseDate(itemBean.getCreate_time()));
        }else if(position > 0 && items.size() > 1){
            SpotBean lastBean = (SpotBean) items.get(position - 1);
            if(!TextUtils.equals(getReleaseDate(itemBean.getCreate_time()), getReleaseDate(lastBean.getCreate_time()))){
                release_date_Params.setMargins(0, 0, 0, Util.dip2px(14));
                Util.setVisibility(release_date, View.VISIBLE);
                Util.setText(release_date, getReleaseDate(itemBean.getCreate_time()));
            }else{
                Util.setVisibility(release_date, View.GONE);
            }
        }else{
            Util.setVisibility(release_date, View.GONE);
        }
        release_date.setLayoutParams(release_date_Params);

        // Fresh params on each bind: 70 dp left indent and 10 dp right, width wrap_content. A
        // recycled row that was widened for pictures shrinks back this way.
        RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.setMargins(Util.dip2px(70), 0, Util.dip2px(10), 0);
        content_bg_layout.setLayoutParams(itemParams);
        content_bg_layout.setPadding(Util.dip2px(10), Util.dip2px(10), Util.dip2px(10), Util.dip2px(10));
        content_bg_layout.setOrientation(LinearLayout.VERTICAL);
        View outlinkView = rVBaseViewHolder.retrieveView(R.id.spot6_live_item_outlink);
        // The outlink marker appears only when the entry carries an outlink.
        Util.setVisibility(outlinkView, !TextUtils.isEmpty(itemBean.getOutlink()) ? View.VISIBLE : View.GONE);
        String releaseTime = "";
        try {
            // create_time is in seconds, so it is multiplied by 1000 before formatting. A value
            // that is not a number leaves the time blank.
            if (!Util.isEmpty(itemBean.getCreate_time())) {
                long createMillis = Long.parseLong(itemBean.getCreate_time()) * 1000;
                // Only hours and minutes are shown here; the day is carried by the date header.
                releaseTime = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(createMillis));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        Util.setText(release_time, releaseTime);
        Util.setText(username, itemBean.getUsername());

        // A positive comment count is shown as digits. Zero or a missing count shows the reply
        // label instead.
        if (!Util.isEmpty(itemBean.getCommentCount())) {
            if (Integer.valueOf(itemBean.getCommentCount()) > 0) {
                comment_num.setText(itemBean.getCommentCount());
            } else {
                comment_num.setText(ResourceUtils.getString(R.string.spot6_detail1_chat_item_reply));
            }
        } else {
            comment_num.setText(ResourceUtils.getString(R.string.spot6_detail1_chat_item_reply));
        }


        // Same rule for the praise count, except that a count that is not a number (the praise
        // label "赞") counts as zero; zero or empty shows the praise label.
        if (!Util.isEmpty(itemBean.getDingCount())) {
            if (ConvertUtils.toInt(itemBean.getDingCount()) > 0) {
                praise_num.setText(itemBean.getDingCount());
            } else {
                praise_num.setText(ResourceUtils.getString(R.string.spot6_detail1_zan_tv));
            }
        } else {
            praise_num.setText(ResourceUtils.getString(R.string.spot6_detail1_zan_tv));
        }
        
        // The praise icon is set after 200 ms from a local record keyed by module, entry id and
        // user id. Any record at all means this user has already praised the entry.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<SpotPraiseBean> praiseList = SpotPraiseDataUtil.getSupportDate(fdb, sign, itemBean.getId(), Variable.SETTING_USER_ID);
                if (praiseList != null && praiseList.size() > 0) {
                    ThemeUtil.setImageResource(mContext, praise_sign, R.drawable.spot10_detail1_item_praised_icon);
                } else {
                    ThemeUtil.setImageResource(mContext, praise_sign, R.drawable.spot10_detail1_item_praise_icon);
                }
            }
        }, 200);

        // An empty content string hides the text view rather than leaving an empty gap.
        if (!Util.isEmpty(itemBean.getContent())) {
            rVBaseViewHolder.setVisibiity(R.id.spot6_detail1_live_item_content_brief, true);
            rVBaseViewHolder.setTextView(R.id.spot6_detail1_live_item_content_brief, itemBean.getContent());
        } else {
            rVBaseViewHolder.setVisibiity(R.id.spot6_detail1_live_item_content_brief, false);
        }

        final ArrayList<ImageData> pics = itemBean.getMaterial();
        // Pulls the video and audio materials out of pics so that only pictures remain, and keeps
        // the last of each type. After a removal the index stays put, so the element that shifted
        // into slot i is read next. Example: [pic, audio, pic] removes audio at i = 1, then i
        // returns to 1 and reads the second pic.
        if (pics != null && pics.size() > 0) {
            ImageData img = null;
            ImageData audioData = null;
            ImageData videoData = null;
            for (int i = 0; i < pics.size(); i++) {
                img = itemBean.getMaterial().get(i);
                if (img != null) {
                    if (TextUtils.equals(img.getTitle(), "video")) {
                        pics.remove(i);
                        videoData = img;
                        if (i > 0) {
                            --i;
                        } else {
                            // Setting i to -1 makes the loop's ++ land on 0 again.
                            i = -1;
                        }
                    } else if (TextUtils.equals(img.getTitle(), "audio")) {
                        pics.remove(i);
                        audioData = img;
                        if (i > 0) {
                            --i;
                        } else {
                            i = -1;
                        }
                    }
                }
            }
            if (audioData != null) {
                Util.setVisibility(audio_layout, View.VISIBLE);
                final SpotAudioPlayBean stateBean;
                // Play state is kept per row position as a string key. A row seen for the first
                // time gets a not-playing state, so playAudio always finds an entry for any row
                // showing audio.
                if (states.size() > 0) {
                    if (states.containsKey(position + "")) {
                        stateBean = states.get(position + "");
                    } else {
                        stateBean = new SpotAudioPlayBean();
                        stateBean.setPlay_state(false);
                        states.put(position + "", stateBean);
                    }
                } else {
                    stateBean = new SpotAudioPlayBean();
                    stateBean.setPlay_state(false);
                    states.put(position + "", stateBean);
                }

                final String audio_url = audioData.getContent();
                try {
                    if (!Util.isEmpty(audioData.getDuration())) {
                        // The duration is rounded to whole seconds, so "12.6" becomes 13. Zero, an
                        // empty value or one that fails to parse shows no time.
                        long time = Math.round(Double.parseDouble(audioData.getDuration()));
                        if (time == 0) {
                            audio_time.setText("");
                        } else {
                            audio_time.setText(DataConvertUtil.getAudioTime(time));
                        }
                    } else {
                        audio_time.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    audio_time.setText("");
                }
                // A playing row animates its icon. Otherwise the static icon is set again, so a
                // recycled row doesn't keep another row's animation.
                if (stateBean != null && stateBean.isPlay_state()){
                    startAnim(audio_img);
                }else{
                    audio_img.clearAnimation();
                    ThemeUtil.setImageResource(audio_img, R.drawable.spot10_detail1_live_item_audio_img);
                }

                audio_img.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        // Uses the url and position of this bind; a rebind after
                        // notifyDataSetChanged replaces this listener.
                        playAudio(audio_url, position);
                    }
                });
            } else {
                Util.setVisibility(audio_layout, View.GONE);
            }

            ArrayList<String> img_urls = itemBean.getPicsUrlList();

            // The video goes back to the front of pics before the grid is sized, so it counts
            // toward pics.size(). It is also passed on separately as videoData.
            if (videoData != null) {
                pics.add(0, videoData);
            }
            if (pics.size() > 0) {
                Util.setVisibility(ngridView, View.VISIBLE);
                // With one item the bubble is 20 dp (the 10 dp padding on each side) plus 73% of
                // the screen width. Example: WIDTH 1080 gives 788 px pictures, 591 px high at the
                // 0.75 ratio.
                int picWidth = (int) (Variable.WIDTH * 0.73);

                RelativeLayout.LayoutParams contentViewParams = (RelativeLayout.LayoutParams) content_bg_layout.getLayoutParams();
                contentViewParams.width = Util.dip2px(20) + picWidth;
                content_bg_layout.setLayoutParams(contentViewParams);

                // Two or more items go in two columns at 36% width each; the bubble keeps its 73%
                // width. Example: WIDTH 1080 gives 388 x 291 px cells, 776 px in all, inside 788.
                if (pics.size() == 1) {
                    ngridView.setNumColumns(1);

                } else {
                    picWidth = (int) (Variable.WIDTH * 0.36);

                    ngridView.setNumColumns(2);
                }
                ModSpotStyle10DetailLivePicGridAdapter picAdapter = new ModSpotStyle10DetailLivePicGridAdapter(mContext, sign, img_urls, pics, picWidth, (int) (picWidth * 0.75), videoData);
                ngridView.setAdapter(picAdapter);

            } else {
                Util.setVisibility(ngridView, View.GONE);
            }
            // The audio entry is put back at index 0 after the grid adapter is built, so pics
            // again holds every material that was removed.
            if (audioData != null) {
                pics.add(0, audioData);
            }

        } else {
            Util.setVisibility(audio_layout, View.GONE);
            Util.setVisibility(ngridView, View.GONE);
        }

        praise_view.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                zanAction(itemBean, position, praise_sign);
            }
        });

        comment_view.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Passes the count view along with the entry, so the listener can change the count
                // in place.
                onCommentClickListener.onCommentClick(itemBean, comment_num);
            }
        });

        rVBaseViewHolder.setOnClickListener(R.id.spot6_detail1_live_item_content_view, new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Opens the comment detail page for this entry: the entry's topic title, the
                // adapter's topic id and the entry id as thread id, with the outlink handed to
                // Go2Util as well.
                Bundle bundle = new Bundle();
                bundle.putString("title", itemBean.getTopic_title());
                bundle.putString("topic_id", detailId);
                bundle.putString("thread_id", itemBean.getId());
                Go2Util.goTo(mContext, Go2Util.join(sign, "SpotCommentDetail", null), itemBean.getOutlink(), null, bundle);
            }
        });


    }

    /**
     * Praise works one way only. Without a login token it shows a toast and opens login, and
     * nothing is sent in this call. With a token it sends a request only when no local praise
     * record exists, so tapping an entry already praised does nothing.
     */
    protected void zanAction(final SpotBean bean, final int position, final ImageView praise_sign) {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            CustomToast.showToast(mContext, "需登录后才可点赞", 100);
            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                @Override
                public void onLoginSuccess(Context _context) {
                }
            });
            return;
        }
        // The local record is read after 200 ms, matching the delay used when the icon was set in
        // onBindViewHolder.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<SpotPraiseBean> praiseList = SpotPraiseDataUtil.getSupportDate(fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
                if (praiseList == null || praiseList.size() <= 0) {
                    clickZanAction(bean.getId(), position, praise_sign);
                }
            }
        }, 200);
    }

    /**
     * An id of "-1" sends the praise for the whole topic with no thread_id. Any other id praises
     * that one thread.
     */
    private void clickZanAction(final String id, final int position, final ImageView praise_img) {
        String requestUrl;
        if (id.equals("-1")) {
            requestUrl = ConfigureUtils.getUrl(api_data, "tuwenol_interact") + "&type=ding&topic_id=" + detailId;
        } else {
            requestUrl = ConfigureUtils.getUrl(api_data, "tuwenol_interact") + "&type=ding&topic_id=" + detailId + "&thread_id=" + id;
        }
        DataRequestUtil.getInstance(mContext).request(requestUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // Nothing changes unless the response passes validation. A failed request has no
                // error listener and leaves the row alone.
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    // Position -1 marks the topic-level icon, and the record is saved under the
                    // topic id instead of a thread id.
                    if (position == -1) {
                        ThemeUtil.setImageResource(mContext, praise_img, R.drawable.spot_z2_active);
                        Util.getHandler(mContext).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SpotPraiseDataUtil.saveSupportDate(fdb, sign, detailId, Variable.SETTING_USER_ID);
                            }
                        }, 200);
                    } else {
                        List dataList = items;
                        if (null != dataList && dataList.size() > position) {
                            SpotBean bean = (SpotBean) dataList.get(position);
                            try {
                                // The count can hold the praise label in place of a number, and
                                // that label is treated as zero, so it becomes "1".
                                if (TextUtils.equals("赞", bean.getDingCount())) {
                                    bean.setDingCount("1");
                                    ThemeUtil.setImageResource(mContext, praise_img, R.drawable.spot10_detail1_item_praised_icon);
                                    Util.getHandler(mContext).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            SpotPraiseDataUtil.saveSupportDate(fdb, sign, id, Variable.SETTING_USER_ID);
                                        }
                                    }, 200);
                                } else {
                                    // A numeric count goes up by one, so "7" becomes "8".
                                    int count = ConvertUtils.toInt(bean.getDingCount());
                                    ++count;
                                    bean.setDingCount(count + "");
                                    ThemeUtil.setImageResource(mContext, praise_img, R.drawable.spot10_detail1_item_praised_icon);
                                    Util.getHandler(mContext).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            SpotPraiseDataUtil.saveSupportDate(fdb, sign, id, Variable.SETTING_USER_ID);
                                        }
                                    }, 200);
                                }
                            } catch (NumberFormatException e) {
                                // A count that fails to parse restarts at "1".
                                bean.setDingCount(1 + "");
                            }
                            // The bean is written back and every row rebinds, so the new count
                            // shows. The icon is then set again by the delayed record check in
                            // onBindViewHolder.
                            dataList.set(position, bean);
                            notifyDataSetChanged();
                        }
                    }
                }

            }
        }, null);
    }

    /**
     * Builds a looping three-frame animation at 100 ms per frame (a 300 ms cycle) and starts it at
     * once. The last frame is the static icon.
     */
    public void startAnim(ImageView audio_img) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        Drawable drawable = ThemeUtil.getDrawable(R.drawable.spot10_detail1_live_item_audio_img0);
        animationDrawable.addFrame(drawable, 100);
        drawable = ThemeUtil.getDrawable(R.drawable.spot10_detail1_live_item_audio_img1);
        animationDrawable.addFrame(drawable, 100);
        drawable = ThemeUtil.getDrawable(R.drawable.spot10_detail1_live_item_audio_img);
        animationDrawable.addFrame(drawable, 100);
        animationDrawable.setOneShot(false);
        audio_img.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    /**
     * Message codes for record_handler. Only STATE_PLAY, STATE_PAUSE and STATE_STOP are sent by
     * this adapter.
     */
    public static final int STATE_PLAY = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_STOP = 3;
    /**
     * Keys are row positions as strings, filled by onBindViewHolder.
     */
    private Map<String, SpotAudioPlayBean> states = new HashMap<>();//播放状态集合
    /**
     * Position of the last row whose audio was toggled; -1 until the first tap.
     */
    private int play_position = -1;	//上一次播放的位置

    /**
     * 语音播放操作
     */
    private void playAudio(String url, int position) {
        // Toggles the row's audio. A row with no state entry is ignored. Playing to paused sends
        // STATE_PAUSE. Paused to playing sends STATE_PLAY with the url and position, and first
        // clears the flag of any other row that played before. Example: row 2 playing, tap on row
        // 5: states["2"] is set false, and playRecord then replaces the player with one for row 5.
        SpotAudioPlayBean audioPlayBean = states.get(position + "");
        if (audioPlayBean != null) {
            if (audioPlayBean.isPlay_state()) {
                audioPlayBean.setPlay_state(false);
                // Each toggle also starts AudioService with a state extra and mode "live".
                Intent intent = new Intent(mContext, AudioService.class);
                intent.putExtra("state", "playing");
                intent.putExtra("mode", "live");
                mContext.startService(intent);
                record_handler.sendEmptyMessage(STATE_PAUSE);
            } else {
                audioPlayBean.setPlay_state(true);
                Intent intent = new Intent(mContext, AudioService.class);
                intent.putExtra("state", "pause");
                intent.putExtra("mode", "live");
                mContext.startService(intent);
                if (play_position == position || play_position <= -1) {
                    Message message = new Message();
                    message.what = STATE_PLAY;
                    message.obj = url;
                    message.arg1 = position;
                    record_handler.sendMessage(message);
                } else {
                    states.get(play_position + "").setPlay_state(false);
                    Message message = new Message();
                    message.what = STATE_PLAY;
                    message.obj = url;
                    message.arg1 = position;
                    record_handler.sendMessage(message);
                }
            }
            // Rebinds all rows so that each audio icon starts or stops its animation to match the
            // flags just changed.
            play_position = position;
            notifyDataSetChanged();
        }
    }

    /**
     * The one player shared by all rows; playRecord replaces it and onDestroy releases it.
     */
    private MediaPlayer player = null;

    /**
     * Built with no Looper argument, so messages run on the thread that created the adapter, and
     * every player call below happens there. STATE_PLAY pauses the video player before starting
     * audio, so the two don't sound at once.
     */
    private Handler record_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_PLAY:
                    videoPlayer.onPause();
                    playRecord(msg.obj + "", msg.arg1);
                    break;
                case STATE_PLAYING:
                    videoPlayer.onPause();
                    if (player != null) {
                        player.start();
                    } else {
                        playRecord(msg.obj + "", msg.arg1);
                    }
                    break;
                case STATE_PAUSE:
                    if (player != null) {
                        player.pause();
                    }
                    break;
                // Stop is a pause plus a seek to the start rather than MediaPlayer.stop(). The
                // player stays prepared, so STATE_PLAYING can call start() without preparing
                // again.
                case STATE_STOP:
                    if (player != null) {
                        player.pause();
                        player.seekTo(0);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 播放语音的数据源
     */
    private void playRecord(String url, final int position) {
        // Each call drops the previous player and builds a new one. An empty url keeps the current
        // player.
        if (Util.isEmpty(url)) {
            return;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        try {
            player = new MediaPlayer();
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(url);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // At the end of a clip the row's flag is cleared and rows rebind, so the icon
                    // stops animating.
                    Intent intent = new Intent(mContext, AudioService.class);
                    intent.putExtra("state", "playing");
                    intent.putExtra("mode", "live");
                    mContext.startService(intent);
                    states.get(position + "").setPlay_state(false);
                    notifyDataSetChanged();
                }
            });
            // The source loads without blocking the handler's thread, and the clip starts only
            // once it is prepared; the player is used on this thread alone, so a release here
            // cannot meet a prepare still running.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the last played row if its flag is still set. It sends STATE_STOP, so the player
     * pauses and seeks to 0, then rebinds the rows. With no states or no earlier play it returns
     * early with no rebind.
     */
    public void resetState() {
        if (states == null || states.size() <= 0) {
            return;
        }

        if (play_position < 0) {
            return;
        }

        for (int i = 0, len = states.size(); i < len; i++) {
            if (states.get(play_position + "") != null && states.get(play_position + "").isPlay_state()) {
                states.get(play_position + "").setPlay_state(false);
                Message msg = new Message();
                msg.what = STATE_STOP;
                msg.arg1 = play_position;
                record_handler.sendMessage(msg);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * STATE_PAUSE is queued before any STATE_STOP from resetState. The handler runs them in order:
     * a pause, then a pause with a seek to the start.
     */
    public void onPause() {
        if (record_handler != null) {
            record_handler.sendEmptyMessage(STATE_PAUSE);
            resetState();
        }
    }

    /**
     * Stops and releases the player and drops the reference.
     */
    public void onDestroy() {
        // Once player is null, a later STATE_PAUSE or STATE_STOP does nothing, and a STATE_PLAY
        // builds a new player.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Local database of praise records, set in the constructor; read on bind and before a praise,
     * written after a praise succeeds.
     */
    private FinalDb fdb;

    /**
     * Turns a time in seconds into a day label: the "today" string when its yyyy-MM-dd matches the
     * current date, otherwise MM-dd. An empty value, or one that fails to parse, gives "". Both
     * formats use the default time zone, so "today" follows the device clock.
     */
    public static String getReleaseDate(String publish_time) {
        if (Util.isEmpty(publish_time)) {
            return "";
        }
        String detailDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date curDate = new Date(System.currentTimeMillis());
            Date publishDate = new Date(Long.parseLong(publish_time) * 1000);
            detailDate = sdf.format(publishDate);
            if (TextUtils.equals(sdf.format(curDate), detailDate)) {
                detailDate = ResourceUtils.getString(R.string.spot6_detail1_live_today_tv);
            } else {
                detailDate = new SimpleDateFormat("MM-dd").format(publishDate);
            }
        } catch (Exception e) {


        }

        return detailDate;
    }
}
