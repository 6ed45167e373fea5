/*
 * Stand-in for a struct of the axmlparser library
 * (net.caihaijiang.axmlparser.type.ResStringPoolRef), which no registry here serves: an index
 * into the string pool; -1 for none.
 */
package net.caihaijiang.axmlparser.type;

import java.nio.ByteBuffer;

public class ResStringPoolRef {
    public static final int SIZE = 4;
    public int index;

    public ResStringPoolRef(ByteBuffer bytes) {
        index = bytes.getInt();
    }
}
