/*
 * Builds the right-hand menu in its constructor from named resources and handles its buttons in
 * onClick, which checks the clicked id against each button in turn. Rows for website, forum and
 * record are shown or hidden once, from the FendaRaFloatManager flags. The logo click removes this
 * right window and recreates the collapsed float view; account picks a login screen from the
 * platform state, the last user and the guest flag; website goes through the login callback; forum
 * starts an ACTION_VIEW intent; record needs a logged-in user. The static view and size fields are
 * reset by each new instance.
 */
package com.fendara.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.activity.LoginGuestActivity;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.activity.LoginUserActivity;
import com.fendara.sdk.activity.RecordActivity;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.JFConfigUtil;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;

/**
 * The expanded float menu on the right side, built from fendara_floatwindowright. It has the same
 * buttons and the same click rules as the left menu.
 */
public class FloatViewR extends LinearLayout implements View.OnClickListener,
		FendaRaHorizontalScrollView.OnScrollListener {
	public static final String TAG = "FloatViewR";
	private ImageButton float_bar, float_logo,float_account, float_website, float_forum,float_recorf;
	private ImageButton float_bar02;
	private Context mContext;
	private FendaRaHorizontalScrollView floatscrollview;
	/**
	 * Static, so each new right menu overwrites them; callers read the root view and size of the
	 * latest one without a reference to it.
	 */
	public static View view;
	int lift = 0;
	int right = 0;
	int width = 0;
	private Typeface face;
	private LinearLayout floatscrollietmview;
	public static int viewWidth;
	public static int viewHeight;
	private TextView float_account_text, float_website_text, float_forum_text,float_recorf_text;
	private LinearLayout websitelay,forumlay,rcdlay;
	/**
	 * No message kinds are handled; all messages go to the superclass.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 浮框右边的浮框布局
	 * **/
	public FloatViewR(Context context) {
		super(context);
		this.mContext = context;
		LayoutInflater
				.from(context)
				.inflate(
						ResourcesUtil.getLayoutId(mContext,
								"fendara_floatwindowright"), this);

		view = findViewById(ResourcesUtil.getViewID(mContext,
				"windowlayoutright"));
		// Sizes as declared in the inflated layout params, which may be the MATCH_PARENT or
		// WRAP_CONTENT constants instead of pixels.
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;

		floatscrollietmview = (LinearLayout) findViewById(ResourcesUtil
				.getViewID(mContext, "floatscrollietmview"));
		floatscrollview = (FendaRaHorizontalScrollView) findViewById(ResourcesUtil
				.getViewID(mContext, "floatscrollview"));
		floatscrollview.setOnScrollListener(this);
		float_logo = (ImageButton)findViewById(ResourcesUtil.getViewID(context,"float_logo"));
		float_logo.setOnClickListener(this);

		float_account = (ImageButton) findViewById(ResourcesUtil.getViewID(
				context, "float_account"));
		float_account.setOnClickListener(this);
		
		websitelay = (LinearLayout)findViewById(ResourcesUtil.getViewID(
				context, "websitelay"));
		// Entry visibility is read from the FendaRaFloatManager flags only at construction.
		if(FendaRaFloatManager.showWebSite){
			websitelay.setVisibility(View.VISIBLE);
		}else{
			websitelay.setVisibility(View.GONE);
		}

		float_website = (ImageButton) findViewById(ResourcesUtil.getViewID(
				context, "float_website"));
		float_website.setOnClickListener(this);

		forumlay = (LinearLayout)findViewById(ResourcesUtil.getViewID(
				context, "forumlay"));	
		
		if(FendaRaFloatManager.showForum){
			forumlay.setVisibility(View.VISIBLE);
		}else{
			forumlay.setVisibility(View.GONE);
			
		}
		float_forum = (ImageButton) findViewById(ResourcesUtil.getViewID(
				context, "float_forum"));
		float_forum.setOnClickListener(this);

		rcdlay = (LinearLayout)findViewById(ResourcesUtil.getViewID(
				context, "rcdlay"));	
		if(FendaRaFloatManager.showRcd){
			rcdlay.setVisibility(View.VISIBLE);
		}else{
			rcdlay.setVisibility(View.GONE);
		}
		float_recorf = (ImageButton) findViewById(ResourcesUtil.getViewID(
				context, "float_recorf"));
		float_recorf.setOnClickListener(this);

		float_account_text = (TextView) findViewById(ResourcesUtil.getViewID(
				context, "float_account_text"));
		float_website_text = (TextView) findViewById(ResourcesUtil.getViewID(
				context, "float_website_text"));
		float_forum_text = (TextView) findViewById(ResourcesUtil.getViewID(
				context, "float_forum_text"));
		float_recorf_text = (TextView) findViewById(ResourcesUtil.getViewID(
				context, "float_recorf_text"));
		// The font is loaded from assets for each instance and set only on the four text labels.
		face = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/Verdana.ttf");
		float_account_text.setTypeface(face);
		float_website_text.setTypeface(face);
		float_forum_text.setTypeface(face);
		float_recorf_text.setTypeface(face);
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == float_logo.getId()){
			// Removal goes through the manager's right-side method before the collapsed float view
			// is created.
			FendaRaFloatManager.removeWindowR(mContext);
			FendaRaFloatManager.creatFloatView(mContext);
		}
		if (v.getId() == float_account.getId()) {
			// On an uninitialised platform the click shows a toast and opens no screen.
			if (!FendaRaPlatform.isInit()) {
				FendaRaGeneraryUsing.showToast(mContext, mContext.getString(R.string.Initializationfailed));
			}else{
				String name = FendaRaGeneraryUsing.getLastLoginUser(mContext);
				// A null or empty last user opens the new-user login; otherwise the stored guest
				// flag picks guest or user login, each with the floatinit=FloatView extra.
				if(name == null || "".equals(name)){
					Intent floatintentregaccount = new Intent(mContext,
							LoginNewUserActivity.class);
					floatintentregaccount.putExtra("floatinit",
		                    "FloatView");
					mContext.startActivity(floatintentregaccount);
				}else{
					if (FendaRaGeneraryUsing.getGuestFlag(mContext)) {
						Intent floatintentguestaccount = new Intent(mContext,
                                LoginGuestActivity.class);
						floatintentguestaccount.putExtra("floatinit",
                                "FloatView");
						mContext.startActivity(floatintentguestaccount);
					} else {
						Intent floatintentuseraccount = new Intent(mContext,
								LoginUserActivity.class);
						floatintentuseraccount.putExtra("floatinit",
                                "FloatView");
						mContext.startActivity(floatintentuseraccount);
					}
				}
				
			}
		}
		if(v.getId() == float_website.getId()){
			// Only a non-empty FendaRaApi.WebSiteUrl lets the click through; the config's URL then
			// goes to onWebSite of the login callback, and failures are logged.
			if (!FendaRaApi.WebSiteUrl.equals("")) {
				try{
					String url = JFConfigUtil.getInstance().getConfig().getWebSiteUrl();
					FendaRaPlatform.getInstance().getLoginCallback().onWebSite(url);
					
				}catch (Exception e){
					Log.e(TAG, "Open website url error");
				}
			}
		}
		if(v.getId() == float_forum.getId()){
			// A failure to start the ACTION_VIEW intent for ForumUrl, such as no matching
			// activity, is caught and logged.
			if (!FendaRaApi.ForumUrl.equals("")) {
				try{
					Uri uri=Uri.parse(FendaRaApi.ForumUrl);  
					Intent intent=new Intent(Intent.ACTION_VIEW,uri);  
					mContext.startActivity(intent);	
				}catch (Exception e){
					Log.e(TAG, "Open forum url error");
				}
			}
		}
		if (v.getId() == float_recorf.getId()) {
			// The record screen opens only for a logged-in user; otherwise the click is dropped.
			if (FendaRaPlatform.isLogined()) {
				Intent floatrecord = new Intent(mContext,
						RecordActivity.class);
				floatrecord.putExtra("floatinit",
                        "FloatView");
				mContext.startActivity(floatrecord);
				return;
			} 
		}
	}

	@Override
	public void onScroll(int scrollX) {

	}

}
