/*
 * View and menu-item IDs. A layout assigns them to views, and findViewById looks a view up by the
 * int alone, returning null when the inflated hierarchy has no view with that ID.
 */
package net.fendedex.anzhuo;

public final class R$id {
    /**
     * Values rise in declaration order from 2131296279 to 2131297277, and no two fields share one.
     * Because the fields are static final they are constant expressions, so a switch over view or
     * item IDs can name any of them as separate case labels.
     */
    public static final int MultiImgGview = 2131296279;
    public static final int about_list = 2131296297;
    /**
     * action_about and action_pick_image can serve as menu item IDs, in which case
     * onOptionsItemSelected tells items apart by comparing MenuItem.getItemId with them.
     */
    public static final int action_about = 2131296336;
    public static final int action_pick_image = 2131296354;
    public static final int ad_view = 2131296360;
    public static final int alphaSlideBar = 2131296369;
    public static final int alphaTileView = 2131296371;
    public static final int brightnessSlide = 2131296411;
    public static final int btNegative = 2131296419;
    public static final int btPositive = 2131296420;
    public static final int btnAppExport = 2131296421;
    public static final int btnAppUpdate = 2131296422;
    public static final int btnBack = 2131296423;
    public static final int btnBatteryImport = 2131296424;
    public static final int btnCancel = 2131296425;
    public static final int btnDelete = 2131296426;
    public static final int btnExit = 2131296427;
    public static final int btnExplorer = 2131296428;
    public static final int btnExtract = 2131296429;
    public static final int btnFileIcon = 2131296430;
    public static final int btnFont = 2131296431;
    public static final int btnFontImport = 2131296432;
    public static final int btnFontInput = 2131296433;
    public static final int btnForward = 2131296434;
    public static final int btnHome = 2131296435;
    public static final int btnIconBlend = 2131296436;
    public static final int btnIconImport = 2131296437;
    public static final int btnIconMask = 2131296438;
    public static final int btnIconRandom = 2131296439;
    public static final int btnImageCreate = 2131296440;
    public static final int btnImport = 2131296441;
    public static final int btnItzImport = 2131296442;
    public static final int btnLauncherColor = 2131296443;
    public static final int btnNetDisk = 2131296444;
    public static final int btnOK = 2131296445;
    public static final int btnPreview = 2131296446;
    public static final int btnRefresh = 2131296447;
    public static final int btnSettingIcon = 2131296448;
    public static final int btnSignalImport = 2131296449;
    /**
     * btnStabusImport (2131296450) and btnStatusImport (2131296451) are two distinct IDs.
     * findViewById with one never returns the view that carries the other, so wiring a listener to
     * the wrong constant gets null instead of a view.
     */
    public static final int btnStabusImport = 2131296450;
    public static final int btnStatusImport = 2131296451;
    public static final int btnThemeBlank = 2131296453;
    public static final int btnThemeColor = 2131296454;
    public static final int btnThemeCreate = 2131296455;
    public static final int btnThemeImport = 2131296456;
    public static final int btnThemeInput = 2131296457;
    public static final int btnToggleImport = 2131296458;
    public static final int btnTtfImport = 2131296459;
    public static final int btnUnzipInput = 2131296460;
    public static final int btnUpdate = 2131296461;
    public static final int btnWallpaper = 2131296463;
    public static final int btnWiFiImport = 2131296464;
    public static final int btnZhTtfFont = 2131296465;
    public static final int btn_enter = 2131296469;
    public static final int btn_exit = 2131296470;
    /**
     * btniconImport (2131296472) differs from btnIconImport (2131296437) only in the case of one
     * letter in its name, but the values differ, so each finds only its own view.
     */
    public static final int btniconImport = 2131296472;
    public static final int button_copy = 2131296474;
    public static final int button_create = 2131296475;
    public static final int button_cut = 2131296476;
    public static final int button_delete = 2131296477;
    public static final int button_paste = 2131296478;
    public static final int button_rename = 2131296479;
    public static final int button_selectAll = 2131296480;
    public static final int button_share = 2131296481;
    /**
     * buttonBar is a view ID, while R$layout.button_bar (2131492945) is a layout ID. Passing the
     * layout ID to findViewById finds nothing, and inflating this one as a layout throws
     * Resources.NotFoundException.
     */
    public static final int buttonBar = 2131296482;
    public static final int cb_Select = 2131296502;
    public static final int chkAllSameFile = 2131296514;
    public static final int chkPartSameFile = 2131296515;
    public static final int codeEditor = 2131296525;
    public static final int colorPickerView = 2131296527;
    public static final int content_layout = 2131296536;
    public static final int copy = 2131296544;
    public static final int default_browser = 2131296561;
    public static final int default_clean = 2131296562;
    public static final int delete = 2131296563;
    public static final int dialog_layout = 2131296578;
    public static final int donate_list = 2131296588;
    public static final int editSpinner = 2131296605;
    public static final int edtAuthor = 2131296610;
    public static final int edtContent = 2131296611;
    public static final int edtDescription = 2131296612;
    public static final int edtHeight = 2131296613;
    public static final int edtPreview = 2131296614;
    public static final int edtSearch = 2131296615;
    /**
     * edtTitle stands apart from edtTitle0 through edtTitle4, which run consecutively from
     * 2131296617 to 2131296621, so edtTitle0 + 3 equals edtTitle3. Stepping through them by offset
     * depends on that run staying consecutive.
     */
    public static final int edtTitle = 2131296616;
    public static final int edtTitle0 = 2131296617;
    public static final int edtTitle1 = 2131296618;
    public static final int edtTitle2 = 2131296619;
    public static final int edtTitle3 = 2131296620;
    public static final int edtTitle4 = 2131296621;
    public static final int edtWidth = 2131296622;
    public static final int empty_button = 2131296625;
    public static final int error_website = 2131296636;
    public static final int etColorCode = 2131296638;
    public static final int etsImageSize = 2131296640;
    public static final int extension = 2131296646;
    public static final int folderName = 2131296663;
    /**
     * fragmentContainer (2131296667) and fragment_container (2131296668) differ. A fragment
     * transaction places a fragment only in a container view carrying the exact ID it is given,
     * and commits fail when the current layout has no such view.
     */
    public static final int fragmentContainer = 2131296667;
    public static final int fragment_container = 2131296668;
    public static final int gvImageList = 2131296696;
    public static final int icon = 2131296708;
    public static final int item_icon = 2131296728;
    public static final int item_name = 2131296730;
    public static final int ivDonate = 2131296733;
    /**
     * ivImage, ivImageView, iv_Image and iv_picture are four separate IDs, and the layout decides
     * which one a given view carries.
     */
    public static final int ivImage = 2131296734;
    public static final int ivImageView = 2131296735;
    public static final int ivPreview = 2131296736;
    public static final int iv_Image = 2131296737;
    public static final int iv_appIcon = 2131296738;
    public static final int iv_back = 2131296739;
    public static final int iv_finish = 2131296744;
    public static final int iv_more = 2131296747;
    public static final int iv_picture = 2131296748;
    public static final int label_noItems = 2131296752;
    public static final int layout_for_test = 2131296757;
    public static final int layout_to_do = 2131296760;
    public static final int line = 2131296767;
    public static final int list = 2131296771;
    public static final int list_item_name = 2131296774;
    public static final int list_item_path = 2131296775;
    public static final int list_view_main = 2131296776;
    public static final int llMessage = 2131296779;
    public static final int llSuccess = 2131296780;
    public static final int ll_container = 2131296782;
    public static final int main = 2131296789;
    public static final int main_container = 2131296790;
    public static final int md_content = 2131296826;
    public static final int name = 2131296892;
    public static final int preview = 2131296971;
    public static final int qmuidemo = 2131296974;
    public static final int rabtColorful = 2131296975;
    public static final int rabtTransparent = 2131296976;
    public static final int radColorType = 2131296977;
    /**
     * RadioGroup.getCheckedRadioButtonId returns the checked button's ID, or -1 when none is
     * checked. Comparing the result with rbHwtFont0 (2131296981) or rbHwtFont1 (2131296982), or
     * with rabtColorful and rabtTransparent, therefore tells which button is selected in a group
     * that holds them.
     */
    public static final int rbHwtFont0 = 2131296981;
    public static final int rbHwtFont1 = 2131296982;
    public static final int recyclerView = 2131296985;
    public static final int refresh = 2131296986;
    public static final int rgHwtFont = 2131296992;
    public static final int sib_banner = 2131297048;
    public static final int size = 2131297052;
    public static final int space = 2131297061;
    public static final int swipeContainer = 2131297101;
    public static final int tabSegment = 2131297105;
    public static final int textColorName = 2131297122;
    public static final int titlebar = 2131297146;
    /**
     * toolbar here (2131297151) is a view ID, and R$layout.toolbar (2131493085) is a layout ID
     * with the same name. findViewById given the layout value finds nothing.
     */
    public static final int toolbar = 2131297151;
    public static final int toolbar_title = 2131297152;
    public static final int topbar_right_about_button = 2131297155;
    public static final int topbar_right_change_button = 2131297156;
    public static final int tvAoutAppData = 2131297171;
    /**
     * tvTitle, tv_Title, toolbar_title and titlebar are four distinct IDs. Renaming a view's ID in
     * a layout without switching to the matching constant leaves lookups of that view returning
     * null.
     */
    public static final int tvAuthor = 2131297172;
    public static final int tvContent = 2131297173;
    public static final int tvCopyright = 2131297174;
    public static final int tvDescription = 2131297175;
    public static final int tvImageInfo = 2131297176;
    public static final int tvInfo = 2131297177;
    public static final int tvMessage = 2131297178;
    public static final int tvMiInternet = 2131297179;
    public static final int tvNoInternet = 2131297180;
    public static final int tvPreview = 2131297181;
    public static final int tvQQ = 2131297182;
    public static final int tvSuccess = 2131297183;
    public static final int tvTitle = 2131297184;
    public static final int tvVersion = 2131297185;
    public static final int tvWeibo = 2131297186;
    public static final int tv_Title = 2131297187;
    public static final int tv_appName = 2131297188;
    public static final int tv_appPackage = 2131297189;
    public static final int tv_appVersion = 2131297190;
    /**
     * The seven tv_color entries run consecutively from 2131297192 to 2131297198 in the order
     * listed, so tv_color_dominant + 4 is tv_color_vibrant (2131297196).
     */
    public static final int tv_color_dominant = 2131297192;
    public static final int tv_color_muted = 2131297193;
    public static final int tv_color_muted_dark = 2131297194;
    public static final int tv_color_muted_light = 2131297195;
    public static final int tv_color_vibrant = 2131297196;
    public static final int tv_color_vibrant_dark = 2131297197;
    public static final int tv_color_vibrant_light = 2131297198;
    public static final int tv_folder_app_text_color = 2131297200;
    public static final int tv_note = 2131297206;
    public static final int tv_permission_description_message = 2131297207;
    public static final int tv_privacy_tips = 2131297208;
    public static final int tv_workspace_app_text_color = 2131297215;
    public static final int viewColorCode = 2131297233;
    public static final int viewPager = 2131297234;
    public static final int view_badge_bg_color = 2131297235;
    public static final int view_color = 2131297236;
    public static final int view_folder_app_text_color = 2131297237;
    public static final int view_icon_title_color = 2131297238;
    public static final int view_icon_title_color_black = 2131297239;
    public static final int view_line = 2131297240;
    public static final int view_navigation_blackspot_current = 2131297241;
    public static final int view_navigation_blackspot_normal = 2131297242;
    public static final int view_navigation_deskspot_current = 2131297243;
    public static final int view_navigation_deskspot_normal = 2131297244;
    public static final int view_workspace_app_text_color = 2131297253;
    public static final int vwBorderColor = 2131297258;
    public static final int web_view_container = 2131297260;
    public static final int webview = 2131297261;
    public static final int widget_item_name = 2131297264;
    public static final int xrbImageBorder = 2131297277;
}
