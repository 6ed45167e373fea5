/*
 * Methods through which list items report their drag and swipe rules and are told when a drag
 * starts, draws and ends.
 */
package app.touch;

import android.view.View;

public interface TouchCallback {

    public int getMovementFlags();

    public boolean canSwipeItem(int position);

    public void onDragStart();

    public void onItemDraw(View itemOnMovingView, int position);

    public void onDragEnd();

    public boolean isLongPressDragEnabled();

    public int getDragState();
}
