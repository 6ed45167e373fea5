/*
 * Plural string ID; getQuantityString(itemAmount, n, n) chooses the grammatical form for the count
 * n and formats n into it.
 */
package net.fendedex.anzhuo;

public final class R$plurals {
    public static final int itemAmount = 2131755008;
}
