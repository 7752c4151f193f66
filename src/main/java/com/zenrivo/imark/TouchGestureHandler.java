package com.zenrivo.imark;

import android.content.Context;
import android.view.GestureDetector;

/**
 * The gesture detector of the filter screen's touch overlay.
 */
public class TouchGestureHandler extends GestureDetector {

    public TouchGestureHandler(Context context, GestureDetector.OnGestureListener listener) {
        super(context, listener);
    }
}
