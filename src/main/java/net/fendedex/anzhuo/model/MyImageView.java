/*
 * An image view that remembers the last bitmap given to setImageBitmap and returns it from
 * getBitmap. Images set through other setters leave that field unchanged.
 */
package net.fendedex.anzhuo.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MyImageView extends AppCompatImageView {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public MyImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }
}
