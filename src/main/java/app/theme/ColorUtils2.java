/*
 * Normalizes, validates and formats hex color strings and picks black or white text for a
 * background color. normalizeColor and isValidColor work on strings alone, while toHexString(int)
 * goes through the private toArgbHex overloads into the private string builder, where -1 as the
 * first component means no alpha pair.
 */
package app.theme;

import android.graphics.Color;

import com.blankj.utilcode.util.StringUtils;

public abstract class ColorUtils2 {
    /**
     * Returns an #AARRGGBB string, adding an opaque FF alpha where it is missing; null, empty or
     * "Err" input and any other length fall back to opaque white. Characters are not checked as
     * hex.
     */
    public static String normalizeColor(String color) {
        if (StringUtils.isEmpty(color) || color.equals("Err")) {
            return "#FFFFFF";
        }
        if (color.length() == 9 && color.startsWith("#")) {
            return color;
        }
        if (color.length() == 7 && color.startsWith("#")) {
            // A seven-character "#RRGGBB" gains the FF alpha, e.g. "#1A2B3C" becomes "#FF1A2B3C".
            return color.replace("#", "#FF");
        }
        // Six characters without '#' get the prefix, e.g. "1A2B3C" becomes "#FF1A2B3C".
        if (color.length() == 6) {
            return "#FF" + color;
        }
        return "#FFFFFF";
    }
    public static boolean isValidColor(String color) {
        if (StringUtils.isEmpty(color)) return false;
        String hexPattern = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$";
        return color.matches(hexPattern);
    }
    public static int contrastTextColor(int backColor) {
        int red = Color.red(backColor);
        int green = Color.green(backColor);
        int blue = Color.blue(backColor);
        // Black is chosen when at least two of the three channels are 128 or more, otherwise
        // white; alpha is ignored. E.g. 0xFF80FF00 (r 128, g 255, b 0) gives black, 0xFF800000
        // gives white.
        if ((red >= 128 && green >= 128) || (red >= 128 && blue >= 128) || (green >= 128 && blue >= 128))
            return Color.rgb(0, 0, 0);
        return Color.rgb(255, 255, 255);
    }
    private static String toArgbHex(int i, int i2, int i3, int i4) {
        return toHexString("#", i, i2, i3, i4);
    }
    /**
     * Each component is padded to two hex digits and the whole string is uppercased at the end; a
     * first component of -1 omits that pair.
     */
    private static String toHexString(String str, int i, int i2, int i3, int i4) {
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        if (i != -1) {
            String hexString = Integer.toHexString(i);
            if (hexString.length() == 1) {
                hexString = "0" + hexString;
            }
            sb.append(hexString);
        }
        String hexString2 = Integer.toHexString(i2);
        if (hexString2.length() == 1) {
            hexString2 = "0" + hexString2;
        }
        sb.append(hexString2);
        String hexString3 = Integer.toHexString(i3);
        if (hexString3.length() == 1) {
            hexString3 = "0" + hexString3;
        }
        sb.append(hexString3);
        String hexString4 = Integer.toHexString(i4);
        if (hexString4.length() == 1) {
            hexString4 = "0" + hexString4;
        }
        sb.append(hexString4);
        return sb.toString().toUpperCase();
    }
    /**
     * Drops the alpha channel, e.g. 0x80FF0A05 becomes "#FF0A05".
     */
    public static String toHexString(int i) {
        return toArgbHex(Color.red(i), Color.green(i), Color.blue(i));
    }
    private static String toArgbHex(int i, int i2, int i3) {
        return toArgbHex(-1, i, i2, i3);
    }

}
