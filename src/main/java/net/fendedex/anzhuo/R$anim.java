/*
 * Animation resource IDs that can be passed to AnimationUtils.loadAnimation, or to
 * overridePendingTransition as the enter and exit animations.
 */
package net.fendedex.anzhuo;

public final class R$anim {
    public static final int enter_from_right = 2130772013;
    public static final int exit_to_right = 2130772014;
    public static final int fadein = 2130772015;
}
