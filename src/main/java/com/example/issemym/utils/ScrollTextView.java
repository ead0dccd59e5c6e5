package com.example.issemym.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.OneShotPreDrawListener;

/**
 * A text view whose text, once startScroll is called, rises from below the view until its last
 * line has passed the top, at a steady reading pace.
 */
public class ScrollTextView extends AppCompatTextView {

    private static final int MILLIS_PER_PIXEL = 25;

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startScroll() {
        // Shown just before, the view has no size until it is laid out: the scroll starts then.
        OneShotPreDrawListener.add(this, () -> {
            Scroller scroller = new Scroller(getContext(), new LinearInterpolator());
            setScroller(scroller);
            int distance = getHeight() + getLineCount() * getLineHeight();
            scroller.startScroll(0, -getHeight(), 0, distance, distance * MILLIS_PER_PIXEL);
            invalidate();
        });
    }
}
