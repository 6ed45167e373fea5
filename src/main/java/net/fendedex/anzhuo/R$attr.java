/*
 * Theme attribute IDs that must be resolved against a Theme, for example with
 * Theme.resolveAttribute, before use, because they are not color IDs themselves.
 */
package net.fendedex.anzhuo;

public final class R$attr {
    public static final int app_content_bg_color = 2130968676;
    public static final int app_primary_color = 2130968677;
}
