/*
 * Color resource IDs, read through ContextCompat.getColor or Resources.getColor, which return the
 * packed ARGB int for the current configuration.
 */
package net.fendedex.anzhuo;

public final class R$color {
    /**
     * The nine theme colors hold consecutive values from 2131099677 to 2131099685, so
     * app_color_theme_1 + 2 equals app_color_theme_3. Any code that picks one by offset depends on
     * that run staying unbroken.
     */
    public static final int app_color_theme_1 = 2131099677;
    public static final int app_color_theme_2 = 2131099678;
    public static final int app_color_theme_3 = 2131099679;
    public static final int app_color_theme_4 = 2131099680;
    public static final int app_color_theme_5 = 2131099681;
    public static final int app_color_theme_6 = 2131099682;
    public static final int app_color_theme_7 = 2131099683;
    public static final int app_color_theme_8 = 2131099684;
    public static final int app_color_theme_9 = 2131099685;
    /**
     * The button colors form three groups (bg, border and text), each with a disabled, an enabled
     * and a pressed entry, and the values stay consecutive within and across the groups
     * (2131099701 to 2131099709).
     */
    public static final int btn_color_bg_disabled = 2131099701;
    public static final int btn_color_bg_enabled = 2131099702;
    public static final int btn_color_bg_pressed = 2131099703;
    public static final int btn_color_border_disabled = 2131099704;
    public static final int btn_color_border_enabled = 2131099705;
    public static final int btn_color_border_pressed = 2131099706;
    public static final int btn_color_text_disabled = 2131099707;
    public static final int btn_color_text_enabled = 2131099708;
    public static final int btn_color_text_pressed = 2131099709;
    public static final int colorAccent = 2131099724;
    public static final int colorBackground = 2131099725;
    public static final int colorBlack = 2131099726;
    public static final int colorBlue = 2131099727;
    public static final int colorGray = 2131099728;
    public static final int colorOrange = 2131099729;
    public static final int colorPrimary = 2131099730;
    public static final int colorPrimaryDark = 2131099731;
    public static final int colorWarning = 2131099732;
    public static final int colorWhite = 2131099733;
    /**
     * The six highLight entries are distinct IDs, one for each name. Resolving one through
     * getColor yields only that entry's ARGB value.
     */
    public static final int highLightCommentGreen = 2131099815;
    public static final int highLightCommentGrey = 2131099816;
    public static final int highLightHeadFile = 2131099817;
    public static final int highLightKeyword = 2131099818;
    public static final int highLightMathSign = 2131099819;
    public static final int highLightNumber = 2131099820;
    public static final int ic_launcher_background = 2131099823;
    public static final int round_btn_dark_bg = 2131100507;
    public static final int round_btn_dark_border = 2131100508;
    public static final int round_btn_dark_text = 2131100509;
}
