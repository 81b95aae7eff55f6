package com.configureit.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the app builder's CITGesture (served by no registry): a touch listener that calls
 * singleFingerTap on a single tap.
 */
public class CITGesture implements View.OnTouchListener {
    private final GestureDetector detector;
    private View touched;

    public CITGesture(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                singleFingerTap(touched);
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touched = v;
        return detector.onTouchEvent(event);
    }

    public void singleFingerTap(View v) {
    }
}
