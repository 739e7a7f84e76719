/*
 * Builds a popup dialog for one Adv. create inflates the layout, wires the close and ad-click
 * listeners and starts loading the ad image, but it does not show the dialog. The dialog appears
 * only when the image load succeeds, and at that point two show counts are recorded. If the load
 * fails, the dialog never appears and nothing is counted. Clicking the image records a click,
 * opens the ad's jump link and dismisses the dialog.
 */
package com.fendara.sdk.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fendara.sdk.R;
import com.fendara.sdk.bean.AdShowDetail;
import com.fendara.sdk.bean.Adv;
import com.fendara.sdk.platform.AdvManager;
import com.fendara.sdk.util.AdvUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class AdPopupDialog extends Dialog {
    public AdPopupDialog(Context context) {
        super(context);
    }

    public AdPopupDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The builder keeps the views of the last create in its fields; each call to create overwrites
     * them.
     */
    public static class Builder {
        private Adv adv;
        private ImageView btnClose;
        private Context context;
        private RoundedImageView imageAd;

        class CloseClickListener implements View.OnClickListener {
            final AdPopupDialog dialog;

            CloseClickListener(AdPopupDialog adPopupDialog) {
                this.dialog = adPopupDialog;
            }

            public void onClick(View v) {
                this.dialog.dismiss();
            }
        }

        class AdClickListener implements View.OnClickListener {
            final AdPopupDialog dialog;

            AdClickListener(AdPopupDialog adPopupDialog) {
                this.dialog = adPopupDialog;
            }

            public void onClick(View v) {
                // The click is recorded before the link is opened, so it counts even if starting
                // the activity fails.
                AdvUtil.setPopupAdvClickTimes(Builder.this.context, Builder.this.adv.getAdvId());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Builder.this.adv.getAdvJumpLink()));
                Builder.this.context.startActivity(intent);
                this.dialog.dismiss();
            }
        }

        // Shows the dialog only once the ad image has loaded.
        class ImageLoadCallback implements Callback {
            final AdPopupDialog dialog;

            ImageLoadCallback(AdPopupDialog adPopupDialog) {
                this.dialog = adPopupDialog;
            }

            /**
             * Show counts are recorded here, on load success, so an ad whose image fails is never
             * counted as shown.
             */
            public void onSuccess() {
                this.dialog.show();
                AdvManager.addShowTimes(new AdShowDetail("popup", "popup", new Date()));
                AdvManager.addShowTimes(new AdShowDetail("popup", Builder.this.adv.getAdvId() + "", new Date()));
            }

            /**
             * On failure the dialog stays hidden and nothing is recorded.
             */
            public void onError() {
            }
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdv(Adv adv) {
            this.adv = adv;
            return this;
        }

        /**
         * setAdv must be called first, because adv is read here for the image link.
         */
        public AdPopupDialog create() {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            AdPopupDialog dialog = new AdPopupDialog(this.context, R.style.adpopupstyle);
            View layout = layoutInflater.inflate(R.layout.fendara_adpopupdialog, null);
            dialog.addContentView(layout, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            this.btnClose = (ImageView) layout.findViewById(R.id.btnadclose);
            this.imageAd = (RoundedImageView) layout.findViewById(R.id.imageAd);
            // The load is asynchronous, so create returns before the callback decides whether the
            // dialog is shown.
            Picasso.with(this.context).load(this.adv.getAdvImageLink()).into(this.imageAd, new ImageLoadCallback(dialog));
            this.btnClose.setOnClickListener(new CloseClickListener(dialog));
            this.imageAd.setOnClickListener(new AdClickListener(dialog));
            dialog.setContentView(layout);
            return dialog;
        }

        public Builder setContentView(View v) {
            return this;
        }
    }
}
