/*
 * Loads one payment page in a full-screen WebView and turns the navigations it sees into a result
 * for PaymentCenterH5Activity. onCreate reads the loadUrl and totalAmount extras, configures the
 * WebView and posts the load. shouldOverrideUrlLoading inspects each URL, recording the last one
 * and whether the pay base URL was reached, and finishes on known outcome URLs. A progress dialog
 * tracks page loading, and the close icon returns either the success code or RESULT_OK carrying
 * backLastPage.
 */
package com.fendara.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.FendaRaProgressDialog;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * 加载webView支付页面
 */
public class PaymentWebActivity extends Activity implements View.OnClickListener {

    private WebView mWebView;
    private ImageView close;
    private TextView title;
    /**
     * 加载对话框
     */
    private FendaRaProgressDialog dialog;
    private String viewUrl = "";
    /**
     * Starts true and turns false once any navigation contains FendaRaApi.FENDARA_PayURL; it is
     * never set back, and the caller stays open only while it is true.
     */
    protected boolean backLastPage = true;
    private String sAmount = "";
    /**
     * PaymentCenterH5Activity uses this as its request code, and this activity also returns it as
     * the result code for a completed payment.
     */
    public static final int RESULTCODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fendara_paymentcenterweb);
        Intent intent = getIntent();
        final String loadUrl = intent.getStringExtra("loadUrl");
        sAmount = intent.getStringExtra("totalAmount");
        mWebView = (WebView) findViewById(R.id.paymentwebview);
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title);
        Typeface face = Typeface.createFromAsset(getAssets(),"fonts/Verdana.ttf");
        title.setTypeface(face);

        dialog = FendaRaProgressDialog.create(PaymentWebActivity.this);
        setWebView();

        // Posting defers the load to the view's message queue, so it starts after onCreate has
        // returned.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(loadUrl);
            }
        });

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @SuppressLint("NewApi")
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            //重载此方法可是webview还在此webview中进行跳转
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("-------------------------:"+url);
                //发起支付链接日志
                FendaRaPlatform.Log(PaymentWebActivity.this, url);
                if(url.indexOf(FendaRaApi.FENDARA_PayURL)>=0){
                    backLastPage = false;
                }
                viewUrl = url;
                // These checks are independent, not else-if: a URL such as
                // .../result/complete?status=510 sets RESULTCODE, logs the purchase and finishes,
                // and returning false still lets the WebView load it.
                if(url.indexOf("result/complete")>=0 && url.indexOf("status=510")>=0){
                    setResult(RESULTCODE);
                    if(FendaRaApi.appsflyerEventEnable){
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        // sAmount is the decimal string PaymentCenterH5Activity builds from a
                        // float, e.g. "4.99"; the purchase logged through AppEventsLogger below
                        // parses it with BigDecimal and records it in USD.
                        eventValue.put("af_revenue", sAmount);
                        eventValue.put("af_content_id",FendaRaGeneraryUsing.getLastLoginUid(PaymentWebActivity.this));
                        AppsFlyerLib.getInstance().trackEvent(PaymentWebActivity.this, "af_purchase", eventValue);
                    }
                    if(FendaRaApi.facebookEventEnable){
                        AppEventsLogger logger = AppEventsLogger.newLogger(PaymentWebActivity.this);
                        logger.logPurchase(new BigDecimal(sAmount),Currency.getInstance("USD"));
                    }
                    PaymentWebActivity.this.finish();
                }
                // The caller never tests for 202; the result arrives with no data, so
                // PaymentCenterH5Activity reports onFinish.
                if(url.indexOf("errorMessage=Invalid+Request")>=0){
                	setResult(202);
	                PaymentWebActivity.this.finish();
                }
                // Status 560 finishes with no result set, so the caller receives RESULT_CANCELED
                // with no data and likewise treats it as finished.
                if(url.indexOf("result/complete")>=0 && url.indexOf("status=560")>=0){
                    PaymentWebActivity.this.finish();
                }
                return false;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The dialog is shown while progress is below 100 and dismissed at 100; the
                // isFinishing check and the empty catch keep show() from being tried on an
                // activity that is closing.
                if (newProgress >= 0 && newProgress < 100) {
                    if(!isFinishing()){
                        try{
                            if(dialog!=null && !dialog.isShowing()){
                                dialog.show();
                            }
                        }catch(Exception e){

                        }
                    }
                } else {
                    if (dialog != null&&dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialog != null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == close.getId()){
            Intent intent = new Intent();
            intent.putExtra("backLastPage", backLastPage);
            // A viewUrl containing status=510 means the last navigation already signalled success,
            // so closing returns RESULTCODE without data. Otherwise RESULT_OK carries
            // backLastPage; while it is still true, before the pay base URL was reached, the
            // caller stays open.
            if(viewUrl.indexOf("status=510")>=0){
                setResult(RESULTCODE);
            }else{
                setResult(RESULT_OK,intent);
            }
            PaymentWebActivity.this.finish();
        }
    }
}
