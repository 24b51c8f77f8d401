/*
 * Shows camera thumbnails for a live detail screen, each with its name, and marks one row as
 * selected with a different background shape. Tapping an unselected row stores its position and
 * posts refresh_spot_program with that index through EventUtil under sign. It then redraws every
 * row so only the new one is highlighted. setSelectedItem changes the selection from outside and
 * redraws without posting the event.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.SpotLiveInfo;
import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class ModSpotStyle10DetailCameraAdapter extends RecyclerView.Adapter<ModSpotStyle10DetailCameraAdapter.ViewHolder> {

    private Context mContext;
    private String sign;
    private LayoutInflater mInflater;
    private ArrayList<SpotLiveInfo> infos;
    /**
     * Position of the highlighted row. It starts at the first entry and is not checked against the
     * list size.
     */
    private int selectedItem = 0;
    private final int imgWidth;
    private final int imgHeight;

    public ModSpotStyle10DetailCameraAdapter(Context mContext, String sign, ArrayList<SpotLiveInfo> infos) {
        this.mContext = mContext;
        this.sign = sign;
        mInflater = LayoutInflater.from(mContext);
        this.infos = infos;
        // Thumbnails are 21% of the screen width, with height 0.56 of that, e.g. 1080 px gives 226
        // by 126.
        imgWidth = (int) (Variable.WIDTH * 0.21);
        imgHeight = (int) (imgWidth * 0.56);
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the item root's layout params from the XML are
        // not applied. onBindViewHolder sets the container's size instead.
        View view = mInflater.inflate(R.layout.spot10_detail1_camera_item_layout, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final SpotLiveInfo info = infos.get(position);
        // A null entry's row keeps nothing of the camera it showed before, and takes no tap.
        if (null == info) {
            SpotUtil.loadImage(mContext, null, holder.item_iv, imgWidth, imgHeight, R.drawable.spot10_detail1_camera_default_img);
            holder.item_tv.setText("");
            holder.rela.setOnClickListener(null);
            return;
        }
        // The container is 4dp larger than the image on each axis, leaving room for the selection
        // shape around it.
        RelativeLayout.LayoutParams rela_parm = new RelativeLayout.LayoutParams(imgWidth + Util.dip2px(4), imgHeight + Util.dip2px(4));
        holder.rela.setLayoutParams(rela_parm);
        RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) holder.item_iv.getLayoutParams();
        itemParams.width = imgWidth;
        itemParams.height = imgHeight;
        holder.item_iv.setLayoutParams(itemParams);
        SpotUtil.loadImage(mContext, info.getIndexPic(), holder.item_iv, imgWidth, imgHeight, R.drawable.spot10_detail1_camera_default_img);
        holder.item_tv.setText(TextUtils.isEmpty(info.getName()) ? "" : info.getName());

        // The selected row's shape is given Color.WHITE and the others 0, with the same other
        // arguments.
        if (selectedItem == position) {
            holder.rela.setBackgroundDrawable(ShapeUtil.getDrawable(Util.dip2px(2), 0, Util.dip2px(3), Color.WHITE));
        } else {
            holder.rela.setBackgroundDrawable(ShapeUtil.getDrawable(Util.dip2px(2), 0, Util.dip2px(3), 0));
        }
        holder.rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This compares the position captured at bind time. notifyDataSetChanged rebinds
                // every row, so captured positions stay current. A tap on the already selected row
                // returns here and posts no duplicate event.
                if (position == selectedItem) return;
                selectedItem = position;
                EventUtil.getInstance().post(sign, "refresh_spot_program", selectedItem);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Equal to infos.size(); an empty list gives 0 either way.
        return infos.size() > 0 ? infos.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView item_iv;
        public TextView item_tv;
        public RelativeLayout rela;

        public ViewHolder(View view) {
            super(view);
            // The spot10 item layout's views are found by their spot6 ids.
            rela = (RelativeLayout) view.findViewById(R.id.spot6_detail1_camera_item_view);
            item_iv = (RoundedImageView) view.findViewById(R.id.spot6_detail1_camera_item_iv);
            item_tv = (TextView) view.findViewById(R.id.spot6_detail1_camera_item_tv);
        }
    }

}
