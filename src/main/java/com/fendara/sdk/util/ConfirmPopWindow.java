package com.fendara.sdk.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendara.sdk.R;

public class ConfirmPopWindow {
	
	/**
	 * 创建一个PopupWindow对象
	 * 
	 * @param activity
	 * @param title
	 * @param content
	 * @param button
	 *            确认按钮的文字
	 * @return
	 */
	public static PopupWindow createPopWindow(final Activity activity,String title,String content,String button) {
		
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		View view = layoutInflater.inflate(ResourcesUtil.getLayoutId(activity, "fendara_comfirmpopwindow"), null);

		final PopupWindow mPop=new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		final Typeface typefaceverdanaRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/Verdana.ttf");
		final Typeface typefaceverdanaBold = Typeface.createFromAsset(activity.getAssets(), "fonts/verdanab.ttf");
		
		
		TextView tvtitle=(TextView) view.findViewById(ResourcesUtil.getViewID(activity, "title"));
		
		
		
		tvtitle.setText(title);
		tvtitle.setTypeface(typefaceverdanaRegular);
		
		String termOfService=activity.getResources().getString(ResourcesUtil.getStringId(activity, "SDKTERMOFSERVICE1"));
		// replaceAll treats the first argument as a regex and the replacement specially, so a
		// company name containing '$' or '\' would not be inserted literally.
		termOfService=termOfService.replaceAll("###COMPANY-NAME###", JFConfigUtil.getConfig().getCompanyName());
		final TextView tvcontent=(TextView) view.findViewById(ResourcesUtil.getViewID(activity, "tvcontext"));
		tvcontent.setText(Html.fromHtml(termOfService));
		tvcontent.setTypeface(typefaceverdanaRegular);
		
		
		Button btn=(Button) view.findViewById(R.id.btnConfirm);
		btn.setText(button);
		btn.setTypeface(typefaceverdanaBold);
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button only closes the popup; showing it is left to the caller of
				// createPopWindow.
				if(mPop.isShowing()){
					mPop.dismiss();
				}
			}
		});
		
		
		
		// The no-argument Handler binds to the calling thread's Looper, so createPopWindow must
		// run on the UI thread; the append then happens there, never on the worker thread. Each
		// popup has its own handler and text view, so a second popup leaves the first one's alone.
		final Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				
				// The append adds the second part of the terms (msg.obj) after the first part
				// already set above, so the content reads part 1 then part 2.
				tvcontent.append((CharSequence) msg.obj);
				
			};
		};
		
		// The second part of the terms is built off the UI thread and appended by the handler
		new Thread(){
			public void run() {
				String termOfService=activity.getResources().getString(ResourcesUtil.getStringId(activity, "SDKTERMOFSERVICE2"));
				termOfService=termOfService.replaceAll("###COMPANY-NAME###", JFConfigUtil.getConfig().getCompanyName());
				termOfService=termOfService.replaceAll("###SUPPORT-EMAIL###", JFConfigUtil.getConfig().getSupportEmail());
				handler.obtainMessage(1, Html.fromHtml(termOfService)).sendToTarget();
			};
		}.start();
	
		return mPop;
	}
}
