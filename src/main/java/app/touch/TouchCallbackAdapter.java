/*
 * A default TouchCallback that forbids swiping at every position and has empty drag and draw
 * hooks. Subclasses must still supply the movement flags, the long-press setting and the drag
 * state.
 */
package app.touch;

import android.view.View;

public abstract class TouchCallbackAdapter implements TouchCallback {

    @Override
    public boolean canSwipeItem(int position) {
        return false;
    }

    @Override
    public void onItemDraw(View itemOnMovingView, int position) {
    }

    @Override
    public void onDragEnd() {
    }

    @Override
    public void onDragStart() {
    }
}
