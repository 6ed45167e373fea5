/*
 * Stand-in for XUI's XSeekBar (com.xuexiang.xui), which no registry here serves: a seek bar over
 * a range min..max that reports each new value to its listener.
 */
package com.xuexiang.xui.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class XSeekBar extends SeekBar {

    public interface OnSeekBarListener {
        void onValueChanged(XSeekBar seekBar, int value);
    }

    private int min;
    private int max = 100;

    public XSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public synchronized void setMax(int max) {
        this.max = max;
        super.setMax(max - min);
    }

    @Override
    public synchronized void setMin(int min) {
        this.min = min;
        super.setMax(max - min);
    }

    public void setDefaultValue(int value) {
        setProgress(value - min);
    }

    public int getSelectedNumber() {
        return getProgress() + min;
    }

    public void setOnSeekBarListener(OnSeekBarListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onValueChanged(XSeekBar.this, progress + min);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
