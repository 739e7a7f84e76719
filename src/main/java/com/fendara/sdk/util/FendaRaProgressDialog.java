package com.fendara.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.fendara.sdk.R;

public class FendaRaProgressDialog extends ProgressDialog {
	
	public static FendaRaProgressDialog dialog;

    public FendaRaProgressDialog(Context context) {
        super(context, R.style.dialog);
    }

    public FendaRaProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fendara_progress_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public static FendaRaProgressDialog create(Context context) {
        dialog = new FendaRaProgressDialog(context);
        return dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
           
            //一定要判断是否存在，如果不存在调用getBackground()的时候，会出现异常
    	if(dialog==null){
    		return;
    	}
        try {
			ImageView loadingImageView = (ImageView)
			dialog.findViewById(R.id.loadingImageView);
			AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
			 animationDrawable.start();
		} catch (Exception e) {
			//不用处理
		}
       
       
    }


}
