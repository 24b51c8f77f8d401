package com.zenbefen.android.factory.views.comp;

import android.content.Context;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;

import java.util.Map;

/**
 * Makes the components a module's config asks for.
 */
public class CompUtil {

    /**
     * The slider of the module's style (attrs/CompSlider/compUIStyleUniqueid, CompSliderStyle1 by
     * default), or null for a style this app does not have.
     */
    public static SliderImageViewBase getSliderImage(Context context, Map<String, String> moduleData) {
        String style = ConfigureUtils.getMultiValue(moduleData, "attrs/CompSlider/compUIStyleUniqueid", "CompSliderStyle1");
        return "CompSliderStyle1".equals(style) ? new SliderImageViewBase(context) : null;
    }
}
