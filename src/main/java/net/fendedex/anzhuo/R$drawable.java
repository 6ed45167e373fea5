/*
 * Drawable resource IDs, loaded through ContextCompat.getDrawable or set on views with
 * setImageResource or setBackgroundResource. Each call returns a Drawable for the resource that
 * the ID names.
 */
package net.fendedex.anzhuo;

public final class R$drawable {
    /**
     * All values here are nonzero, so none can be confused with 0, which Android treats as "no
     * resource" wherever a resource ID is expected.
     */
    public static final int background_circle = 2131230844;
    public static final int banner_xiaotongshu = 2131230845;
    public static final int bg_bottom_sheet = 2131230847;
    public static final int bg_selected = 2131230848;
    public static final int bg_tab_panel = 2131230849;
    public static final int bg_unselect = 2131230850;
    public static final int custom_progress_dialog_bg = 2131230881;
    public static final int dialog_privacy_bg = 2131230889;
    public static final int extension_border = 2131230891;
    /**
     * Icons such as ic_action_close_white and icon_back_white are separate IDs from the mipmap
     * back icon (2131689472). Drawable and mipmap entries with similar names never share a value,
     * so each lookup must use the class that holds the wanted image.
     */
    public static final int ic_action_close_white = 2131230894;
    public static final int ic_audio = 2131230896;
    public static final int ic_copy = 2131230905;
    public static final int ic_cut = 2131230906;
    public static final int ic_delete = 2131230907;
    public static final int ic_file = 2131230908;
    public static final int ic_folder_yellow = 2131230909;
    public static final int ic_menu_about_white = 2131230914;
    public static final int ic_menu_privacy = 2131230915;
    public static final int ic_paste = 2131230921;
    public static final int ic_pdf = 2131230922;
    public static final int ic_plus = 2131230923;
    public static final int ic_rename = 2131230924;
    public static final int ic_sd_card = 2131230925;
    public static final int ic_select = 2131230927;
    public static final int ic_share = 2131230928;
    public static final int ic_video = 2131230930;
    public static final int icon_action_query = 2131230931;
    public static final int icon_back_white = 2131230932;
    public static final int icon_help_white = 2131230937;
    public static final int icon_share_white = 2131230942;
    public static final int img_background = 2131230943;
    public static final int iv_back_selector = 2131230945;
    public static final int permission_description_popup_bg = 2131231043;
    public static final int rdobtn_selector = 2131231050;
    public static final int splash_holder = 2131231056;
    public static final int toolbar_shadow = 2131231072;
    public static final int transparent = 2131231075;
    public static final int web_btn_back = 2131231099;
    public static final int web_btn_exit = 2131231100;
    public static final int web_btn_forward = 2131231101;
    public static final int web_btn_home = 2131231102;
    public static final int web_btn_refresh = 2131231103;
    public static final int wheel = 2131231104;
}
