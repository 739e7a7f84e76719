/*
 * Shows a single-line scrolling text ad in a floating bar across the top of the window and steps
 * through the ads of an AdPosition. creatFloatView adds the bar through the WindowManager, shows
 * the first ad and hands textCallBack to the MarqueeTextView. When message 0 arrives, a
 * short-lived thread sleeps and then posts 2 to show the next ad after the interval, or 1 to close
 * the bar after the close time once the last ad has run. All state is static, so at most one bar
 * exists, and isShown stops a second add or remove.
 */
package com.fendara.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.fendara.sdk.R;
import com.fendara.sdk.bean.AdPosition;
import com.fendara.sdk.bean.AdShowDetail;
import com.fendara.sdk.bean.Adv;
import com.fendara.sdk.platform.AdvManager;
import com.fendara.sdk.util.AdvUtil;
import com.fendara.sdk.util.DensityUtils;
import com.fendara.sdk.util.DeviceUtil;

import java.util.Date;
import java.util.List;

public class AdTextViewManager {
	public static WindowManager.LayoutParams params;
	public static WindowManager wm;

	private static LinearLayout adLayout;

	/**
	 * True from the addView in creatFloatView until hideFloat removes the layout; creatFloatView,
	 * hideFloat and message 2 all check it.
	 */
	private static Boolean isShown = false;
	private static MarqueeTextView marqueeTextView;
	private static AdPosition adp;
	private static List<Adv> advs;
	private static int currentPlayTimes;
	private static Context mContext;
	/**
	 * Index into advs of the ad on screen: reset to 0 by creatFloatView, raised only by message 2
	 * and read by the click listener.
	 */
	private static int currentIndex;
	// 0: the marquee finished the current ad, 1: close the floating bar, 2: show the next ad
	private static Handler textCallBack = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				// With three ads, indices 0 and 1 schedule the next ad; at index 2, which is size
				// - 1, the close path runs instead.
				if(currentIndex < advs.size() - 1) {
					new Thread(new Runnable() {
						public void run() {
							try {
								// Seconds become milliseconds; the wait runs on its own thread so
								// the handler's thread is not blocked.
								Thread.sleep(adp.getIntervalTime() * 1000);
								// The next ad goes back through this handler, so the index and the
								// text change on the handler's thread, where clicks read them.
								textCallBack.sendEmptyMessage(2);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						};
					}).start();
				} else {
					new Thread(new Runnable() {						
						public void run() {
							try {
								Thread.sleep(adp.getCloseTime() * 1000);
								textCallBack.sendEmptyMessage(1);
								
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
					
				}
				break;
			case 1:
				hideFloat();
				break;
			case 2:
				// A bar closed in the meantime (by a click) shows and counts no further ad.
				if(isShown) {
					currentIndex++;
					marqueeTextView.setText(advs.get(currentIndex).getAdvDescription());
					AdvManager.addShowTimes(new AdShowDetail("text", "" + advs.get(currentIndex).getAdvId(),new Date()));
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	public static void creatFloatView(final Context context, AdPosition adp){
		mContext = context;

		// A second call while the bar is up stops here and leaves the running cycle and its index
		// alone, though mContext has already been replaced.
		if(isShown) {
			return;
		}
		AdTextViewManager.adp = adp;
		advs = adp.getAdvs();
		// Without ads nothing is added and isShown stays false.
		if(advs == null || advs.size() == 0) {
			return;
		}
	
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		params = new LayoutParams();
		params.x = 0;
		params.y = 0;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		
		params.type = LayoutParams.TYPE_APPLICATION_PANEL;
		
		// Not focusable, so key input stays with the window below; not touch-modal, so touches
		// outside the bar reach the windows behind it.
		params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
		| LayoutParams.FLAG_NOT_TOUCH_MODAL
		| LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		
		params.width = LayoutParams.MATCH_PARENT;
		params.height = DensityUtils.dp2px(context, 30);
		adLayout = (LinearLayout)LayoutInflater.from(context).inflate(
				R.layout.fendara_adtextfloatlayout, null);
		wm.addView(adLayout, params);
		isShown = true;
		marqueeTextView = (MarqueeTextView) adLayout.findViewById(R.id.tvAd2);
		
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				marqueeTextView.getLayoutParams());
		margin.setMargins(0, 0, 0, 0);
		LinearLayout.LayoutParams layoutParames = new LinearLayout.LayoutParams(margin);
		marqueeTextView.setLayoutParams(layoutParames);
		marqueeTextView.setScrollWidth(DeviceUtil.getDisplayWidth(context));
		marqueeTextView.setCurrentPosition(DeviceUtil.getDisplayWidth(context));
		currentIndex = 0;
		marqueeTextView.setPlayTimes(AdTextViewManager.adp.getPlayTimes());
		marqueeTextView.setText(advs.get(0).getAdvDescription());
		marqueeTextView.setCallBack(textCallBack);
		// The first ad logs two show records, one with the id "text" for the bar and one with the
		// ad id; later ads, shown by message 2, log only the ad id.
		AdvManager.addShowTimes(new AdShowDetail("text","text",new Date()));
		AdvManager.addShowTimes(new AdShowDetail("text","" + advs.get(currentIndex).getAdvId(),new Date()));
		
		marqueeTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The ad is read at currentIndex when clicked, so the link is that of the ad on
				// screen; a null or empty link makes the click do nothing.
				String advJumpLink = advs.get(currentIndex).getAdvJumpLink();
				if(advJumpLink != null && !advJumpLink.equals("")) {
					AdvUtil.setTextAdvClickTimes(mContext, advs.get(currentIndex).getAdvId());
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(advs.get(currentIndex).getAdvJumpLink()));  
					mContext.startActivity(intent);
					// Once the bar is closed here, a pending message 2 shows nothing and a pending
					// message 1 finds isShown false and does nothing.
					AdTextViewManager.hideFloat();
				}
				
			}
		});
		
	}
	
	public static void hideFloat() {
		if(isShown) {
			if(adLayout != null) {
				wm.removeView(adLayout);
				isShown = false;
			}
			
		}
	}
}
