package com.zenbefen.android.factory.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenbefen.android.factory.util.ConfigureUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CardModuleDataTest {

    @Test
    public void unsetAttributesGiveTheDefaults() {
        Map<String, String> none = new HashMap<>();
        assertEquals("更多精彩", CardModuleData.getBottomMoreText(none));
        assertEquals("CompSliderStyle1", CardModuleData.getSliderCompUIStyleUniqueId(none));
        assertEquals(0.563f, CardModuleData.getSliderAspectRatio(none, "0.563"), 0.0001);
        assertEquals(0xffeeeeee, CardModuleData.getCardTopLineColor(none));
        assertEquals(5, CardModuleData.getTitleTopHeight(none, 12));
        assertTrue(CardModuleData.isClickNumDisplayMode(none, 12));
        assertFalse(CardModuleData.listShowClickNum(none, 12));
        assertFalse(CardModuleData.isActionBarChannelSeven(none));
    }

    @Test
    public void theModulesValueWinsOverTheMainConfig() {
        Map<String, String> module = ConfigureUtils.toMap("{\"attrs\":{\"cardListMoreString\":\"查看全部\",\"CompSlider\":{\"slider_aspect_ratio\":\"0.75\"},"
                + "\"_listStyleSet\":{\"column\":\"2\"}},\"12\":{\"titleFontSize\":\"18\",\"showClickNum\":\"1\"}}");
        assertEquals("查看全部", CardModuleData.getBottomMoreText(module));
        assertEquals(0.75f, CardModuleData.getSliderAspectRatio(module, "0.563"), 0.0001);
        assertEquals("2", CardModuleData.getListStyleSet(module).get("column"));
        assertTrue(CardModuleData.listShowClickNum(module, 12));

        ConfigureUtils.config_map.put("titleFontSize", "16");
        assertEquals(18, CardModuleData.getTitleFontSize(module, 12, 14));
        assertEquals(16, CardModuleData.getTitleFontSize(module, 7, 14));
        ConfigureUtils.config_map.remove("titleFontSize");
        assertEquals(14, CardModuleData.getTitleFontSize(module, 7, 14));

        ConfigureUtils.config_map.put("attrs", "{\"modularCustomizationLink\":\"app/Custom\"}");
        assertEquals("app/Custom", CardModuleData.getModularCustomizationLink());
    }
}
