package com.zenbefen.android.factory.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.SimpleEditActivity;
import com.zenbefen.android.factory.activity.VideoSelectorActivity;
import com.zenbefen.android.factory.adapter.SimpleEditCutAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.MediaTransmitBean;
import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.SimpleCutSelectBar;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.mediaedit.VideoEditCore;

import java.util.ArrayList;

/**
 * 简单编辑页的剪辑模块: the clips in a row (a tap plays one), a bar that marks a point of the
 * current clip, and cutting the clip's head or tail off at that point, splitting it there,
 * removing it, or inserting a picked video after it.
 */
public class VideoCutFragment extends BaseSimpleFragment implements View.OnClickListener {
    private static final int INSERT_VIDEO = 201;
    /** The shortest clip a cut may leave, in ms. */
    private static final int MIN_CLIP = 1000;

    private SimpleEditActivity activity;
    private SimpleEditCutAdapter adapter;
    private SimpleCutSelectBar selectBar;
    private TextView pointTv;
    /** The marked point, in ms of the current clip's source. */
    private int point;

    public static VideoCutFragment newInstance(Bundle args) {
        VideoCutFragment fragment = new VideoCutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        activity = (SimpleEditActivity) getActivity();
        mContentView = inflater.inflate(R.layout.video_cut_fragment, null);
        RecyclerView clipRv = mContentView.findViewById(R.id.cut_clip_rv);
        clipRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        adapter = new SimpleEditCutAdapter(mContext);
        adapter.setOnClipClickListener(new SimpleEditCutAdapter.OnClipClickListener() {
            @Override
            public void onClick(int position) {
                activity.playWithIndex(position, true, true);
            }
        });
        clipRv.setAdapter(adapter);
        selectBar = mContentView.findViewById(R.id.cut_select_bar);
        selectBar.setOnMoveListener(new SimpleCutSelectBar.OnMoveLisener() {
            @Override
            public void onMove(int position) {
                movePoint(position * 1f / (Variable.WIDTH - SizeUtils.dp2px(46)));
            }
        });
        pointTv = mContentView.findViewById(R.id.cut_point_tv);
        for (int id : new int[]{R.id.cut_add_tv, R.id.cut_head_tv, R.id.cut_tail_tv, R.id.cut_split_tv, R.id.cut_remove_tv}) {
            mContentView.findViewById(id).setOnClickListener(this);
        }
        actionBar.setHide_actionBar(true);
        updateAdapterData();
        return mContentView;
    }

    /** Shows the clips and puts the mark in the middle of the current one. */
    public void updateAdapterData() {
        if (adapter == null) {
            return;
        }
        adapter.setClips(activity.videos, activity.playIndex);
        selectBar.resetPostion();
        SimpleEditBean clip = activity.currentVideo;
        point = clip == null ? 0 : (clip.getStartTick() + clip.getEndTick()) / 2;
        pointTv.setText(HogeVideoUtil.getPlayTime(point - (clip == null ? 0 : clip.getStartTick()), "mm:ss.S"));
    }

    /** Marks the point at that fraction of the current clip and shows it on the preview. */
    private void movePoint(float fraction) {
        SimpleEditBean clip = activity.currentVideo;
        if (clip == null || activity.isLoading()) {
            return;
        }
        long offset = (long) (Math.max(0, Math.min(1, fraction)) * activity.getCurVideoDuration());
        point = clip.getStartTick() + (int) offset;
        pointTv.setText(HogeVideoUtil.getPlayTime(offset, "mm:ss.S"));
        if (activity.isPlaying) {
            activity.pause();
        }
        long time = VideoEditCore.getStartTick(clip.getDemuxer()) + offset;
        HogeVideoUtil.asyncSeek(activity.mVideoComposer, time, true, activity.getThreadPool());
        activity.updateStatus(time, false, false, false);
    }

    @Override
    public void onClick(View v) {
        SimpleEditBean clip = activity.currentVideo;
        if (clip == null || activity.isLoading()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.cut_add_tv) {
            Intent intent = new Intent(mContext, VideoSelectorActivity.class);
            intent.putExtra("ADD_MEDIA", true);
            startActivityForResult(intent, INSERT_VIDEO);
        } else if (id == R.id.cut_head_tv) {
            trim(clip, point, clip.getEndTick());
        } else if (id == R.id.cut_tail_tv) {
            trim(clip, clip.getStartTick(), point);
        } else if (id == R.id.cut_split_tv) {
            split(clip);
        } else if (id == R.id.cut_remove_tv) {
            if (activity.videos.size() > 1) {
                activity.removeVideo();
            } else {
                showToast("至少保留一个片段", 0);
            }
        }
    }

    /** Keeps [begin, end] of the clip; the overlays after it move with its end. */
    private void trim(SimpleEditBean clip, int begin, int end) {
        if (end - begin < MIN_CLIP) {
            showToast("片段不能短于1秒", 0);
            return;
        }
        activity.updateCaptionsDuration(begin, end);
        clip.setStartTick(begin);
        clip.setEndTick(end);
        rebuild(clip);
    }

    /** Two clips from one at the point; the timeline stays as it was. */
    private void split(SimpleEditBean clip) {
        if (point - clip.getStartTick() < MIN_CLIP || clip.getEndTick() - point < MIN_CLIP) {
            showToast("片段不能短于1秒", 0);
            return;
        }
        SimpleEditBean tail = new SimpleEditBean(clip.getVideoPath(), clip.getThumbPath(), clip.getVideoDuration(), point, clip.getEndTick(), clip.getRotateAngle());
        // The transition after the clip now follows its tail.
        tail.setTransferIndex(clip.getTransferIndex());
        tail.setTransferId(clip.getTransferId());
        clip.setTransferIndex(0);
        clip.setTransferId(0);
        clip.setEndTick(point);
        activity.tempInsertIndex = activity.playIndex + 1;
        activity.insertVideo(tail, false, false);
        rebuild(clip);
    }

    /** Opens the changed clip anew and builds the preview again from the new clip list. */
    private void rebuild(SimpleEditBean clip) {
        if (activity.isPlaying) {
            activity.pause();
        }
        final int demuxer = clip.getDemuxer();
        clip.setDemuxer(0);
        activity.loadingShow();
        activity.getThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                VideoEditCore.destroyComposer(activity.mVideoComposer);
                activity.mVideoComposer = 0;
                VideoEditCore.destroyDemuxer(demuxer);
                activity.startPreview();
            }
        });
        updateAdapterData();
    }

    /** The picked video goes in after the current clip once the preview is back. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != INSERT_VIDEO || resultCode != Activity.RESULT_OK) {
            return;
        }
        ArrayList<MediaTransmitBean> list = data.getBundleExtra("extra").getParcelableArrayList("MEDIA_LIST");
        if (list == null || list.isEmpty() || list.get(0).isImage()) {
            return;
        }
        MediaTransmitBean media = list.get(0);
        int duration = (int) media.getDuration();
        activity.tempInsertIndex = activity.playIndex + 1;
        activity.insertVideo = true;
        activity.insertVideo(new SimpleEditBean(media.getMediaPath(), media.getThumbPath(), duration, 0, duration, 0), false, true);
    }
}
