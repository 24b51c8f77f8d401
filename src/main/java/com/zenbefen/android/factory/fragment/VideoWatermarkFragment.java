/*
 * Lets the user pick a picture and places it as a box that can be moved and sized in the
 * activity's watermarkLayout. The pick opens VideoSelectorActivity with request code
 * PICK_WATERMARK. onActivityResult then hands the first returned path to setWatermark.
 * setWatermark replaces whatever the layout held and, if the picture loads, stores it in the
 * activity's waterMarkBean and imageControlView, which the export reads.
 */
package com.zenbefen.android.factory.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.SimpleEditActivity;
import com.zenbefen.android.factory.activity.VideoSelectorActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.MediaTransmitBean;
import com.zenbefen.android.factory.bean.WaterMarkBean;
import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.factory.view.SimpleImageControlView;

import java.util.ArrayList;

/**
 * 简单编辑页的水印模块: a picture picked from the device becomes the watermark over the preview,
 * moved and sized there while this tab is open; the export puts it into the video.
 */
public class VideoWatermarkFragment extends BaseSimpleFragment {
    /**
     * Request code that ties the picker's result to this fragment's onActivityResult.
     */
    private static final int PICK_WATERMARK = 202;
    private SimpleEditActivity activity;

    public static VideoWatermarkFragment newInstance(Bundle args) {
        VideoWatermarkFragment fragment = new VideoWatermarkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        activity = (SimpleEditActivity) getActivity();
        mContentView = inflater.inflate(R.layout.video_watermark_fragment, null);
        mContentView.findViewById(R.id.watermark_pick_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoSelectorActivity.class);
                // Asks the picker to add media and to show images only.
                intent.putExtra("ADD_MEDIA", true);
                intent.putExtra("SHOW_CONTENT", VideoSelectorActivity.SHOW_IMAGE);
                // Called on the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, PICK_WATERMARK);
            }
        });
        actionBar.setHide_actionBar(true);
        return mContentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other requests change nothing.
        if (requestCode != PICK_WATERMARK || resultCode != Activity.RESULT_OK) {
            return;
        }
        // The picker returns its list in the "extra" bundle under "MEDIA_LIST". Only the first
        // item is used, and an empty or missing list leaves the watermark as it was.
        ArrayList<MediaTransmitBean> list = data.getBundleExtra("extra").getParcelableArrayList("MEDIA_LIST");
        if (list != null && !list.isEmpty()) {
            setWatermark(list.get(0).getMediaPath());
        }
    }

    /** The picture in an editable box in the middle of the preview, replacing any watermark. */
    public void setWatermark(String path) {
        final RelativeLayout layout = activity.watermarkLayout;
        // Clears the previous box so the layout holds at most one watermark.
        layout.removeAllViews();
        SimpleImageControlView view = new SimpleImageControlView(mContext);
        view.setOnActionListener(new SimpleImageControlView.ImageControlCallBack() {
            @Override
            public boolean canEdit() {
                // Gestures work only while the watermark tab is selected; on other tabs the box
                // stays where it is.
                return activity.currentBottomPosition == SimpleEditActivity.WATERMARK_POSITION;
            }

            @Override
            public void onCancel(SimpleImageControlView view) {
                layout.removeView(view);
            }

            @Override
            public void onConfirm() {
            }
        });
        // The box's bounds come from the layout's measured size, so the layout must already have
        // been measured.
        view.setParentParam(layout.getMeasuredWidth(), layout.getMeasuredHeight());
        layout.addView(view);
        // Only a picture that setImagePath accepts becomes the activity's watermark; otherwise the
        // new box is taken out again.
        if (view.setImagePath(path)) {
            activity.waterMarkBean = new WaterMarkBean(path);
            activity.imageControlView = view;
        } else {
            layout.removeView(view);
        }
    }
}
