/*
 * Style and theme IDs. A theme must be applied with setTheme before setContentView, because views
 * take their attribute values only when they are inflated.
 */
package net.fendedex.anzhuo;

public final class R$style {
    public static final int AppTheme = 2131951630;
    public static final int AppTheme_AppBarOverlay = 2131951631;
    public static final int AppTheme_PopupOverlay = 2131951632;
    public static final int CheckBox = 2131951935;
    public static final int CustomProgressDialog = 2131951938;
    /**
     * A style ID given to the Dialog(Context, int) constructor is applied as that dialog's theme,
     * which sets the window and view attributes of the dialog.
     */
    public static final int PrivacyThemeDialog = 2131952017;
    public static final int RadiusButton = 2131952018;
    public static final int TextBox = 2131952253;
    public static final int defaultText = 2131952900;
    public static final int floatingButton = 2131952902;
    public static final int negativeBtnstyle = 2131952903;
    public static final int neutralBtnstyle = 2131952904;
    public static final int positiveBtnStyle = 2131952907;
}
