/*
 * Checks that LiveUtil's style and colour lookups fall back when the configuration map is empty,
 * and that a configured hex colour is parsed into its colour int.
 */
package com.zenbefen.android.factory.constants;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.zenbefen.android.factory.util.ConfigureUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LiveUtilTest {

    @Test
    public void styleAndColoursFallBack() {
        Map<String, String> none = new HashMap<>();
        assertEquals("0", LiveUtil.LoadLiveDetailStyle(none));
        // No colour and an empty default: the failure value.
        assertEquals(-1, LiveUtil.ColorSchemeMainColor(none));
        // ConfigureUtils.toMap turns the JSON into the map; the colour sits under attrs, and
        // "#ff0000" must come back equal to Color.RED.
        assertEquals(Color.RED, LiveUtil.ColorSchemeMainColor(ConfigureUtils.toMap("{\"attrs\":{\"button_backgroundcolor\":\"#ff0000\"}}")));
        assertEquals(Color.WHITE, LiveUtil.ColorListbackgroundColor(none));
    }
}
