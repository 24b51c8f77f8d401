package com.zenbefen.android.factory.util;

import static org.junit.Assert.assertEquals;

import net.tsz.afinal.db.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpotPraiseDataUtilTest {

    @Test
    public void aPraiseIsRecordedForItsItemAndUserOnly() {
        FinalDb fdb = FinalDb.create(RuntimeEnvironment.getApplication());
        assertEquals(0, SpotPraiseDataUtil.getSupportDate(fdb, "spot", "7", "1001").size());
        SpotPraiseDataUtil.saveSupportDate(fdb, "spot", "7", "1001");
        assertEquals(1, SpotPraiseDataUtil.getSupportDate(fdb, "spot", "7", "1001").size());
        assertEquals(0, SpotPraiseDataUtil.getSupportDate(fdb, "spot", "7", "1002").size());
        assertEquals(0, SpotPraiseDataUtil.getSupportDate(fdb, "spot", "8", "1001").size());
        assertEquals(0, SpotPraiseDataUtil.getSupportDate(fdb, "spot", "7", "").size());
    }
}
