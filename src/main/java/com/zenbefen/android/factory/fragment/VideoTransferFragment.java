/*
 * Runs the transition tab of the simple editor. It shows one list of the joins between
 * neighbouring clips and one list of transition styles built from DataFactory. Picking a join
 * stores it in joint and highlights that clip's saved style. Picking a style writes it onto the
 * clip before the join, registers it with VideoEditCore on the activity's composer, rebuilds both
 * lists and starts the preview. Both lists read activity.videos, so updateAdapterData must run
 * again whenever the clips change. Hiding the tab clears the activity's preview flag and hides its
 * replay view.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.SimpleEditActivity;
import com.zenbefen.android.factory.adapter.SimpleEditFilterAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.bean.SimpleFilterBean;
import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.factory.utils.DataFactory;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.mediaedit.VideoEditCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单编辑页的转场模块: the joins between clips and the transitions. Choosing either plays the
 * join's transition window (2 s before the join, 4 s long); the editor's replay button plays it
 * again.
 */
public class VideoTransferFragment extends BaseSimpleFragment {
    /** The preview starts this long before the join. */
    private static final int PREVIEW_LEAD = 2000;

    /**
     * The host editor, cast in getContentView. Every handler reads its videos list, and
     * setTransfer uses its composer.
     */
    private SimpleEditActivity activity;
    private TextView hintTv;
    private SimpleEditFilterAdapter jointAdapter;
    private SimpleEditFilterAdapter modeAdapter;
    /**
     * Index of the selected join. Join i lies between clip i and clip i + 1, and its transition is
     * stored on clip i. updateAdapterData keeps it within the current joins, or at 0 when there
     * are none.
     */
    private int joint;

    public static VideoTransferFragment newInstance(Bundle args) {
        VideoTransferFragment fragment = new VideoTransferFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The host must be a SimpleEditActivity, or this cast throws ClassCastException.
        activity = (SimpleEditActivity) getActivity();
        mContentView = inflater.inflate(R.layout.video_transfer_fragment, null);
        hintTv = mContentView.findViewById(R.id.transfer_hint_tv);
        RecyclerView jointRv = mContentView.findViewById(R.id.transfer_joint_rv);
        jointRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        jointAdapter = new SimpleEditFilterAdapter(mContext, new ArrayList<SimpleFilterBean>());
        jointAdapter.setOnFilterAdapterClickListener(new SimpleEditFilterAdapter.onFilterAdapterClickListener() {
            @Override
            public void onClick(int index, byte[] data) {
                joint = index;
                // The style list highlights the transition index that the clip before this join
                // already holds.
                modeAdapter.setSelectedState(activity.videos.get(index).getTransferIndex());
                preview();
            }
        });
        jointRv.setAdapter(jointAdapter);
        RecyclerView modeRv = mContentView.findViewById(R.id.transfer_mode_rv);
        modeRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        List<SimpleFilterBean> modes = new ArrayList<>();
        // Names and icons are read at the same index, so TRANSFER_ICONS must be at least as long
        // as TRANSFER_NAMES. A style's position here is the transition index stored on clips, and
        // 0 means none.
        for (int i = 0; i < DataFactory.TRANSFER_NAMES.length; i++) {
            modes.add(new SimpleFilterBean(DataFactory.TRANSFER_NAMES[i], DataFactory.TRANSFER_ICONS[i]));
        }
        modeAdapter = new SimpleEditFilterAdapter(mContext, modes);
        modeAdapter.setOnFilterAdapterClickListener(new SimpleEditFilterAdapter.onFilterAdapterClickListener() {
            @Override
            public void onClick(int index, byte[] data) {
                // With fewer than two clips there is no join. Then joint is 0 and size - 1 is 0 or
                // less, so a style tap does nothing; for example, one clip gives 0 < 0, which is
                // false.
                if (joint < activity.videos.size() - 1) {
                    setTransfer(activity.videos.get(joint), index);
                    preview();
                }
            }
        });
        modeRv.setAdapter(modeAdapter);
        actionBar.setHide_actionBar(true);
        // Runs after both adapters exist; the null check in updateAdapterData makes earlier calls
        // return without effect.
        updateAdapterData();
        return mContentView;
    }

    /** One entry a join, marked with its transition. */
    public void updateAdapterData() {
        if (jointAdapter == null) {
            return;
        }
        List<SimpleFilterBean> joints = new ArrayList<>();
        // Three clips give the entries "1-2" and "2-3", showing the icons of the transitions
        // stored on clips 0 and 1.
        for (int i = 0; i < activity.videos.size() - 1; i++) {
            joints.add(new SimpleFilterBean((i + 1) + "-" + (i + 2), DataFactory.TRANSFER_ICONS[activity.videos.get(i).getTransferIndex()]));
        }
        // Keeps the selection in range after clips are removed. For example, joint 3 with three
        // clips (two joins) becomes 1, and with no joins it becomes 0.
        joint = Math.min(joint, Math.max(0, joints.size() - 1));
        // Clearing first makes the append replace the list instead of adding to it.
        jointAdapter.getItems().clear();
        jointAdapter.appendData(joints);
        jointAdapter.setSelectedState(joint);
        // With no joins no clip is read, and -1 is passed in place of a style.
        modeAdapter.setSelectedState(joints.isEmpty() ? -1 : activity.videos.get(joint).getTransferIndex());
        hintTv.setText(joints.isEmpty() ? R.string.edit_transfer_need_two : R.string.edit_transfer_hint);
    }

    /** The clip's join takes the transition (0 = none) on the editor's composer. */
    private void setTransfer(SimpleEditBean clip, int index) {
        clip.setTransferIndex(index);
        // Each clip gets one transition object, made on its first non-zero style and reused on
        // later changes; an id of 0 means none has been made yet.
        if (index != 0 && clip.getTransferId() == 0) {
            clip.setTransferId(VideoEditCore.createTransition());
        }
        // Style 0 leaves the clip's transition object as it is; the next call only detaches it
        // from the join.
        if (index != 0) {
            VideoEditCore.setTransitionMode(clip.getTransferId(), DataFactory.IMG_TRANSFER_MODULE[index]);
        }
        // Attaches the clip's transition at join position joint, or 0 to clear it. Callers pass
        // videos.get(joint), so clip and position match.
        VideoEditCore.setTransition(activity.mVideoComposer, joint, index != 0 ? clip.getTransferId() : 0);
        // Rebuilds the join list so the join's icon shows the new style.
        updateAdapterData();
    }

    private void preview() {
        activity.showTransferSelector = true;
        // The flag is set before seeking, and onHiddenChanged clears it. The clip index is joint +
        // 1 because join i ends clip i; for example, join "1-2" (joint 0) seeks into clip 1.
        activity.seekToPlay(joint + 1, PREVIEW_LEAD);
    }

    /** Away from this tab the transition window no longer stops the playback. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // activity is null if the tab is hidden before its view was built.
        if (hidden && activity != null) {
            activity.showTransferSelector = false;
            ResourceUtils.setVisibility(activity.transferReplayRl, View.GONE);
        }
    }
}
