/*
 * Menu resource IDs, which MenuInflater.inflate expands into the items of a Menu.
 */
package net.fendedex.anzhuo;

public final class R$menu {
    public static final int menu_image_preview_delete = 2131623936;
    public static final int menu_main = 2131623937;
    public static final int menu_select_image = 2131623938;
    public static final int menu_toolbar_browser = 2131623939;
}
