/*
 * Layout resource IDs, each naming an XML view tree that setContentView or LayoutInflater.inflate
 * turns into views. The view IDs used inside those trees come from R$id.
 */
package net.fendedex.anzhuo;

public final class R$layout {
    /**
     * The activity_ entries run consecutively from 2131492892 to 2131492939. setContentView with
     * one of them inflates only that tree, so views looked up afterwards must be declared in that
     * tree.
     */
    public static final int activity_about = 2131492892;
    public static final int activity_apk_extract = 2131492893;
    public static final int activity_code_editor = 2131492894;
    public static final int activity_color_analysis = 2131492895;
    public static final int activity_color_palette = 2131492896;
    public static final int activity_color_parser = 2131492897;
    public static final int activity_donate = 2131492898;
    public static final int activity_feedback = 2131492899;
    public static final int activity_fragment_simple = 2131492900;
    public static final int activity_gnz_theme = 2131492901;
    public static final int activity_gridview_image = 2131492902;
    public static final int activity_honor_color = 2131492903;
    public static final int activity_honor_theme = 2131492904;
    public static final int activity_hwt_color = 2131492905;
    public static final int activity_hwt_extract = 2131492906;
    public static final int activity_hwt_font = 2131492907;
    public static final int activity_hwt_font_inside = 2131492908;
    public static final int activity_hwt_icon_merge = 2131492909;
    public static final int activity_hwt_multiple_fonts = 2131492910;
    public static final int activity_hwt_theme = 2131492911;
    public static final int activity_img_multi_show = 2131492912;
    public static final int activity_itz_extract = 2131492913;
    public static final int activity_itz_font = 2131492914;
    public static final int activity_itz_launcher_color = 2131492915;
    public static final int activity_itz_theme = 2131492916;
    public static final int activity_main = 2131492917;
    public static final int activity_mtz_extract = 2131492918;
    public static final int activity_mtz_font = 2131492919;
    public static final int activity_mtz_multiple_fonts = 2131492920;
    public static final int activity_mtz_theme = 2131492921;
    public static final int activity_nbz_theme = 2131492922;
    public static final int activity_oppo_extract = 2131492923;
    public static final int activity_oppo_theme = 2131492924;
    public static final int activity_privacy_policy = 2131492925;
    public static final int activity_setting = 2131492926;
    public static final int activity_tabsegment_viewpager = 2131492927;
    public static final int activity_tool_color_picker = 2131492928;
    public static final int activity_tool_font2ttf = 2131492929;
    public static final int activity_tool_font_preview = 2131492930;
    public static final int activity_tool_icon_resize = 2131492931;
    public static final int activity_tool_image_create = 2131492932;
    public static final int activity_tool_image_round = 2131492933;
    public static final int activity_txj_font = 2131492934;
    public static final int activity_update = 2131492935;
    public static final int activity_web_browser = 2131492936;
    public static final int activity_xml_content = 2131492937;
    public static final int activity_xml_main = 2131492938;
    public static final int activity_zip_unzip = 2131492939;
    /**
     * When one of these is inflated as an AdapterView row, inflate(id, parent, false) applies the
     * parent's layout params without attaching the row. Attaching it makes AdapterView.addView
     * throw UnsupportedOperationException.
     */
    public static final int app_list_item = 2131492942;
    public static final int button_bar = 2131492945;
    /**
     * A dialog_ layout given to Dialog.setContentView is inflated into the dialog's window, so its
     * views are found through the dialog's findViewById, not the activity's.
     */
    public static final int dialog_bottom_sheet = 2131492966;
    public static final int dialog_custom_progress = 2131492967;
    public static final int dialog_privacy = 2131492968;
    public static final int dialog_rename = 2131492969;
    public static final int file_list_item = 2131492970;
    public static final int fragment_gridview_image = 2131492971;
    public static final int fragment_image = 2131492972;
    public static final int fragment_image_replace = 2131492973;
    public static final int fragment_listview_app_list = 2131492974;
    public static final int home_item_layout = 2131492977;
    /**
     * img_item_height_40, img_item_height_80 and img_item_height_120 are three separate layouts,
     * not one parameterised by height. Choosing between them is a choice of resource ID.
     */
    public static final int img_item_height_120 = 2131492980;
    public static final int img_item_height_40 = 2131492981;
    public static final int img_item_height_80 = 2131492982;
    public static final int item_theme_info = 2131492983;
    public static final int layout_widget_item = 2131492984;
    public static final int permission_description_popup = 2131493072;
    public static final int row_file = 2131493076;
    public static final int row_storage = 2131493077;
    public static final int screen_folder = 2131493078;
    public static final int screen_main = 2131493079;
    /**
     * toolbar here (2131493085) is a layout ID, distinct from R$id.toolbar (2131297151). Inflate
     * or include this one, and look views up with the R$id values.
     */
    public static final int toolbar = 2131493085;
    public static final int toorbar_browser = 2131493086;
}
