/*
 * A non-cancelable loading dialog built on ProgressDialog. It replaces the standard content with
 * fendara_progress_dialog and starts the frame animation on loadingImageView whenever window focus
 * changes. create stores each new instance in the public static dialog field, replacing any
 * earlier one.
 */
package com.fendara.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.fendara.sdk.R;

public class FendaRaProgressDialog extends ProgressDialog {
	
	public static FendaRaProgressDialog dialog;

    /**
     * Uses the SDK's R.style.dialog theme; the second constructor lets a caller supply a different
     * theme.
     */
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
        // Neither an outside touch nor the back key dismisses it, so the code that shows it must
        // also dismiss it.
        setCancelable(false);
    }

    public static FendaRaProgressDialog create(Context context) {
        dialog = new FendaRaProgressDialog(context);
        return dialog;
    }

    /**
     * Runs on both gaining and losing focus, so start() is called again on each change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
           
            // this dialog's own image; a missing view or background ends in the catch below
        try {
			ImageView loadingImageView = (ImageView)
			findViewById(R.id.loadingImageView);
			AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
			 animationDrawable.start();
		} catch (Exception e) {
			//不用处理
		}
       
       
    }


}
