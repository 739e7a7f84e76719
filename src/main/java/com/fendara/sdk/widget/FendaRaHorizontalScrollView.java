/*
 * Reports the horizontal scroll position to one listener on every touch event and again while
 * scrolling coasts after the finger lifts. On ACTION_UP it polls getScrollX every 50ms and
 * re-posts only while the value keeps changing. The final poll, made once the position stops
 * moving, reports the resting position.
 */
package com.fendara.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 继承HorizontalScrollView实现获取(监听)左右滑动到哪里
 */

public class FendaRaHorizontalScrollView extends HorizontalScrollView {

    /**
     * Position seen at the previous poll; polling stops once the current value equals it.
     */
    private int lastScrollX;

    public FendaRaHorizontalScrollView(Context context) {
        this(context, null);
    }

    public FendaRaHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FendaRaHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Re-posts itself while the position still changes, and reports the position on every poll,
     * including the final one once the view has stopped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollX = FendaRaHorizontalScrollView.this.getScrollX();
            //此时的距离和记录下的距离不相等，在隔50毫秒给handler发个消息
            if (lastScrollX != scrollX) {
                lastScrollX = scrollX;
                handler.sendMessageDelayed(handler.obtainMessage(), 50);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollX);
            }
        }
    };

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        void onScroll(int scrollX);
    }

    /**
     * Reports the position before the superclass handles the event; the superclass still performs
     * the actual scrolling.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            lastScrollX = FendaRaHorizontalScrollView.this.getScrollX();

            onScrollListener.onScroll(lastScrollX);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:

                // Starts polling so the coasting that continues after the finger lifts is also
                // reported.
                handler.sendMessageDelayed(handler.obtainMessage(), 50);
        }
        return super.onTouchEvent(ev);
    }
}
