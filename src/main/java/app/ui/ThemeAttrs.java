/*
 * Groups fixed integer ids for the text color, text size, background and padding theme attributes
 * as named constants.
 */
package app.ui;

public abstract class ThemeAttrs {
    /**
     * 文字颜色
     */
    public static final int attrTextColor = 2130772000;

    /**
     * 文字大小
     */
    public static final int attrTextSize = 2130772001;

    /**
     * 背景图
     */
    public static final int attrBackground = 2130772002;

    /**
     * 间隔
     */
    public static final int attrPadding = 2130772003;
}
