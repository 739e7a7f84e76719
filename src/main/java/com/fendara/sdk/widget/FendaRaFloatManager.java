/*
 * Shows a draggable floating button in a panel window and opens a left or right side window when
 * the button is tapped. All state is static and shared, and creatFloatView must run first because
 * it sets wm and params, which the other methods read. A touch-down records the start point, each
 * move drags the button and keeps the side windows' y in step, and lifting the finger decides
 * between a tap and a drag. A tap opens or closes a side window. After a drag, or after side
 * windows close, countDown schedules keepToSide, which snaps the button half off the nearest
 * vertical edge.
 */
package com.fendara.sdk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

import com.fendara.sdk.util.JFConfigUtil;
import com.fendara.sdk.util.ResourcesUtil;

public class FendaRaFloatManager {
	/**
	 * Set only by creatFloatView; every other method here uses it without checking.
	 */
	public static WindowManager wm;
	/**
	 * Layout of the button; x and y are pixels from the top-left corner because gravity is
	 * LEFT|TOP.
	 */
	public static WindowManager.LayoutParams params;
	/**
	 * 用来控制隐藏
	 */
	public static CountDownTimer timer;
	/**
	 * Becomes true only after addView succeeds, and hideFloat sets it back to false;
	 * creatFloatView, keepToSide and hideFloat all check it.
	 */
	public static Boolean isShown = false;
	private static Context mContext;
	public static ImageButton btn_floatView;
	public static FloatViewL floatViewL;
	public static FloatViewR floatViewR;
	private static WindowManager.LayoutParams leftWindowParams;
	private static WindowManager.LayoutParams rightWindowParams;
	/**
	 * bidy is the button's y at the latest touch; a side window takes it as its starting y when
	 * its params are first built.
	 */
	public static int bidx;
	public static int bidy;
	/**
	 * Remembered button position; creatFloatView starts from it, so a re-created button reappears
	 * where it was left.
	 */
	public static int initx;
	public static int inity;
	private static Animation leftAnimation;
	private static Animation rightAnimation;
	private static float yy;
	public static boolean showRcd = false;
	public static boolean showForum = false;
	public static boolean showWebSite = false;

	/**
	 * Builds the button and its layout, installs the touch handling, attaches the button and
	 * starts the auto-snap countdown.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public static void creatFloatView(Context context) {
		// A second call while the button is attached adds nothing.
		if (isShown) {
			return;
		}
		mContext = context;
		// 全屏悬浮按钮
		btn_floatView = new ImageButton(context); 
		btn_floatView.setBackgroundResource(ResourcesUtil.getDrawableId(context, "com_fendara_sdk_c_1_small"));

		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		params = new WindowManager.LayoutParams();
		// Both are 0 on the first call.
		params.x = initx;
		params.y = inity;
		// 设置flag
		params.gravity = Gravity.LEFT|Gravity.TOP;
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL passes touches outside the button to windows behind it, NOT_FOCUSABLE
        // keeps key input away from it, and LAYOUT_NO_LIMITS allows the negative or off-screen x
        // that keepToSide sets.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        btn_floatView.setOnTouchListener(new View.OnTouchListener() {

			// Raw touch point and button position captured at ACTION_DOWN; moves are applied as
			// offsets from these, not step by step.
			int lastX, lastY;
			int paramX, paramY;

			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				try {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						paramX = FendaRaFloatManager.params.x;
						paramY = FendaRaFloatManager.params.y;
						bidy = FendaRaFloatManager.params.y;

						// Keeps the left window level with the button.
						if (leftWindowParams != null) {
							leftWindowParams.y = paramY;
						}

						// 拖动时则取消自动归边
						if (timer != null) {
							timer.cancel();
						}
						break;
					case MotionEvent.ACTION_UP:
						FendaRaFloatManager.params.width = WindowManager.LayoutParams.WRAP_CONTENT;
						
		                FendaRaFloatManager.params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		                // Saved so that a re-created button returns to this spot.
		                initx = FendaRaFloatManager.params.x;
		    			inity = FendaRaFloatManager.params.y;
		                // 位移很小时视为点击
		                if (-10<FendaRaFloatManager.params.x-paramX && FendaRaFloatManager.params.x-paramX<10 && FendaRaFloatManager.params.y-paramY<10 && FendaRaFloatManager.params.y-paramY>-10) {						
		                	// A tap is net movement under 10px on both axes. A button moved from
		                	// (100,200) to (105,195) counts as a tap; one moved to (100,215) is a
		                	// drag. If no left window is open, the tap hides the button and opens
		                	// a window on its side; otherwise it closes both side windows.
		                	if (floatViewL == null) {
		                		// Sets isShown to false, so a later creatFloatView can add the
		                		// button again.
		                		FendaRaFloatManager.hideFloat();
								if (timer != null) {
									timer.cancel();
								}
								// Each window slides 300px in from its own side over 300ms.
								leftAnimation = new TranslateAnimation(-300, 0,
                                        0, 0);
								leftAnimation.setDuration(300);
								rightAnimation = new TranslateAnimation(300, 0, 0, 0);
								rightAnimation.setDuration(300);
								// The side is chosen by the button's x against half the display
								// width: with a width of 1080, x=400 opens the left window.
								if (FendaRaFloatManager.params.x < wm.getDefaultDisplay().getWidth() / 2) {// 左侧
									createWindowL(mContext);
									FloatViewL.view.startAnimation(leftAnimation);
								} else if (FendaRaFloatManager.params.x >= wm
										.getDefaultDisplay().getWidth() / 2) {// 右侧
									
									((Activity) mContext)
                                            .runOnUiThread(new Runnable() {
												@Override
												public void run() {
													createWindowR(mContext);
													FloatViewR.view.startAnimation(rightAnimation);
												}
											});

								}
							} else {
									// Both remove methods do nothing when their window is absent.
									removeWindowL(mContext);
									removeWindowR(mContext);
									countDown();
								}
		                    }else{
		                    	// A drag ended, so the auto-snap countdown restarts.
		                    	countDown();
		                    }
						break;
					case MotionEvent.ACTION_MOVE:
						// Example: touch-down at raw (300,500) with params (50,400), then a move
						// to raw (320,560), gives params (70,460).
						int dx = (int) event.getRawX() - lastX;
						int dy = (int) event.getRawY() - lastY;

						FendaRaFloatManager.params.x = paramX + dx;
						FendaRaFloatManager.params.y = paramY + dy;

						yy = paramY + dy;
						bidy = paramY + dy;

						// Only the stored params change here; because createWindowL reuses these
						// objects, the new y applies the next time the window is added.
						if (leftWindowParams != null) {
							leftWindowParams.y = paramY + dy;
						}

						if (rightWindowParams != null) {
							rightWindowParams.y = paramY + dy;
						}

						wm.updateViewLayout(btn_floatView, params);
						break;
					}
				} catch (Exception e) {

				}

				// Consumes every event, so all tap and drag handling lives in this listener.
				return true;
			}
		});

		try {
			// If addView throws, isShown stays false and no countdown starts.
			wm.addView(btn_floatView, params);
			isShown = true;
			countDown();
		} catch (Exception e) {

		}
	}

	/**
	 * Creates the left window and its params only when absent; the params persist after removal,
	 * so the y set during drags is kept. x is half the window width from the left edge; the width
	 * and height come from FloatViewL's static viewWidth and viewHeight.
	 */
	public static void createWindowL(Context context) {
		if (floatViewL == null) {
			floatViewL = new FloatViewL(context);
			if (leftWindowParams == null) {
				leftWindowParams = new WindowManager.LayoutParams();
				leftWindowParams.x = FloatViewL.viewWidth / 2;
				leftWindowParams.y = bidy;
				leftWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
				leftWindowParams.format = PixelFormat.RGBA_8888;
				leftWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
				leftWindowParams.width = FloatViewL.viewWidth;
				leftWindowParams.height = FloatViewL.viewHeight;
				leftWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			}

		}
		wm.addView(floatViewL, leftWindowParams);
	}

	/**
	 * Clearing the reference is what lets the next tap in ACTION_UP reopen the window.
	 */
	public static void removeWindowL(Context context) {
		if (floatViewL != null) {
			wm.removeView(floatViewL);
			floatViewL = null;
		}
	}

	/**
	 * With RIGHT gravity, x=0 places the window flush against the right edge.
	 */
	public static void createWindowR(Context context) {
		if (floatViewR == null) {
			floatViewR = new FloatViewR(context);
			if (rightWindowParams == null) {
				rightWindowParams = new WindowManager.LayoutParams();
				rightWindowParams.x = 0;
				rightWindowParams.y = bidy;
				rightWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
				rightWindowParams.format = PixelFormat.RGBA_8888;
				rightWindowParams.gravity = Gravity.RIGHT | Gravity.TOP;
				rightWindowParams.width = FloatViewR.viewWidth;
				rightWindowParams.height = FloatViewR.viewHeight;
				rightWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			}

		}
		wm.addView(floatViewR, rightWindowParams);
	}

	public static void removeWindowR(Context context) {
		if (floatViewR != null) {
			wm.removeView(floatViewR);
			floatViewR = null;
		}
	}

	// 将悬浮按钮重置并归边
	public static void keepToSide() {

		try {
			// Does nothing if the button is not attached.
			if (!isShown || btn_floatView == null) {
				return;
			}

			// Threshold is half the display width minus half the button width. With a 1080 display
			// and a 100 button, the threshold is 490: x=300 becomes -50, half hidden on the left,
			// and x=600 becomes 1030, half past the right edge. In both cases y is clamped to [0,
			// displayHeight - buttonHeight].
			if (params.x < wm.getDefaultDisplay().getWidth() / 2 - btn_floatView.getWidth() / 2) {// 需要缩进
				params.x = -btn_floatView.getWidth()/2;
				if (params.y < 0) {
					params.y = 0;
				} else if (params.y + btn_floatView.getHeight() > wm.getDefaultDisplay().getHeight()) {
					params.y = wm.getDefaultDisplay().getHeight() - btn_floatView.getHeight();
				}
			} else {
				params.x = wm.getDefaultDisplay().getWidth() - btn_floatView.getWidth()/2;
				if (params.y < 0) {
					params.y = 0;
				} else if (params.y + btn_floatView.getHeight() > wm.getDefaultDisplay().getHeight()) {
					params.y = wm.getDefaultDisplay().getHeight() - btn_floatView.getHeight();
				}
			}
			wm.updateViewLayout(btn_floatView, params);
			// Stored so a re-created button starts at the snapped spot.
			initx = params.x;
			inity = params.y;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 隐藏全屏悬浮按钮
	 */
	public static void hideFloat() {
		try {
			if (!isShown || btn_floatView == null) {
				return;
			}

			// After this, isShown is false, so creatFloatView can show the button again.
			wm.removeView(btn_floatView);
			isShown = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Reads the delay from config. Zero or a negative value disables auto-snap; a value of 3 runs
	 * keepToSide once after 3000ms, and ticks do nothing. Only the timer from the most recent call
	 * is kept in timer.
	 */
	public static void countDown(){
		int hideIconSec=JFConfigUtil.getConfig().getHideIconSec();
		if (hideIconSec>0){
			timer=new CountDownTimer(hideIconSec*1000, 1000){
				public void onTick(long millisUntilFinished){
				}
				public void onFinish(){
					keepToSide();
				}
			}.start();
		}
	}
}
