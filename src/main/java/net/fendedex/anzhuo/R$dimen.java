/*
 * Dimension resource IDs. Resources.getDimensionPixelSize converts the stored value to whole
 * pixels for the screen density, while getDimension keeps the fraction.
 */
package net.fendedex.anzhuo;

public final class R$dimen {
    /**
     * A margin read with getDimensionPixelSize is rounded to whole pixels, and any nonzero value
     * yields at least one pixel. getDimensionPixelOffset instead truncates toward zero.
     */
    public static final int activity_horizontal_margin = 2131165265;
    public static final int activity_vertical_margin = 2131165266;
    public static final int colorHelper_column_marginBottom = 2131165275;
    public static final int colorHelper_square_desc_marginTop = 2131165276;
    public static final int colorHelper_square_length = 2131165277;
    public static final int colorHelper_square_margin = 2131165278;
    public static final int common_content_spacing = 2131165279;
    public static final int config_margin_16dp = 2131165287;
    public static final int content_padding_horizontal = 2131165288;
    public static final int deviceHelper_column_marginBottom = 2131165475;
    public static final int drawableHelper_column_marginBottom = 2131165478;
    public static final int drawableHelper_common_shape_size = 2131165479;
    public static final int drawableHelper_item_marginHorizontal = 2131165480;
    public static final int home_tab_height = 2131165497;
    public static final int list_divider_height = 2131165501;
    public static final int list_divider_height_negative = 2131165502;
    public static final int spanUtils_column_marginBottom = 2131166195;
    public static final int spanUtils_common_textSize = 2131166196;
}
