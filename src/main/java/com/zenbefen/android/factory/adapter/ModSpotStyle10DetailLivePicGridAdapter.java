/*
 * Shows a post's media as grid tiles and opens a viewer for the tile the user taps. Each entry of
 * material is one tile; an entry titled "video" gets a play sign and opens the VideoFullPlay
 * screen with the tile's screen position and size. Any other tile opens ImageViewer over the whole
 * picsUrlList. That list is indexed apart from material, so the index is shifted by one when a
 * video was given.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 作用：看吧帖子详情，直播图片九宫格展示
 *
 */
public class ModSpotStyle10DetailLivePicGridAdapter extends BaseAdapter {
    private Context mContext;
    private String sign;
    /**
     * Kept as passed in and sent whole to ImageViewer; material, by contrast, is copied with
     * addAll.
     */
    private ArrayList<String> picsUrlList = new ArrayList<>();
    private ArrayList<ImageData> material = new ArrayList<>();
    private int width, height;
    /**
     * True when the constructor gets a non-null video; the video itself is not kept.
     */
    private final boolean hasVideo;

    public ModSpotStyle10DetailLivePicGridAdapter(Context context, String sign, ArrayList<String> picsUrlList
            , ArrayList<ImageData> material, int width, int height, ImageData video) {
        mContext = context;
        this.sign = sign;
        this.picsUrlList = picsUrlList;
        this.material.addAll(material);
        this.width = width;
        this.height = height;
        hasVideo = video != null;
    }

    @Override
    public int getCount() {
        // The tile count follows material, not picsUrlList.
        return material.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view keeps its ViewHolder in the view tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spot10_detail1_live_item_img_layout, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.spot6_detail1_live_item_img);
            holder.videoSign = (ImageView) convertView.findViewById(R.id.spot6_detail1_live_item_video_sign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ImageData data = material.get(position);
        if (data != null) {
            if (TextUtils.equals(data.getTitle(), "video")) {
                holder.videoSign.setVisibility(View.VISIBLE);
            } else {
                holder.videoSign.setVisibility(View.GONE);
            }
            // Every tile is forced to the width and height from the constructor, and the image is
            // loaded at that size.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            params.width = width;
            params.height = height;
            holder.imageView.setLayoutParams(params);
            SpotUtil.loadImage(mContext, data, holder.imageView, width, height, ImageLoaderUtil.loading_400);
        }

        final ViewHolder finalHolder = holder;

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null entry's tile opens nothing.
                if (data == null) {
                    return;
                }
                // The url field is passed as the preview picture, and the content field is passed
                // as the stream URL.
                if (TextUtils.equals(data.getTitle(), "video")) {
                    String picUrl = data.getUrl();
                    String liveUrl = data.getContent();
                    try {
                        int location[] = new int[2];
                        // The tile's position on screen and its size go into the Bundle as
                        // strings, for the video screen to start from the tile.
                        finalHolder.imageView.getLocationOnScreen(location);
                        int left = location[0];
                        int top = location[1];
                        Bundle bundle = new Bundle();
                        bundle.putString("left", String.valueOf(left));
                        bundle.putString("top", String.valueOf(top));
                        bundle.putString("width", String.valueOf(width));
                        bundle.putString("height", String.valueOf(height));
                        bundle.putString("isvideo", "true");
                        bundle.putString("url", liveUrl);
                        bundle.putString("pic_url", picUrl);
                        Go2Util.startDetailActivity( mContext,"", "VideoFullPlay",null,bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The viewer gets every URL in picsUrlList, with the tapped index marking
                    // where to start.
                    String[] array = new String[picsUrlList.size()];
                    picsUrlList.toArray(array);

                    Bundle bundle = new Bundle();
                    bundle.putStringArray("urls", array);
                    // With a video, tapping material index 3 opens the viewer at index 2; without
                    // one, at index 3.
                    if (hasVideo) {
                        bundle.putInt("position", position - 1);
                    } else {
                        bundle.putInt("position", position);
                    }
                    bundle.putBoolean("noWifiShowPic", true);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), null, null, bundle);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        ImageView imageView;
        ImageView videoSign;
    }

}
