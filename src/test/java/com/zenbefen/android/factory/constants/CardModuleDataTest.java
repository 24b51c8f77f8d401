/*
 * Checks that CardModuleData reads a module's settings from its parsed JSON map, with "attrs"
 * holding shared settings and a numeric key such as "12" holding settings for that id. Missing
 * values fall back to the global ConfigureUtils.config_map and then to the given default. That map
 * is static, so entries the test adds outlive it unless removed.
 */
package com.zenbefen.android.factory.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenbefen.android.factory.util.ConfigureUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CardModuleDataTest {

    @Test
    public void theModulesValueWinsOverTheMainConfig() {
        Map<String, String> module = ConfigureUtils.toMap("{\"attrs\":{\"cardListMoreString\":\"查看全部\",\"CompSlider\":{\"slider_aspect_ratio\":\"0.75\"},"
                + "\"_listStyleSet\":{\"column\":\"2\"}},\"12\":{\"titleFontSize\":\"18\",\"showClickNum\":\"1\"}}");
        assertEquals("查看全部", CardModuleData.getBottomMoreText(module));
        // The string "0.75" is parsed to a float and wins over the "0.563" default.
        assertEquals(0.75f, CardModuleData.getSliderAspectRatio(module, "0.563"), 0.0001);
        assertEquals("2", CardModuleData.getListStyleSet(module).get("column"));
        assertTrue(CardModuleData.listShowClickNum(module, 12));

        ConfigureUtils.config_map.put("titleFontSize", "16");
        // Module 12 sets 18; module 7 has no entry, so the main config's 16 applies, and once that
        // is removed the default 14 is used.
        assertEquals(18, CardModuleData.getTitleFontSize(module, 12, 14));
        assertEquals(16, CardModuleData.getTitleFontSize(module, 7, 14));
        ConfigureUtils.config_map.remove("titleFontSize");
        assertEquals(14, CardModuleData.getTitleFontSize(module, 7, 14));

        // The link is read from the main config's "attrs" JSON, with no module map involved.
        ConfigureUtils.config_map.put("attrs", "{\"modularCustomizationLink\":\"app/Custom\"}");
        assertEquals("app/Custom", CardModuleData.getModularCustomizationLink());
    }
}
