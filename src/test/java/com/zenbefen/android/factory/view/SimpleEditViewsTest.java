package com.zenbefen.android.factory.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.EditKit;
import com.zenbefen.android.factory.listener.OnFilterClickListener;
import com.zenbefen.android.factory.modvideoeditpro1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleEditViewsTest {
    private final List<String> heard = new ArrayList<>();

    @Test
    public void theFilterViewTellsItsSwitchAndThePickedFilter() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SimpleFilterView view = new SimpleFilterView(activity);
        activity.setContentView(view);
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
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) view.findViewById(R.id.filter_child_recycler)).getChildAt(1).performClick();
        assertEquals("[checked true, filter 1 true]", heard.toString());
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
        assertEquals(210f, view.getTranslationX(), 0);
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
        assertEquals("[confirm, delete]", heard.toString());
    }
}
