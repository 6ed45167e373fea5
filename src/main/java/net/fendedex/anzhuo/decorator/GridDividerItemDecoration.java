/*
 * Draws the theme's list divider as grid lines between RecyclerView items: a line under every
 * item, and one to its right unless it sits in the last column. The column comes from the layout
 * position modulo spanCount, so it assumes items fill rows in order with one span each.
 * getItemOffsets reserves the space that onDraw paints into.
 */
package net.fendedex.anzhuo.decorator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
	
    private static final int[] ATTRIBUTES = new int[]{
            android.R.attr.listDivider
    };
	
    private Drawable divider;
	
    private int spanCount;

    public GridDividerItemDecoration(Context context,int spanCount) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRIBUTES);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        this.spanCount=spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		//设置item偏移量
		if((parent.getChildLayoutPosition(view)+1)%spanCount>0){//如果不是最后一列，既有右边和下边
			// With spanCount 3, positions 0 and 1 give remainders 1 and 2 and get right and bottom
			// space; position 2 gives 0 and gets only bottom space.
			outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
		}
		else{//如果是最后一列，只有下边
			outRect.set(0, 0, 0, divider.getIntrinsicHeight());
		}
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
		int childCount=parent.getChildCount();
        for(int i=0;i<childCount;i++){

            final View child=parent.getChildAt(i);
			int childLastIndex=parent.getChildLayoutPosition(child);//子View在布局中的位置
			int lastSpan=(childLastIndex+1)%spanCount;//子View所在的列（从1开始）
			if(lastSpan==0)
				lastSpan=spanCount;//余数为0表示最后一列
            //画下边线
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left=child.getLeft();
            // Margins and translation are added so the lines follow items that animations have
            // moved.
            final int right = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
			final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + divider.getIntrinsicHeight();
            // The bottom line runs one divider thickness past the right edge, which fills the
            // corner under the vertical line.
            divider.setBounds(left, top, right + divider.getIntrinsicHeight(), bottom);
            divider.draw(c);
			//画当前列右边线，最后一列不画右边线。
			if(lastSpan<spanCount){
				divider.setBounds(right, child.getTop(), right + divider.getIntrinsicHeight(), bottom);
				divider.draw(c);
			}
			
        	}
    	}

}
