/*
 * Exercises three editing widgets placed in an activity: the filter panel's switch and list, the
 * caption box's sizing and its confirm and delete buttons, and the section seek bar's range
 * reports and removal. Each listener appends text to heard, so the order and content of callbacks
 * are asserted as one string.
 */
package com.zenbefen.android.factory.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.EditKit;
import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.listener.OnFilterClickListener;
import com.zenbefen.android.factory.modvideoeditpro1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleEditViewsTest {
    private final List<String> heard = new ArrayList<>();

    @Test
    public void theFilterViewTellsItsSwitchAndThePickedFilter() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SimpleFilterView view = new SimpleFilterView(activity);
        activity.setContentView(view);
        // A one-slot array lets the anonymous listener hand the filter bytes back to the test.
        final byte[][] data = new byte[1][];
        view.setOnFilterClickListener(new OnFilterClickListener() {
            @Override
            public void onChecked(boolean isChecked) {
                heard.add("checked " + isChecked);
            }

            @Override
            public void onClick(int index, byte[] filter, boolean switchChecked) {
                heard.add("filter " + index + " " + switchChecked);
                data[0] = filter;
            }
        });
        ((CompoundButton) view.findViewById(R.id.filter_child_switchbutton)).setChecked(true);
        // Idling lets the RecyclerView lay out its children before child 1 is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) view.findViewById(R.id.filter_child_recycler)).getChildAt(1).performClick();
        // The switch was turned on first, so the filter click reports index 1 with the switch
        // checked.
        assertEquals("[checked true, filter 1 true]", heard.toString());
        // The bytes for index 1 are compared exactly as the view hands them out.
        assertArrayEquals(new byte[]{100, 85, 70}, data[0]);
    }

    @Test
    public void theCaptionBoxFitsItsImageAndConfirmsOnceOrDeletes() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RelativeLayout parent = new RelativeLayout(activity);
        activity.setContentView(parent);
        SimpleCaptionView view = new SimpleCaptionView(activity);
        parent.addView(view);
        view.setParentParam(720, 1280);
        String path = EditKit.picture("as.png", 300, 100);
        assertTrue(view.setImagePath(path));
        assertEquals(300, view.getLayoutParams().width);
        // A 300-wide image in a 720-wide parent is centred: (720 - 300) / 2 = 210.
        assertEquals(210f, view.getTranslationX(), 0);
        // The JSON path is the image path with its file name changed.
        assertEquals(path.replace("as.png", "a.json"), view.getLocalPathJson());
        view.setOnActionListener(new SimpleCaptionView.CaptionCallBack() {
            public void onTouch(SimpleCaptionView v) {
                heard.add("touch");
            }

            public void onConfirm(SimpleCaptionView v) {
                heard.add("confirm");
            }

            public void onDelete(SimpleCaptionView v) {
                heard.add("delete");
            }

            public void onZoom(float size) {
            }

            public void onInputShow(SimpleCaptionView v, String text) {
            }

            public boolean canEdit() {
                return true;
            }
        });
        view.findViewById(R.id.confirm_view).performClick();
        view.findViewById(R.id.confirm_view).performClick();
        view.findViewById(R.id.cancel_view).performClick();
        // Only one confirm is heard for the two clicks, followed by delete.
        assertEquals("[confirm, delete]", heard.toString());

        // A picture larger than the parent is decoded at a quarter, and the image takes that size.
        SimpleCaptionView large = new SimpleCaptionView(activity);
        parent.addView(large);
        large.setParentParam(720, 1280);
        assertTrue(large.setImagePath(EditKit.picture("bs.png", 2000, 1000)));
        // 2000 x 1000 decoded at a quarter gives 500 x 250, and the box takes the 500 width.
        assertEquals(500, large.getLayoutParams().width);
        assertEquals(500, large.findViewById(R.id.imageshow_view).getLayoutParams().width);
        assertEquals(250, large.findViewById(R.id.imageshow_view).getLayoutParams().height);
    }

    @Test
    public void theSectionBarTakesAShortVideoAndDropsASectionMovedOffTheTrack() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SectionSeekLayout view = new SectionSeekLayout(activity);
        activity.setContentView(view);
        view.setOnSectionSeekListener(new SectionSeekLayout.OnSectionSeekListener() {
            public void onSeekFrontChange(long time) {
            }

            public void onSeekRearChange(long time) {
            }

            public void onSeekBodyChange(long time) {
            }

            public void onSeekTo(long time, boolean autoScroll) {
            }

            public void onRangeChanged(int id, long startTime, long endTime) {
                heard.add(id + " " + startTime + "-" + endTime);
            }

            public void onStartSeek() {
            }

            public void onPausePreview() {
            }

            public void removeSticker(int id) {
                heard.add("remove " + id);
            }
        });
        // Shorter than one thumbnail: the section takes the whole video.
        view.init(1500, Collections.singletonList(new SimpleEditBean(EditKit.video("s.mp4", 1500), "", 1500, 0, 1500, 0)));
        view.startSeek(1);
        EditKit.idle(100);
        view.calculateRange();
        assertEquals("[1 0-1500]", heard.toString());

        heard.clear();
        ViewGroup track = view.findViewById(R.id.scroll_parent);
        // The child count before the second init is kept so the added section can be counted.
        int sections = track.getChildCount();
        view.init(10000, Collections.singletonList(new SimpleEditBean(EditKit.video("l.mp4", 10000), "", 10000, 0, 10000, 0)));
        view.startSeek(2);
        EditKit.idle(100);
        // Section 2 on the 10000 ms video reports 0-4000 and adds one child to the track.
        view.calculateRange();
        assertEquals(sections + 1, track.getChildCount());
        // Edited again while the play head moves to the end, the section is left off the track.
        view.startSeek(2);
        EditKit.idle(100);
        // Scrolling to 10000 moves the play head to the end of the video.
        view.scrollAuto(10000);
        view.calculateRange();
        // Recalculated at the end, the range is 10000-10000; removeSticker fires and the track
        // returns to its earlier child count.
        assertEquals("[2 0-4000, remove 2, 2 10000-10000]", heard.toString());
        assertEquals(sections, track.getChildCount());
    }
}
