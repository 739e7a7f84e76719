/*
 * Builds the left-hand menu once in the constructor and afterwards only answers clicks. The
 * constructor hides the website, forum and record rows according to the FendaRaFloatManager flags
 * and sets one asset font on the four labels. onClick compares the clicked id with each button in
 * turn: the logo swaps this menu back for the collapsed float view, account opens one of three
 * login screens, website hands a URL to the login callback, forum starts an ACTION_VIEW intent and
 * record opens the record screen for a logged-in user. The static view, viewWidth and viewHeight
 * hold the root view and size of the latest instance.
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
 * The expanded float menu on the left side. It inflates fendara_floatwindowleft and wires the logo,
 * account, website, forum and record buttons. Views are looked up by resource name through
 * ResourcesUtil.
 */
public class FloatViewL extends LinearLayout implements View.OnClickListener,
		FendaRaHorizontalScrollView.OnScrollListener {
	private static final String TAG = "FloatViewL";
	private ImageButton float_bar, float_logo, float_account, float_website,
			float_forum, float_recorf;
	private ImageButton float_bar02;
	private Context mContext;
	private FendaRaHorizontalScrollView floatscrollview;
	/**
	 * Overwritten by every new instance, so these describe the most recently built left menu and
	 * can be read without holding it.
	 */
	public static View view;
	int lift = 0;
	int right = 0;
	int width = 0;
	int w = 0;
	private Typeface face;
	private LinearLayout floatscrollietmview;
	public static int viewWidth;
	public static int viewHeight;
	private TextView float_account_text, float_website_text, float_forum_text,
			float_recorf_text;
	private LinearLayout websitelay,forumlay, rcdlay;
	/**
	 * Handles no message kinds; every message goes straight to the superclass.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 浮框左边的浮框布局
	 * **/
	public FloatViewL(Context context) {
		super(context);
		this.mContext = context;
		LayoutInflater
				.from(context)
				.inflate(
						ResourcesUtil.getLayoutId(mContext,
								"fendara_floatwindowleft"), this);

		view = findViewById(ResourcesUtil.getViewID(mContext,
				"windowlayoutleft"));
		// Taken from the layout params as inflated, so these are the sizes declared in the layout
		// and may be the MATCH_PARENT or WRAP_CONTENT constants rather than pixels.
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
        float_logo = (ImageButton)findViewById(ResourcesUtil.getViewID(context,"float_logo"));
        float_logo.setOnClickListener(this);
		floatscrollietmview = (LinearLayout) findViewById(ResourcesUtil
				.getViewID(mContext, "floatscrollietmview"));
		floatscrollview = (FendaRaHorizontalScrollView) findViewById(ResourcesUtil
				.getViewID(mContext, "floatscrollview"));
		floatscrollview.setOnScrollListener(this);

		float_account = (ImageButton) findViewById(ResourcesUtil.getViewID(
				context, "float_account"));
		float_account.setOnClickListener(this);
		websitelay = (LinearLayout)findViewById(ResourcesUtil.getViewID(
				context, "websitelay"));
		// Whether the optional entries appear is fixed here, from the FendaRaFloatManager flags.
		// Changing a flag later only takes effect in a new instance.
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
		float_recorf_text = (TextView) findViewById(ResourcesUtil.getViewID(context, "float_recorf_text"));

		// The font asset is loaded anew for each instance and applied only to the four labels.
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
			// The left window is removed through the manager before the collapsed float view is
			// created again.
			FendaRaFloatManager.removeWindowL(mContext);
			FendaRaFloatManager.creatFloatView(mContext);
		}
		if (v.getId() == float_account.getId()) {
			// Before the platform is initialised, the click only shows a toast.
			if (!FendaRaPlatform.isInit()) {
				FendaRaGeneraryUsing.showToast(mContext, mContext.getString(R.string.Initializationfailed));
			}else{
				
				String name = FendaRaGeneraryUsing.getLastLoginUser(mContext);
				// With no last login user the new-user screen opens; otherwise the guest flag
				// chooses the guest or the user screen, and each intent carries
				// floatinit=FloatView.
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
			// The guard reads FendaRaApi.WebSiteUrl, while the URL passed on comes from the
			// JFConfigUtil config; the login callback, not this view, handles it, and any
			// exception is only logged.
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
			// If no activity handles the URL, the exception from startActivity is caught and
			// logged.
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
			// Without a login the record click does nothing.
			if (FendaRaPlatform.isLogined()) {
				Intent floatrecord = new Intent(mContext, RecordActivity.class);
                floatrecord.putExtra("floatinit", "FloatView");
                mContext.startActivity(floatrecord);
				return;
			}
		}

	}

	@Override
	public void onScroll(int scrollX) {

	}

}
