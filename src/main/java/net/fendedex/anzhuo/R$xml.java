/*
 * XML resource ID, opened through Resources.getXml as an XmlResourceParser for pull parsing.
 */
package net.fendedex.anzhuo;

public final class R$xml {
    public static final int ando_file_paths = 2132082688;
}
