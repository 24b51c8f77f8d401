/*
 * Renders a list of live-stream entries, each with a screen-wide cover image, a participation
 * count, a status badge and a time line, and opens a detail or play screen on tap.
 * onBindViewHolder picks the time text from the item's time_status. For a not-started item it runs
 * a one-second CountDownTimer that shows HH:MM:SS through getTimeByLong. When that timer finishes,
 * the text switches to the relative time from getStandardDate and the badge turns live. Timers sit
 * in the timers map, keyed by the hash of the row's countdown TextView, and cancelTimers stops
 * whatever is still running.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.ResourceUtils;

import java.util.Map;

/**
 * Binds SpotBean rows and runs one countdown per row for streams that have not started yet. Timers
 * are kept in a map so a recycled row can cancel the one it was running before, and the list
 * cancels them all when it closes.
 */
public class ModSpotStyle10Adapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    private Context mContext;
    private String sign;
    private Map<String, String> module_data;
    private int width = 0;
    private int height = 0;
    private SparseArray<CountDownTimer> timers;

    private final String className;

    public ModSpotStyle10Adapter(Context mContext, String sign) {
        super(mContext);
        this.mContext = mContext;
        this.sign = sign;
        timers = new SparseArray<>();
        module_data = ConfigureUtils.getModuleData(sign);
        // The cover is the screen width less 18dp, and its height is 0.563 of that, about 16:9;
        // e.g. a 1080 px screen where 18dp is 54 px gives 1026 by 577.
        width = Variable.WIDTH - Util.dip2px(18);
        height = (int) (width * 0.563);
        // This is the detail screen opened for rows whose style is not "2". It is read from the
        // module's configuration, with ModSpotStyle10Detail1 as the fallback.
        className = ConfigureUtils.getMultiValue(module_data, "attrs/spotLiveDetailStyle", "ModSpotStyle10Detail1");
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean hasHeaderAndFooter) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.spot10_home_item_layout, parent, false);
        return new RVBaseViewHolder(view);
    }

    /**
     * Holds the seconds until the start of the item being bound. It is a field, so each bind
     * overwrites it, and a new timer takes its length from it when created.
     */
    private double time;

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean hasHeaderAndFooter) {
        super.onBindViewHolder(holder, position, hasHeaderAndFooter);
        final SpotBean itemBean = (SpotBean) items.get(position);
        if (null == itemBean)
            return;

        ImageView spot10_item_sign = (ImageView) holder.retrieveView(R.id.spot10_item_sign);
        TextView spot10_item_title = (TextView) holder.retrieveView(R.id.spot10_item_title);
        ImageView spot10_item_img = (ImageView) holder.retrieveView(R.id.spot10_item_img);
        RelativeLayout.LayoutParams spot10_item_img_params = (RelativeLayout.LayoutParams) spot10_item_img.getLayoutParams();
        spot10_item_img_params.width = width;
        spot10_item_img_params.height = height;
        spot10_item_img.setLayoutParams(spot10_item_img_params);
        Util.setText(spot10_item_title, itemBean.getTitle());
        // Counts above 10000 are shown in units of 万 to one decimal, e.g. 25300 gives 2.5万.
        // Exactly 10000 stays "10000", and a negative count shows as 0.
        int clickCount = ConvertUtils.toInt(itemBean.getClickCount());
        String schePersonNum;
        if (clickCount > 10000) {
            double personCount = clickCount;
            personCount = personCount * 1.0 / 10000;
            schePersonNum = ConvertUtils.round((float) personCount, 1) + "万";
        } else {
            if (clickCount >= 0) schePersonNum = clickCount + "";
            else schePersonNum = "0";
        }
        holder.setTextView(R.id.spot10_lite_item4_spot_person, schePersonNum + "人参与");
        final TextView countTimer = (TextView) holder.retrieveView(R.id.spot10_counterdonw_timer);
        final LinearLayout timer_layout = (LinearLayout) holder.retrieveView(R.id.spot10_counterdonw_timer_layout);
        // The layout's tag holds the status the row was last bound with. onTick only writes while
        // it is 0, so a row rebound to a live or replay item is not overwritten by a leftover
        // tick.
        timer_layout.setTag(itemBean.getTime_status());
//创建这个CountDownTimer的时候，先通过CountDownTimer的hashcode来获取之前这个counterdownTimer（），如果存在就干掉，不存在就继续执行；
        // This runs on every bind, so a recycled row stops its old timer whatever the status of
        // the item it now shows.
        CountDownTimer timer = timers.get(countTimer.hashCode());
        if (null != timer) {
            timer.cancel();
        }
        if (itemBean.getTime_status() == 0) {
            //未开始
            time = Long.parseLong(itemBean.getStart_time()) - System.currentTimeMillis() / 1000;
            countTimer.setText(getTimeByLong((long) (time * 1000)) + "");
            ThemeUtil.setImageResource(spot10_item_sign, R.drawable.spot10_statue_notice);//设置未开始图片

            // Only a future start gets a timer, and the item stays disabled until it fires. A
            // start that is now or already past takes the live look in the else branch.
            if (time > 0) {
                itemBean.setEnable(false);
                // The TextView's tag records which start time it is counting towards. onTick
                // compares it with its own item's start time, so after the row is rebound to a
                // different not-started item, the old timer's ticks are ignored.
                countTimer.setTag(itemBean.getStart_time());
                CountDownTimer newTimer = new CountDownTimer((long) (time * 1000), 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        //倒计时
                        if ((Integer) timer_layout.getTag() == 0) {
                            String startTime = (String) countTimer.getTag();
                            if (TextUtils.equals(itemBean.getStart_time(), startTime)) {
                                countTimer.setText(getTimeByLong(millisUntilFinished) + "");
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // At zero the item is enabled, the text becomes the relative start time
                        // and the badge turns live. The map entry is dropped so cancelTimers no
                        // longer reaches it.
                        itemBean.setEnable(true);
                        countTimer.setText(getStandardDate(itemBean.getStart_time(), itemBean.getStart_time_show()));
                        spot10_item_sign.setImageDrawable(ThemeUtil.getDrawable(R.drawable.spot10_statue_living));
                        timers.remove(countTimer.hashCode());
                    }
                }.start();
                // Stored so the next bind of the same TextView cancels this timer.
                timers.put(countTimer.hashCode(), newTimer);
            } else {
                // The status still says not started but the start time has passed, so the row is
                // shown as live without a timer.
                itemBean.setEnable(true);
                countTimer.setText(getStandardDate(itemBean.getStart_time(), itemBean.getStart_time_show()));
                spot10_item_sign.setImageDrawable(ThemeUtil.getDrawable(R.drawable.spot10_statue_living));
            }
        } else if (itemBean.getTime_status() == 1) {
            //直播中
            itemBean.setEnable(true);
            countTimer.setText(getStandardDate(itemBean.getStart_time(), itemBean.getStart_time_show()));
            ThemeUtil.setImageResource(spot10_item_sign, R.drawable.spot10_statue_living);//设置直播中图片
        } else if (itemBean.getTime_status() == 2) {
            //回放中
            itemBean.setEnable(true);
            countTimer.setText(getStandardDate(itemBean.getStart_time(), itemBean.getStart_time_show()));
            ThemeUtil.setImageResource(spot10_item_sign, R.drawable.spot10_statue_record);//设置回放图片
        }

        // title
        if (!Util.isEmpty(itemBean.getTitle())) {
            holder.setVisibiity(R.id.spot10_item_title, true);
            holder.setTextView(R.id.spot10_item_title, itemBean.getTitle());
        } else {
            holder.setVisibiity(R.id.spot10_item_title, false);
        }

        SpotUtil.loadImage(mContext, itemBean.getIndexPic(), spot10_item_img, width, height, 0);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果有外链  统一跳外链
                String out_link = itemBean.getOutlink();
                // An outlink wins over every other route, including the not-started check below.
                if (!TextUtils.isEmpty(out_link)) {
                    Go2Util.goTo(mContext, "", out_link, "", null);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("id", itemBean.getId());
                // Style "2" entries open the live player, passing status and sign, but a toast
                // refuses them while they are not started. Other styles open the configured detail
                // screen with only the id.
                if (TextUtils.equals(itemBean.getStyle(), "2")) {
                    if (itemBean.getTime_status() == 0) {
                        ToastUtil.showToast(mContext, ResourceUtils.getString(R.string.spot_live_no_start));
                    } else {
                        bundle.putInt("time_status", itemBean.getTime_status());
                        bundle.putString("sign", sign);
                        Go2Util.startDetailActivity(mContext, sign, "ModSpotStyle10LivePlay", null, bundle);
                    }
                } else {
                    Go2Util.startDetailActivity(mContext, sign, className, null, bundle);
                }
            }
        });


    }

    /**
     * Cancels the timers still running, when the list closes.
     */
    public void cancelTimers() {
        for (int i = 0; i < timers.size(); i++) {
            timers.valueAt(i).cancel();
        }
        timers.clear();
    }

    /**
     * Formats a millisecond span. One day or more becomes whole days plus 天后, e.g. 90000000 ms is
     * 90000 s, giving 1天后. Under a day becomes zero-padded HH:MM:SS, e.g. 3725000 ms is 3725 s:
     * hour 1 leaves 125 s, min 2 leaves sec 5, giving 01:02:05. Any part below one second is
     * dropped.
     */
    public static String getTimeByLong(long mss) {
        //将毫秒数转换为**:**:**的形式
        int seconds = (int) (mss / 1000);
        StringBuilder sb = new StringBuilder();
        int days = seconds / (60 * 60 * 24);
        if (days > 0) {
            sb.append(days + "天后");
        } else {
            int hour = 0;
            if (60 * 60 <= seconds) {
                hour = seconds / (60 * 60);
                seconds = seconds - hour * (60 * 60);
            }
            int min = 0;
            if (60 <= seconds) {
                min = seconds / 60;
                seconds = seconds - min * 60;
            }
            // A negative span skips both subtractions, so this clamps it to 00:00:00.
            if (seconds < 0) seconds = 0;

            if (hour < 10) {
                sb.append("0");
                sb.append(hour);
                sb.append(":");
            } else {
                sb.append(hour);
                sb.append(":");
            }
            if (min < 10) {
                sb.append("0");
                sb.append(min);
                sb.append(":");
            } else {
                sb.append(min);
                sb.append(":");
            }
            if (seconds < 10) {
                sb.append("0");
                sb.append(seconds);
            } else {
                sb.append(seconds);
            }
        }
        return sb.toString();
    }


    /**
     * Turns an epoch-seconds string into text relative to now. Empty input gives an empty string,
     * and a non-numeric one is caught and also gives empty.
     */
    public static String getStandardDate(String timesp, String timeShow) {
        if (TextUtils.isEmpty(timesp)) return "";
        StringBuffer sb = new StringBuffer();
        try {
            long s;
            // time is the elapsed milliseconds. s is plain long division, and the other units are
            // ceilings, so the checks below test unit minus 1. E.g. 3.5 hours elapsed gives s
            // 12600, m 210, h 4, d 1 and w 1, so the first passing branch is h - 1 = 3, producing
            // 3小时前.
            long time = System.currentTimeMillis() - (Long.parseLong(timesp) * 1000);
            s = (long) Math.ceil(time / 1000);
            long m = (long) Math.ceil(time / 60 / 1000f);
            long h = (long) Math.ceil(time / 60 / 60 / 1000f);
            long d = (long) Math.ceil(time / 24 / 60 / 60 / 1000f);
            long w = (long) Math.ceil(time / 7 / 24 / 60 / 60 / 1000f);

            // More than seven days have elapsed, so an absolute date is shown; appending 000 turns
            // the seconds into milliseconds.
            if (w - 1 > 0) {
                sb.append(DataConvertUtil.timestampToString(Long.parseLong(timesp + "000"), "yyyy-MM-dd HH:mm"));
            } else if (d - 1 > 0) {
                sb.append(d - 1 + "天前");
            } else if (h - 1 > 0) {
                // Since d - 1 was not positive, h reaches 24 only between 23 and 24 hours elapsed.
                // That case reads 1天前 rather than 23小时前.
                if (h >= 24) {
                    sb.append("1" + "天前");
                } else {
                    sb.append(h - 1 + "小时前");
                }
            } else if (m - 1 > 0) {
                // Likewise, m is 60 only between 59 and 60 minutes elapsed, and that reads 1小时前.
                if (m == 60) {
                    sb.append("1" + "小时前");
                } else {
                    sb.append(m - 1 + "分钟前");
                }
            } else if (s - 1 > 0) {
                if (s == 60) {
                    sb.append("1" + "分钟前");
                } else {
                    // Seconds show as the floored count, e.g. 45 s elapsed gives 45秒前.
                    sb.append(s + "秒前");
                }
            } else {
                // Under two seconds elapsed, or a start time in the future where every unit is
                // zero or negative, reads 刚刚.
                sb.append("刚刚");
            }
        } catch (Exception e) {
            sb.append("");
        }
        return sb.toString();
    }
}
