/*
 * Raw resource ID, read as an unprocessed byte stream through Resources.openRawResource, whose
 * stream the caller must close.
 */
package net.fendedex.anzhuo;

public final class R$raw {
    public static final int douyin = 2131820544;
}
