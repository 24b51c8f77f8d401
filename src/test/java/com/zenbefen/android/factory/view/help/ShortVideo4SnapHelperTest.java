/*
 * Checks, under Robolectric, how ShortVideo4SnapHelper reports the pages of a vertical
 * RecyclerView of full-screen pages. The target position of a fling goes to the listener's
 * getPosition. The view that findSnapView picks goes to next with its adapter position and is kept
 * as getCurrentSnapView. The listener writes into an array that the asserts read right after each
 * direct call to findTargetSnapPosition or findSnapView.
 */
package com.zenbefen.android.factory.view.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShortVideo4SnapHelperTest {

    @Test
    public void reportsTheSnappedViewWithItsPositionAndTheTargetPosition() {
        // setupActivity gives an activity that is already created and resumed, so the list can be
        // attached and laid out in it.
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView page = new TextView(parent.getContext());
                // MATCH_PARENT makes each page as tall as the list (800 px), so page n spans
                // scroll offsets n*800 to n*800+800.
                page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(page) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("page " + position);
            }

            @Override
            public int getItemCount() {
                // Five pages give the 1600 px scroll below room to land on page 2 with pages still
                // after it.
                return 5;
            }
        });
        // The fixed 480x800 size sets the page height that every scroll distance in this test is
        // worked from.
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        // Idling the main looper runs the pending layout, so page views exist before scrollBy and
        // findViewByPosition.
        shadowOf(Looper.getMainLooper()).idle();

        // The first page is dragged 100 px up: page 1 lies past the centre, page 0 is still the closest.
        list.scrollBy(0, 100);
        ShortVideo4SnapHelper helper = new ShortVideo4SnapHelper();
        // seen[0] and seen[1] hold what next received and seen[2] what getPosition received. The
        // ints are stored boxed, so the asserts compare Integer objects.
        final Object[] seen = new Object[3];
        helper.setOnPageChangedListener(new ShortVideo4SnapHelper.onPageChangedListener() {
            @Override
            public void next(View currentSnapView, int position) {
                seen[0] = currentSnapView;
                seen[1] = position;
            }

            @Override
            public void getPosition(int position) {
                seen[2] = position;
            }
        });
        helper.attachToRecyclerView(list);

        // A downward fling of 5000 px/s from page 0 must target page 1, and that same number must
        // reach getPosition.
        assertEquals(1, helper.findTargetSnapPosition(manager, 0, 5000));
        assertEquals(1, seen[2]);
        View snapped = helper.findSnapView(manager);
        // After the 100 px drag, page 0 spans -100 to 700 and so covers the list's centre at 400,
        // which makes it the expected snap view.
        assertSame(manager.findViewByPosition(0), snapped);
        assertSame(snapped, helper.getCurrentSnapView());
        assertSame(snapped, seen[0]);
        assertEquals(0, seen[1]);

        // A slow drag to page 2 settles with no fling: the page it settles on is reported.
        list.scrollBy(0, 1500);
        // 100 + 1500 = 1600 = 2 * 800, so page 2's top lies at the list's top. The returned view
        // is ignored; only what the listener recorded is checked.
        helper.findSnapView(manager);
        assertSame(manager.findViewByPosition(2), seen[0]);
        assertEquals(2, seen[1]);
    }
}
