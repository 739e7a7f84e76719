/*
 * An ImageView that, while it has no drawable, paints a centred text placeholder, either the
 * default tips string or the one given to the two-argument constructor. Each constructor stores
 * the context and then calls initPaint.
 */
package com.fendara.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fendara.sdk.R;

public class ImageViewWithText extends ImageView {
    String tips = "正在加载";
    Paint textPaint;
    Context context;
    public ImageViewWithText(Context context) {
        super(context);
        this.context=context;
       this.initPaint(context);
    }
    public ImageViewWithText(Context context, String tips) {
        super(context);
        this.context=context;
        this.tips =tips;
        this.initPaint(context);
    }
    public ImageViewWithText(Context context, AttributeSet attrs )
    {
        super(context, attrs);
        this.context=context;
        this.initPaint(context);
    }
    public ImageViewWithText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context=context;
        this.initPaint(context);
    }

    private void initPaint(Context context){
    	// Bold font from assets, a fixed colour, anti-aliasing and a text size read in pixels from
    	// a dimension resource.
    	Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/verdanab.ttf");
    	
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#0F61A4"));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(this.context.getResources().getDimensionPixelSize(R.dimen.pay_imageview_text_size));
        textPaint.setTypeface(typeface);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // x is half the width minus half the text width, so for width 200 and text 60 px the text
        // starts at 70; y, half the height, is the text baseline.
        if(getDrawable() ==null) {
        	// placeholder text while no image is set
        	canvas.drawText(tips, getWidth() / 2 - textPaint.measureText(tips) / 2.0f, getHeight() / 2, textPaint);
        }
        super.onDraw(canvas);
    }
    
}
