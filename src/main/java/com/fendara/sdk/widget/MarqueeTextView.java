/*
 * Draws its own text scrolling right to left by lowering an x coordinate by speed pixels every
 * 20ms through a handler. When the text has fully left the left edge, x resets to the scroll
 * width. After playTimes passes, it stops and sends message 0 to callBack. Calling setText starts
 * a run.
 */
package com.fendara.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fendara.sdk.util.DensityUtils;

public class MarqueeTextView extends TextView {

    //滚动区域的宽度
    private int mScrollWidth;
    //文字滚动的当前横坐标
    private float mCoordinateX;
    //获取文本的宽度
    private float mTextWidth;

    private boolean mStopMarquee;

    private String mText;

    private Context mContext;
    //滚动速度
    private int speed=1;
    //播放次数
    private int playTimes=1;
    //当前播放次数
    private int currentPlayTimes=1;

    private Handler callBack;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both start at 1920px until setCurrentPosition or setScrollWidth changes them.
        mCoordinateX=1920;
        mScrollWidth=1920;
        mContext=context;
        // The 1dp default is converted to pixels once here; setSpeed takes raw pixels.
        speed= DensityUtils.dp2px(mContext,speed);
    }

    public float getCurrentPosition(){
        return mCoordinateX;
    }

    public void setCurrentPosition(float position){
        mCoordinateX=position;
    }

    public int getScrollWidth(){
        return mScrollWidth;
    }

    public void setScrollWidth(int width){
        mScrollWidth=width;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public Handler getCallBack() {
        return callBack;
    }

    public void setCallBack(Handler callBack) {
        this.callBack = callBack;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The text is fully off screen once x < -textWidth; text 300px wide resets after x
                // falls below -300.
                if (mCoordinateX < -mTextWidth) {
                    mCoordinateX = mScrollWidth;
                    // On the last pass, no next tick is scheduled and callBack is notified, so
                    // setCallBack must have been called by then.
                    if (currentPlayTimes==playTimes){
                        mStopMarquee=true;
                        callBack.sendEmptyMessage(0);
                    }else {
                        currentPlayTimes++;
                        sendEmptyMessageDelayed(0, 20);
                    }
                    invalidate();
                } else {
                    mCoordinateX -= speed;
                    invalidate();
                    sendEmptyMessageDelayed(0, 20);
                }
            }
        }
    };

    /**
     * Resets the pass count and measures the new text with the current paint; mCoordinateX is not
     * reset, so new text continues from the current position. Removing any pending tick first
     * keeps a single loop running.
     */
    public void setText(String text) {
        mText = text;
        mStopMarquee = false;
        currentPlayTimes=1;
        Paint textPaint = getPaint();
        mTextWidth = textPaint.measureText(mText);
        if(mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
        mHandler.sendEmptyMessageDelayed(0, 10);
    }



    public static boolean isEmpty(String s) {
        return (s == null || s.length() == 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isEmpty(mText)) {
            // Drawn with a 20dp baseline, on top of whatever super.onDraw painted.
            canvas.drawText(mText, mCoordinateX, DensityUtils.dp2px(mContext,20), getPaint());
        }
    }
}
