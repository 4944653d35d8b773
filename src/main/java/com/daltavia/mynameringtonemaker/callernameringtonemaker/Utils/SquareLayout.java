/*
 * RelativeLayout that keeps itself square by measuring its height with the width spec. The four
 * constructors only forward to RelativeLayout, so the view can be built from code or inflated from
 * XML.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Example: when the parent gives an exact width of 300px, the height spec is also exactly
     * 300px, whatever layout_height asks for.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the width spec for both sides so the layout stays square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
