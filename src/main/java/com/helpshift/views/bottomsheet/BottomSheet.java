package com.helpshift.views.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The sheet that holds the search in the bottom-sheet search layout.
 */
public class BottomSheet extends LinearLayout {
    public BottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
