/*
 * Draws the underline for a character range of one editor line onto a canvas, at a given
 * horizontal start and vertical offset.
 */
package app.editor.decoration;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface UnderlineRenderer {
    void draw(Canvas canvas, int lineIndex, float spanStartX, float verticalOffset, int startIndex, int endIndex, Segment segment);
    /**
     * Reusable holder of a rectangle and a color; clear empties the bounds and sets the color back
     * to 0 so the object can be filled again.
     */
    class Segment {
        public final RectF bounds = new RectF();
        public int color = 0;

        public void set(float left, float top, float right, float bottom, int color) {
            this.color = color;
            this.bounds.set(left, top, right, bottom);
        }

        public void clear() {
            this.bounds.setEmpty();
            this.color = 0;
        }
    }
}
