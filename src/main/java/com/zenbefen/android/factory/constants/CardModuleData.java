/*
 * Reads per-module display settings out of configuration maps. Each getter pairs one fixed key,
 * mostly under 'attrs/', with a default and passes them to ConfigureUtils, converting the string
 * result with ConvertUtils where an int, float or boolean is needed. The getters in the first
 * group read a single moduleData map. The later group builds two keys, one prefixed with a
 * category or module id, and resolves them against the caller's extra data and the shared
 * ConfigureUtils.config_map. The class keeps no state besides its key strings.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.ConvertUtils;

import java.util.Map;

/**
 * 功能模块在拼接样式时需要获得一些自定义属性
 *
 */
public class CardModuleData {
    /**
     * Each constant is a slash-separated path into a module's configuration map, and the getters
     * below pair it with a default, so renaming a path changes which configured value is read.
     */
    private static final String Card_Item_Header_Title_Color = "attrs/cardTitleColor";
    private static final String Card_Item_Header_Title_Font = "attrs/cardTitleFont";

    private static final String Card_Item_Topline_Color = "attrs/card_item_topline_color";
    private static final String Card_Item_Baseline_Color = "attrs/card_item_baseline_color";
    private static final String Card_Item_Line_Color = "attrs/card_line_color";
    private static final String Card_Vertical_Space = "attrs/card_vertical_space";
    private static final String Card_Horizontal_Space = "attrs/card_horizontal_space";
    private static final String card_content_top_distance= "attrs/card_content_top_distance";
    private static final String card_content_side_distance= "attrs/card_content_side_distance";

    private final static String cardListMoreString = "attrs/cardListMoreString";
    private final static String cardChangeStyle = "attrs/cardChangeStyle";
    private final static String cardTitleStyle = "attrs/cardTitleStyle";

    //slider自定义属性
    private static String sliderCompUIStyleUniqueid = "attrs/CompSlider/compUIStyleUniqueid";
    /**
     * The slider keys sit one level deeper, under attrs/CompSlider/, and only the slider getters
     * below read them.
     */
    private static String sliderAspectRatio = "attrs/CompSlider/slider_aspect_ratio";//长宽比
    private static String sliderTitleFontSize = "attrs/CompSlider/title_font_size";
    //页面顶部title的按钮，有时会用到一些导航的接口
    private static final String card_actionbar_type_channel7 = "attrs/card_actionbar_type_channel7";
    /**
     * searchLink reads this key with 'search' as its default; isActionBarChannelSeven reads the
     * key just above it.
     */
    private static final String card_actionbar_search_link = "attrs/card_actionbar_search_link";
    //广告
    private static final String googleAdUnitId = "attrs/gooleAdUnitId";//谷歌广告id
    //回到顶部
    private static final String showBackTop = "attrs/showBackTop";//是否展示回到顶部
    /**
     * Each link getter below passes an empty string as its default.
     */
    private static final String cardHelpOutLink = "attrs/cardHelpOutlink";//外链跳转显示、隐藏
    private static final String moreLink = "attrs/moreLink";//更多外链
    private static final String moduleIconPercent ="attrs/moduleIconPercent";//logo占屏幕宽度比
    private static final String modulePagerStyle ="attrs/modulePagerStyle";//pager分割比例
    private static final String suspensionButtonOutLink = "attrs/suspensionButtonOutLink";

    /**
     * Path for the subscribe component's divider value, which getSubscribeSubscribeLine returns as
     * a raw string.
     */
    private static String subscribeSubscribeLine = "attrs/CompSubscribe/subscribeLine";//分割线

    public static String getSubscribeSubscribeLine(Map<String,String> moduleData) {
        // Returns the configured string unconverted with an empty default; any parsing into a
        // colour or flag is left to the caller.
        return ConfigureUtils.getMultiValue(moduleData, subscribeSubscribeLine, "");
    }

    public static int getSliderTitleFontSize(Map<String,String> moduleData,int defaultSize) {
        // getMultiNum takes the int default directly, so no ConvertUtils step is needed here,
        // unlike the string-based getters.
        return ConfigureUtils.getMultiNum(moduleData, sliderTitleFontSize, defaultSize);
    }

    public static String getSliderCompUIStyleUniqueId(Map<String,String> moduleData) {
        // Supplies the fixed style id 'CompSliderStyle1' as its default, so this getter takes no
        // default from the caller.
        return ConfigureUtils.getMultiValue(moduleData, sliderCompUIStyleUniqueid, "CompSliderStyle1");
    }
    /**
     * The default ratio arrives as a string so it can go through the same getMultiValue lookup;
     * ConvertUtils.toFloat then turns the chosen text into a float.
     */
    public static float getSliderAspectRatio(Map<String,String> moduleData,String defaultRatio) {
        return ConvertUtils.toFloat(ConfigureUtils.getMultiValue(moduleData, sliderAspectRatio, defaultRatio));
    }
    //返回在配置文件中设置的功能模块logo图占屏幕宽度比
    public static float getModuleIconPercent(Map<String,String> moduleData){
        // The default '1' converts to 1.0f; a configured '0.3' would give 0.3f.
        return ConvertUtils.toFloat(ConfigureUtils.getMultiValue(moduleData,moduleIconPercent,"1"));
    }
    public static String getModulePagerStyle(Map<String,String> moduleData){
        // Returns the raw comma-separated text with '2,4' as its default; splitting it into
        // numbers is left to the caller.
        return ConfigureUtils.getMultiValue(moduleData,modulePagerStyle,"2,4");
    }

    /**
     * 标题的样式
     *
     * @param moduleData
     * @return 0 补全信息+标题，1 补全信息 标题
     */
    public static int getTitleStyle(Map<String, String> moduleData) {
        // The setting is stored as text and converted with ConvertUtils.toInt; the default '0'
        // selects the first style documented above.
        return ConvertUtils.toInt(ConfigureUtils.getMultiValue(moduleData, cardTitleStyle, "0"));
    }

    /**
     * 获取底部更多的文字提示
     *
     * @param moduleData
     * @return
     */
    public static String getBottomMoreText(Map<String, String> moduleData) {
        // Returns the string as-is with a fixed Chinese prompt as its default; no conversion
        // happens here.
        return ConfigureUtils.getMultiValue(moduleData, cardListMoreString, "更多精彩");
    }

    /**
     * 获取底部换一换的样式
     * 0，换行
     * 1，不换一换
     *
     * @param moduleData
     * @return
     */
    public static int getBottomChangeStyle(Map<String, String> moduleData) {
        // Converted from text with toInt; the default '0' matches the first of the two documented
        // styles.
        return ConvertUtils.toInt(ConfigureUtils.getMultiValue(moduleData, cardChangeStyle, "0"));

    }

    /**
     * 标题颜色：rgb，多彩显示
     *
     * @param moduleData
     * @param defColor   多彩值为空是定义的默认值
     * @return
     */
    public static int getCardItemHeaderTitleColor(Map<String, String> moduleData, String defColor) {
        // getMultiColor turns the key's value into a colour int itself and takes the caller's
        // colour string as its default.
        return ConfigureUtils.getMultiColor(moduleData, Card_Item_Header_Title_Color, defColor);
    }

    /**
     * 标题的字体大小，多彩显示
     *
     * @param moduleData
     * @param defFont    多彩值为空时定义的默认值
     * @return
     */
    public static int getCardItemHeaderTitleFont(Map<String, String> moduleData, int defFont) {
        // The int default is turned into text so it fits getMultiValue's string default, and toInt
        // turns the chosen text back into an int; for example, 16 becomes '16' and then 16 again.
        return ConvertUtils.toInt(ConfigureUtils.getMultiValue(moduleData, Card_Item_Header_Title_Font, defFont + ""));
    }

    /**
     * 功能模块上分隔线颜色
     *
     * @param moduleData
     * @return
     */
    public static int getCardTopLineColor(Map<String, String> moduleData) {
        // The top and bottom divider getters share the light grey default '#eeeeee' but read
        // separate keys, so each line can be coloured on its own.
        return ConfigureUtils.getMultiColor(moduleData, Card_Item_Topline_Color, "#eeeeee");
    }

    /**
     * 功能模块底部分隔线颜色
     *
     * @param moduleData
     * @return
     */
    public static int getCardBottomLineColor(Map<String, String> moduleData) {
        // Same default as the top line; only the key differs.
        return ConfigureUtils.getMultiColor(moduleData, Card_Item_Baseline_Color, "#eeeeee");

    }

    /**
     * 获取list中间分隔线的颜色
     *
     * @param moduleData
     * @return
     */
    public static int getCardItemLineColor(Map<String, String> moduleData) {
        // The divider between list rows defaults to '#999999', a darker grey than the top and
        // bottom lines.
        return ConfigureUtils.getMultiColor(moduleData, Card_Item_Line_Color, "#999999");
    }

    /**
     * 垂直间距
     *
     * @param moduleData
     * @return
     */
    public static int getCardVerticalSpace(Map<String, String> moduleData, int defDimen) {
        // No conversion to pixels happens in this class; the number is passed on exactly as
        // getMultiNum returns it, with the caller's int as the default.
        return ConfigureUtils.getMultiNum(moduleData, Card_Vertical_Space, defDimen);
    }

    /**
     * 水平方向间距
     *
     * @param moduleData
     * @return
     */
    public static int getCardHorizontalSpace(Map<String, String> moduleData, int defDimen) {
        // Horizontal counterpart of getCardVerticalSpace, read from its own key.
        return ConfigureUtils.getMultiNum(moduleData, Card_Horizontal_Space, defDimen);
    }

    /**
     * 功能模块内容距离顶部距离
     * @param moduleData
     * @param defDimen
     * @return
     */
    public static int getCardContentTopDistance(Map<String, String> moduleData, int defDimen) {
        // Same pattern as the spacing getters: one key and an int default from the caller.
        return ConfigureUtils.getMultiNum(moduleData, card_content_top_distance, defDimen);
    }

    /**
     * 功能模块内容距离左右的距离
     * @param moduleData
     * @param defDimen
     * @return
     */
    public static int getCardContentSideDistance(Map<String, String> moduleData, int defDimen) {
        // Reads the side margin from its own key, separate from the top distance above.
        return ConfigureUtils.getMultiNum(moduleData, card_content_side_distance, defDimen);
    }

    /**
     * 是否是第七栏目
     *
     * @param moduleData
     * @return
     */
    public static boolean isActionBarChannelSeven(Map<String, String> moduleData) {
        // This is the only call that passes an explicit false as toBoolean's second argument,
        // alongside the text default '0'.
        return ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(moduleData, card_actionbar_type_channel7, "0"), false);
    }

    //页面顶搜索按钮
    public static String searchLink(Map<String, String> moduleData) {
        // Unlike the other link getters, this one has a non-empty default, 'search'.
        return ConfigureUtils.getMultiValue(moduleData, card_actionbar_search_link, "search");
    }

    //广告id
    public static String unitId(Map<String, String> moduleData) {
        // Returned unchanged as a string, with an empty default.
        return ConfigureUtils.getMultiValue(moduleData, googleAdUnitId, "");
    }

    //返回顶部
    public static boolean isShowTopBack(Map<String, String> moduleData) {
        // Passes an empty default and uses the one-argument toBoolean, so ConvertUtils decides how
        // an empty value reads.
        return ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(moduleData, showBackTop, ""));
    }

    //功能模块右上角帮助外链
    public static String getCardHelpOutLink(Map<String, String> moduleData){
        return ConfigureUtils.getMultiValue(moduleData,cardHelpOutLink,"");
    }

    //功能模块更多外链
    public static String getMoreLink(Map<String, String> moduleData){
        return ConfigureUtils.getMultiValue(moduleData,moreLink,"");
    }

    //功能模块悬浮按钮下的外链
    public static String getFloatLink(Map<String, String> moduleData){
        // Reads the suspensionButtonOutLink key, although the getter's name differs from the key's
        // name.
        return ConfigureUtils.getMultiValue(moduleData,suspensionButtonOutLink,"");
    }

    //配置文件中是否配置了<modularCustomizationLink>内容
    public static String getModularCustomizationLink(){
        // Takes no module map and reads the app-wide ConfigureUtils.config_map instead, so every
        // module gets the same result.
        return ConfigureUtils.getMultiValue(ConfigureUtils.config_map,"attrs/modularCustomizationLink","");
    }

    //功能模块的样式
    public static Map<String, String> getListStyleSet(Map<String, String> moduleData) {
        // The stored style set is text that ConfigureUtils.toMap turns into a map; the default
        // passed here is an empty string.
        return ConfigureUtils.toMap(ConfigureUtils.getMultiValue(moduleData, "attrs/_listStyleSet", ""));
    }


    //以下是要两个多彩值，先取功能模块，再取主客户
    //标题颜色：rgb，多彩显示
    public static int getTitleFontColor(Map<String, String> extraData, int category_id, String defColor) {
        // From here on each getter builds two keys, the id-prefixed one and the bare one, and
        // passes both to a ByMain lookup together with extraData and the global config_map. For
        // example, category_id 12 gives '12/titleFontColor' and 'titleFontColor'.
        return ConfigureUtils.getMultiColorByMain(extraData, ConfigureUtils.config_map, category_id + "/titleFontColor", "titleFontColor", defColor);
    }

    //功能模块标题字体大小
    public static int getTitleFontSize(Map<String, String> extraData, int category_id, int defDimen) {
        // Font size comes back as an int from getMultiNumByMain with the caller's default, with no
        // text conversion.
        return ConfigureUtils.getMultiNumByMain(extraData, ConfigureUtils.config_map, category_id + "/titleFontSize", "titleFontSize", defDimen);
    }

    //功能模块标题行数
    public static int getTitleLineNum(Map<String, String> extraData, int category_id, int defCount) {
        // Line count uses the same numeric path as the font size, with the caller's default count.
        return ConfigureUtils.getMultiNumByMain(extraData, ConfigureUtils.config_map, category_id + "/titleLineNum", "titleLineNum", defCount);
    }

    //标题文字的对齐方式
    public static boolean isTextAlign(Map<String, String> extraData, int category_id) {
        // Alignment is a boolean derived from text with the default '0'; the string lookup is used
        // because toBoolean needs text.
        return ConvertUtils.toBoolean(ConfigureUtils.getMultiValueByMain(extraData, ConfigureUtils.config_map, category_id + "/titleAlign", "titleAlign", "0"));
    }

    //行间距
    public static int getTitleLineDistance(Map<String, String> extraData, int category_id, int defDimen) {
        return ConfigureUtils.getMultiNumByMain(extraData, ConfigureUtils.config_map, category_id + "/titleLineDistance", "titleLineDistance", defDimen);
    }

    //简介
    public static boolean isShowBrief(Map<String, String> extraData, int category_id, int defDimen) {
        // The int argument only serves as a text default before toBoolean reads the chosen value;
        // for example, 1 becomes '1'.
        return ConvertUtils.toBoolean(ConfigureUtils.getMultiValueByMain(extraData, ConfigureUtils.config_map, category_id + "/showBrief", "showBrief", "" + defDimen));
    }

    //简介的字体大小
    public static int getBriefFontSize(Map<String, String> extraData, int category_id, int defDimen) {
        return ConfigureUtils.getMultiNumByMain(extraData, ConfigureUtils.config_map, category_id + "/briefFontSize", "briefFontSize", defDimen);
    }

    //简介的字体颜色
    public static int getBriefFontColor(Map<String, String> extraData, int category_id, String defColor) {
        return ConfigureUtils.getMultiColorByMain(extraData, ConfigureUtils.config_map, category_id + "/briefFontColor", "briefFontColor", defColor);
    }

    //简介的行数
    public static int getBriefLineNum(Map<String, String> extraData, int category_id, int defCount) {
        // Brief line count is read numerically with the caller's default, like the title line
        // count.
        return ConfigureUtils.getMultiNumByMain(extraData, ConfigureUtils.config_map, category_id + "/briefLineNum", "briefLineNum", defCount);
    }

    //简介的行间距
    public static int getBriefLineDistance(Map<String, String> extraData, int category_id, int defDimen) {
        return ConfigureUtils.getMultiNumByMain(extraData, ConfigureUtils.config_map, category_id + "/briefLineDistance", "briefLineDistance", defDimen);
    }

    //标题距离顶部的距离
    public static int getTitleTopHeight(Map<String, String> extraData, int category_id) {
        // Uses a fixed default of 5 instead of taking one from the caller.
        return ConfigureUtils.getMultiNumByMain(extraData, ConfigureUtils.config_map, category_id + "/titleTopHeight", "titleTopHeight", 5);
    }

    //标题距离底部的距离
    public static int getTitleFootHeight(Map<String, String> extraData, int category_id, int defCount) {
        return ConfigureUtils.getMultiNumByMain(extraData, ConfigureUtils.config_map, category_id + "/titleFootHeight", "titleFootHeight", defCount);
    }

    //播放按钮宽度
    public static int getPlayIconWidth(Map<String, String> extraData, int category_id, String playIconWidth) {
        // The width default arrives as text and goes through toInt; for example, '40' gives 40.
        return ConvertUtils.toInt(ConfigureUtils.getMultiValueByMain(extraData, ConfigureUtils.config_map, category_id + "/playIconWidth", "playIconWidth", playIconWidth));
    }

    //Logo图片靠左还是靠右0左，1右
    public static int getLogoImageAlign(Map<String, String> extraData, int category_id, int defCount) {
        // Returned as the raw int from getMultiNumByMain.
        return ConfigureUtils.getMultiNumByMain(extraData, ConfigureUtils.config_map, category_id + "/logoImageAlign", "logoImageAlign", defCount);
    }

    //AllPicSlider高度
    public static float getImageHeightAsWidthRatio(Map<String, String> extraData, int category_id, String imageHeightAsWidthRatio) {
        // Both AllPicSlider ratios take string defaults and convert the chosen text with toFloat;
        // for example, '0.5' gives 0.5f.
        return ConvertUtils.toFloat(ConfigureUtils.getMultiValueByMain(extraData, ConfigureUtils.config_map, category_id + "/imageHeightAsWidthRatio", "imageHeightAsWidthRatio", imageHeightAsWidthRatio));
    }

    //AllPicSlider宽度
    public static float getImageWidthAsScreenRatio(Map<String, String> extraData, int category_id, String imageWidthAsScreenRatio) {
        return ConvertUtils.toFloat(ConfigureUtils.getMultiValueByMain(extraData, ConfigureUtils.config_map, category_id + "/imageWidthAsScreenRatio", "imageWidthAsScreenRatio", imageWidthAsScreenRatio));
    }

    //栏目Logo图片圆角
    public static int getIndexPicRadian(Map<String, String> sExtraData,int category_id) {
        // The corner radius is read as text with the default '0' and converted with toInt.
        return ConvertUtils.toInt(ConfigureUtils.getMultiValueByMain(sExtraData,ConfigureUtils.config_map,category_id + "/indexPicRadian","indexPicRadian","0"));
    }

    //功能模块背景颜色
    public static int getContentBgColor(Map<String, String> sExtraData,int module_id) {
        // The remaining getters are keyed by module_id rather than category_id, so module 7 looks
        // up '7/contentBgColor'; the background defaults to '#ffffff'.
        return ConfigureUtils.getMultiColorByMain(sExtraData,ConfigureUtils.config_map,module_id + "/contentBgColor","contentBgColor","#ffffff");
    }

    //功能模块分割线颜色
    public static int getContentLineColor(Map<String, String> sExtraData,int module_id) {
        // The divider default '#e0e0e0' differs from the card line defaults above.
        return ConfigureUtils.getMultiColorByMain(sExtraData,ConfigureUtils.config_map,module_id + "/contentLineColor","contentLineColor","#e0e0e0");
    }
    //功能模块网格列数
    public static int getGridColumn(Map<String, String> sExtraData,int module_id, int defCount) {
        return ConfigureUtils.getMultiNumByMain(sExtraData,ConfigureUtils.config_map,module_id + "/gridColumn","gridColumn",defCount);
    }
    //功能模块网格列间距
    public static int getHorizontalSpacing(Map<String, String> sExtraData,int module_id, int defCount) {
        // Column count and spacings come back as ints straight from getMultiNumByMain, each with
        // the caller's default.
        return ConfigureUtils.getMultiNumByMain(sExtraData,ConfigureUtils.config_map,module_id + "/horizontalSpacing","horizontalSpacing",defCount);
    }
    //功能模块网格行间距
    public static int getVerticalSpacing(Map<String, String> sExtraData,int module_id, int defCount) {
        return ConfigureUtils.getMultiNumByMain(sExtraData,ConfigureUtils.config_map,module_id + "/verticalSpacing","verticalSpacing",defCount);
    }
    //功能模块网格间距
    public static int getSpacingColor(Map<String, String> sExtraData,int module_id, String spacingColor) {
        // The spacing colour takes the caller's colour string as its default instead of a fixed
        // one.
        return ConfigureUtils.getMultiColorByMain(sExtraData,ConfigureUtils.config_map,module_id + "/spacingColor","spacingColor",spacingColor);
    }
    //稿件点击量，这里有点反的意思，0是页面不显示点击量，只是显示数量
    public static boolean isClickNumDisplayMode(Map<String, String> sExtraData,int module_id) {
        // True only when the resolved number is exactly 1; 1 is also the default passed here,
        // unlike the list flags below, which pass 0.
        return ConfigureUtils.getMultiNumByMain(sExtraData,ConfigureUtils.config_map,module_id + "/showClickImage","showClickImage",1) == 1;
    }
    //功能模块list的分割线是否显示，默认值为1显示
    public static boolean isShowContentLine(Map<String, String> sExtraData,int module_id) {
        // Uses toBoolean on text with the default '1', while the count-display flags below compare
        // numbers with 1.
        return ConvertUtils.toBoolean(ConfigureUtils.getMultiValueByMain(sExtraData,ConfigureUtils.config_map,module_id + "/isShowContentLine","isShowContentLine","1"));
    }

    //滚动模块的图片，true宽高相等显示一张，false显示宽图和长图
    public static boolean isMarqueeSquare(Map<String, String> sExtraData,int module_id) {
        return ConvertUtils.toBoolean(ConfigureUtils.getMultiValueByMain(sExtraData,ConfigureUtils.config_map,module_id + "/marquee_pic_square","marquee_pic_square","1"));
    }

    //list是否显示幽灵标题的图片 默认是不显示的
    public static boolean listShowMarqueePic(Map<String, String> sExtraData,int module_id) {
        // Default '0' here, against '1' in isMarqueeSquare.
        return ConvertUtils.toBoolean(ConfigureUtils.getMultiValueByMain(sExtraData,ConfigureUtils.config_map,module_id + "/showMarqueePic","showMarqueePic","0"));
    }
    //list是否显示点击量
    public static boolean listShowClickNum(Map<String, String> sExtraData,int module_id) {
        // Numeric flags: any resolved value other than 1, such as 2, yields false.
        return ConfigureUtils.getMultiNumByMain(sExtraData,ConfigureUtils.config_map,module_id + "/showClickNum","showClickNum",0) == 1;
    }
    //list是否显示时间
    public static boolean listShowDate(Map<String, String> sExtraData,int module_id) {
        return ConfigureUtils.getMultiNumByMain(sExtraData,ConfigureUtils.config_map,module_id + "/showDate","showDate",0) == 1;
    }
    //list是否显示赞的数量
    public static boolean listShowPraiseNum(Map<String, String> sExtraData,int module_id) {
        return ConfigureUtils.getMultiNumByMain(sExtraData,ConfigureUtils.config_map,module_id + "/showPraiseNum","showPraiseNum",0) == 1;
    }
    //list是否显示评论量
    public static boolean listShowCommentsNum(Map<String, String> sExtraData,int module_id) {
        return ConfigureUtils.getMultiNumByMain(sExtraData,ConfigureUtils.config_map,module_id + "/showCommentsNum","showCommentsNum",0) == 1;
    }
    //list是否显示标题
    public static boolean listShowTitle(Map<String, String> sExtraData,int module_id) {
        // Title visibility takes the text-and-toBoolean path with the default '1'.
        return ConvertUtils.toBoolean(ConfigureUtils.getMultiValueByMain(sExtraData,ConfigureUtils.config_map,module_id + "/showTitle","showTitle","1"));
    }
    //list是否展示图片
    public static boolean listShowLogoImage(Map<String, String> sExtraData,int module_id,String defValue) {
        // The default comes from the caller as text, so each call site picks whether images show
        // when unconfigured.
        return ConvertUtils.toBoolean(ConfigureUtils.getMultiValueByMain(sExtraData,ConfigureUtils.config_map,module_id + "/showLogoImage","showLogoImage",defValue));
    }
    public static boolean listShowSource(Map<String, String> sExtraData,int module_id) {
        // Same numeric check as the other show flags: true only for 1, with 0 as the default.
        return ConfigureUtils.getMultiNumByMain(sExtraData,ConfigureUtils.config_map,module_id + "/showSource","showSource",0) == 1;
    }
}
