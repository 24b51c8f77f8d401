/*
 * Keeps one popup per room screen that show() can refill with a new gift list each time it opens.
 * The grid's adapter reads the same gifts list, and the field selected drives which cell is
 * highlighted. The plus and minus buttons change the count only through setNum, which keeps it
 * within range. Send checks the pick against the current list before calling the listener, and
 * recharge re-reads the balance from SpotApiUtils whatever the outcome.
 */
package com.zenbefen.android.factory.popupwindos;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SpotLiveGiftBean;
import com.zenbefen.android.factory.listener.SpotLiveSendGiftListener;
import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.util.SpotApiUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.util.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift window at the bottom of a room: the gifts to pick from, how many to send (1 to 99),
 * the wallet's balance, the send button that hands the pick to the listener, and (with
 * showRecharge) the recharge entry.
 */
public class SpotLiveGiftWindow extends PopupWindow {
    /**
     * Upper bound for the count; setNum clamps every change into 1..MAX_NUM.
     */
    private static final int MAX_NUM = 99;
    private final Activity activity;
    private final List<SpotLiveGiftBean> gifts = new ArrayList<>();
    private final GiftAdapter adapter = new GiftAdapter();
    private final TextView balanceView;
    private final TextView numView;
    private SpotLiveSendGiftListener listener;
    /**
     * -1 means no gift is picked; show() resets it, and the send handler treats any index outside
     * the list as no pick.
     */
    private int selected = -1;
    private int num = 1;

    public SpotLiveGiftWindow(Activity activity, boolean showRecharge) {
        super(activity);
        this.activity = activity;
        View root = LayoutInflater.from(activity).inflate(R.layout.spot10_gift_window_layout, null);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        balanceView = root.findViewById(R.id.spot10_gift_window_balance);
        numView = root.findViewById(R.id.spot10_gift_window_num);
        GridView grid = root.findViewById(R.id.spot10_gift_window_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's position is also the index into gifts, because the adapter serves
                // gifts in list order; notifying redraws every cell so the highlight moves.
                selected = position;
                adapter.notifyDataSetChanged();
            }
        });
        root.findViewById(R.id.spot10_gift_window_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 1 the clamp keeps the count at 1, so pressing minus there changes nothing.
                setNum(num - 1);
            }
        });
        root.findViewById(R.id.spot10_gift_window_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNum(num + 1);
            }
        });
        root.findViewById(R.id.spot10_gift_window_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This covers both -1 and an index left over from a longer list; with a valid pick
                // but no listener the press does nothing.
                if (selected < 0 || selected >= gifts.size()) {
                    CustomToast.showToast(activity, R.string.spot_gift_choose, CustomToast.DEFAULT);
                } else if (listener != null) {
                    // The window stays open and keeps its count after sending, so the same gift
                    // can be sent again.
                    listener.onLiveSendGift(gifts.get(selected), num);
                }
            }
        });
        View recharge = root.findViewById(R.id.spot10_gift_window_recharge);
        recharge.setVisibility(showRecharge ? View.VISIBLE : View.GONE);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result from recharge shows the unpaid toast; the balance is refreshed on
                // both paths.
                if (!SpotApiUtils.recharge(activity, SpotApiUtils.getCurrenyType(activity))) {
                    CustomToast.showToast(activity, R.string.spot_gift_recharge_unpaid, CustomToast.FAILURE);
                }
                updateBalance();
            }
        });
    }

    public void setOnSendGiftListener(SpotLiveSendGiftListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the gifts at the bottom of the anchor's window, none picked and one to send.
     */
    public void show(View anchor, List<SpotLiveGiftBean> list) {
        // Copies into the window's own list, so later changes to the caller's list do not reach
        // the grid; a null list gives an empty grid.
        gifts.clear();
        if (list != null) {
            gifts.addAll(list);
        }
        // Each opening starts with no gift picked and a count of 1, even if the window is already
        // visible.
        selected = -1;
        setNum(1);
        adapter.notifyDataSetChanged();
        updateBalance();
        // When already showing, only the content is refreshed rather than showing the popup a
        // second time.
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    public void updateBalance() {
        String type = SpotApiUtils.getCurrenyType(activity);
        String balance = SpotApiUtils.getCurrenyByType(type);
        // An empty balance is shown as "0"; the string takes the balance first and the type
        // second.
        balanceView.setText(activity.getString(R.string.spot_gift_balance, Util.isEmpty(balance) ? "0" : balance, type));
    }

    private void setNum(int value) {
        // Clamps to 1..99: for example 100 gives 99, 0 gives 1 and 5 stays 5.
        num = Math.max(1, Math.min(MAX_NUM, value));
        numView.setText(String.valueOf(num));
    }

    private class GiftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, matching how the grid click maps position to gift.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the grid supplies one; every field below is set again,
            // so nothing from its earlier gift remains.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(activity).inflate(R.layout.spot10_gift_window_item, parent, false);
            SpotLiveGiftBean gift = gifts.get(position);
            ((TextView) view.findViewById(R.id.spot10_gift_item_title)).setText(gift.getGoods_title());
            ((TextView) view.findViewById(R.id.spot10_gift_item_value)).setText(
                    activity.getString(R.string.spot_gift_value, gift.getGoods_value(), SpotApiUtils.getCurrenyType(activity)));
            // A gift without image data passes a null url, and the default gift icon is used as
            // the placeholder, loaded at 44 dp.
            ImageLoaderUtil.loadingImg(activity, gift.getGoods_img() == null ? null : gift.getGoods_img().getMedium_image(),
                    (ImageView) view.findViewById(R.id.spot10_gift_item_img), R.drawable.spot_tx_icon_gift_default, Util.dip2px(44), Util.dip2px(44));
            // A null background is set explicitly on unpicked cells, so a recycled cell does not
            // keep an old highlight; only the picked position gets the ShapeUtil drawable in the
            // selected colour.
            view.setBackgroundDrawable(position != selected ? null : ShapeUtil.getDrawable(Util.dip2px(4), Color.TRANSPARENT,
                    Util.dip2px(2), activity.getResources().getColor(R.color.spot_gift_selected)));
            return view;
        }
    }
}
