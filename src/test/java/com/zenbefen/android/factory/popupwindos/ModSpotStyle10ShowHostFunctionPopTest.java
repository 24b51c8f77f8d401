/*
 * Exercises the host-function popup's buttons under Robolectric. Each tap toggles a label between
 * white and the lit colour and swaps its icon, but only once a listener is set, and the listener
 * gets a position for each tap. Landscape mode lights the switch and mirror labels without calling
 * the listener. Showing the popup starts a 200 ms alpha animation on the button row. The fields
 * build one activity, popup and content view per test, and both helpers read children of that
 * content view.
 */
package com.zenbefen.android.factory.popupwindos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.modspotstyle10.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModSpotStyle10ShowHostFunctionPopTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final ModSpotStyle10ShowHostFunctionPop pop = new ModSpotStyle10ShowHostFunctionPop(activity);
    /**
     * Fields initialise in order: the popup needs the activity, and root needs the popup, so root
     * holds the same views the popup shows.
     */
    private final View root = pop.getContentView();

    private int color(int textId) {
        // Reads the label's current text colour, so assertions compare against the resolved white
        // or lit colour rather than resource ids.
        return ((TextView) root.findViewById(textId)).getCurrentTextColor();
    }

    private int icon(int imageId) {
        // Returns the resource id Robolectric recorded for the drawable, which lets icons be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) root.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachButtonFlipsItsLookAndTellsTheListenerItsPosition() {
        int white = activity.getResources().getColor(R.color.white);
        int lit = activity.getResources().getColor(R.color.live_color_ffdd00);
        // Without a listener a tap changes nothing.
        root.findViewById(R.id.iv_beauty).performClick();
        // The beauty label starts lit and a tap with no listener leaves it lit.
        assertEquals(lit, color(R.id.iv_beauty_text));

        final List<Integer> told = new ArrayList<>();
        pop.setOnHostFunctionListener(new ModSpotStyle10ShowHostFunctionPop.OnHostFunctionListener() {
            @Override
            public void OnFunction(View view, int position) {
                told.add(position);
            }
        });
        root.findViewById(R.id.iv_beauty).performClick();
        // With a listener set, the same tap turns the label white and shows the beauty icon.
        assertEquals(white, color(R.id.iv_beauty_text));
        assertEquals(R.drawable.spot10_living_beauty_icon, icon(R.id.iv_beauty_img));
        // A camera switch flips the mirror too.
        root.findViewById(R.id.iv_live_switch_camera).performClick();
        assertEquals(lit, color(R.id.iv_live_switch_camera_text));
        assertEquals(R.drawable.spot10_living_fliplens_left_icon, icon(R.id.iv_mirror_img));
        root.findViewById(R.id.iv_mirror).performClick();
        assertEquals(white, color(R.id.iv_mirror_text));
        root.findViewById(R.id.iv_record).performClick();
        assertEquals(lit, color(R.id.iv_reocord_text));
        assertEquals(R.drawable.spot10_living_mute_pre_icon, icon(R.id.iv_reocord_img));
        // Four taps give five positions. The camera switch reports 1, then 2 for the mirror it
        // flips; the mirror tap reports 2 and record reports 3.
        assertEquals(Arrays.asList(0, 1, 2, 2, 3), told);

        // Landscape lights switch and mirror without telling anyone.
        pop.setIsHorizontal(true);
        assertEquals(lit, color(R.id.iv_live_switch_camera_text));
        assertEquals(lit, color(R.id.iv_mirror_text));
        pop.setIsHorizontal(false);
        assertEquals(white, color(R.id.iv_live_switch_camera_text));
        // Still five entries, so neither setIsHorizontal call reached the listener.
        assertEquals(5, told.size());

        pop.show();
        // show attaches an AlphaAnimation to the button row, and its duration is asserted next.
        assertTrue(root.findViewById(R.id.ll_host_function).getAnimation() instanceof AlphaAnimation);
        assertEquals(200, root.findViewById(R.id.ll_host_function).getAnimation().getDuration());
    }
}
