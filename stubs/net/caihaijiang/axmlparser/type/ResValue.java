/*
 * Stand-in for a struct of the axmlparser library (net.caihaijiang.axmlparser.type.ResValue),
 * which no registry here serves: a typed value (its size, a zero byte, its data type and its
 * data).
 */
package net.caihaijiang.axmlparser.type;

import android.util.TypedValue;

import java.nio.ByteBuffer;

public class ResValue {
    public static final int SIZE = 8;
    public int dataType;
    public int data;

    public ResValue(ByteBuffer bytes) {
        dataType = bytes.get(bytes.position() + 3) & 0xFF;
        data = bytes.getInt(bytes.position() + 4);
    }

    /** The value as text, as the platform writes values of its type. */
    public String dataStr() {
        return TypedValue.coerceToString(dataType, data);
    }
}
