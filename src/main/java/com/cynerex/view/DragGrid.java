package com.cynerex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 已添加频道的网格: it takes the full height of its rows, so the popup shows every channel.
 */
public class DragGrid extends GridView {

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
