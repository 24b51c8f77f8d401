/*
 * Holds a growing list of VodBean items for a list widget and renders each row from
 * vod4_list_item. clearData and appendData change the list and notify every time, so the widget
 * redraws; getItemId is just the position.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.modvodstyle4.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * The rows of an on-demand list: picture, title and brief of each item.
 */
public class DataListAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<VodBean> items = new ArrayList<>();

    public DataListAdapter(Context context) {
        mContext = context;
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list adds nothing but still notifies.
     */
    public void appendData(ArrayList<VodBean> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public VodBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when the widget offers no recycled row; a recycled one is refilled
            // with this item's values below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vod4_list_item, parent, false);
        }
        VodBean bean = items.get(position);
        ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), (ImageView) convertView.findViewById(R.id.vod4_item_pic),
                R.drawable.vod4_item_default_pic, Util.toDip(120), Util.toDip(68));
        Util.setText((TextView) convertView.findViewById(R.id.vod4_item_title), bean.getTitle());
        Util.setText((TextView) convertView.findViewById(R.id.vod4_item_brief), bean.getBrief());
        return convertView;
    }
}
