/*
 * Measures the grid's height with AT_MOST and a very large limit, so the grid reports the full
 * height of all its rows instead of a smaller scrolling window.
 */
package com.teltenor.cleaner.modules.photomanager.similarphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DuplicatePhotoGridView extends GridView {

    public DuplicatePhotoGridView(Context context) {
        this(context, null);
    }

    public DuplicatePhotoGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DuplicatePhotoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because the top two bits of a MeasureSpec hold the
        // mode, and the size must fit in the remaining bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
