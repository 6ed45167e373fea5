/*
 * Stand-in for a struct of the axmlparser library
 * (net.caihaijiang.axmlparser.type.ResStringPoolSpan), which no registry here serves: one styled
 * span of a pool string (the style's name, its first and last character); the app only steps over
 * them.
 */
package net.caihaijiang.axmlparser.type;

import java.nio.ByteBuffer;

public class ResStringPoolSpan {
    public static final int SIZE = 12;

    public ResStringPoolSpan(ByteBuffer bytes) {
    }
}
