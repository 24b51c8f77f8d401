/*
 * A Robolectric test that checks the launcher shows exactly three text entries, with the given
 * labels in that order.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void showsAnEntryForEachConfiguredModule() {
        // setupActivity runs the activity through create, start and resume, so the entries exist
        // before the container is looked up.
        LauncherActivity activity = Robolectric.setupActivity(LauncherActivity.class);
        LinearLayout entries = activity.findViewById(R.id.launcher_entries);
        assertEquals(3, entries.getChildCount());
        assertEquals("点播", ((TextView) entries.getChildAt(0)).getText().toString());
        assertEquals("直播话题", ((TextView) entries.getChildAt(1)).getText().toString());
        assertEquals("视频编辑", ((TextView) entries.getChildAt(2)).getText().toString());
    }
}
