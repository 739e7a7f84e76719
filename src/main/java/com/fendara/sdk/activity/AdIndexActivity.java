/*
 * Shows a full-screen index ad for the AdPosition passed in the intent extra "adp" and steps
 * through its list of ads. init resets the static state, wires the skip and click handlers, starts
 * a 10-second fallback timer and begins preloading the images one after another. The first
 * successful image load reveals the first ad, records its show counts and starts a timer chain.
 * That chain moves to the next ad every durationTime seconds and closes the screen closeTime
 * seconds after the last ad appears. Skip, ad click and both timers end the screen in the same
 * way: they clear FendaRaPlatform.showIndexAd, send message 0 to FendaRaPlatform.adHandler and
 * call finish.
 */
package com.fendara.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.bean.AdPosition;
import com.fendara.sdk.bean.AdShowDetail;
import com.fendara.sdk.bean.Adv;
import com.fendara.sdk.platform.AdvManager;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.AdvUtil;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Callback;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdIndexActivity extends Activity {
    /**
     * These fields are static, so their values carry over between instances in one process. init
     * resets currentIndex, downLoadIndex, skiped and beginShowAd for each new ad.
     */
    private static boolean beginShowAd = false;
    /**
     * Index into advs of the ad shown in imageAd; the click handler and the timer chain both read
     * it.
     */
    private static int currentIndex;
    /**
     * Set by skip or click so a timer already running neither advances nor finishes the screen a
     * second time.
     */
    private static boolean skiped;
    private AdPosition adp;
    private List<Adv> advs;
    private ImageView imageAd;
    private ImageView imageAdLogo;
    private ImageView imageAdTemp;
    private TextView skip;
    /**
     * Index of the next image downloadImage fetches; it wraps to 0 after the last ad.
     */
    private static int downLoadIndex = 0;
    /** the screen's image loader, with its timeouts; shut down with the screen */
    private Picasso picasso;
    /** the current ad's timer and the no-image timer; cancelled with the screen */
    private CountDownTimer adTimer, closeTimer;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fendara_adindex);
        this.adp = (AdPosition) getIntent().getSerializableExtra("adp");
        // With no adp, advs stays null and the get in downloadImage throws inside its try, as it
        // does for an empty list. No ad appears, and closeTimer closes the screen after 10
        // seconds.
        if (this.adp != null) {
            this.advs = this.adp.getAdvs();
        }
        init();
    }

    private void init() {
        currentIndex = 0;
        downLoadIndex = 0;
        skiped = false;
        beginShowAd = false;
        this.skip = (TextView) findViewById(R.id.tvSkip);
        this.skip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdIndexActivity.skiped = true;
                FendaRaPlatform.showIndexAd = false;
                FendaRaPlatform.adHandler.sendEmptyMessage(0);
                AdIndexActivity.this.finish();
            }
        });
        this.imageAdTemp = (ImageView) findViewById(R.id.imageAdTemp);
        this.imageAdLogo = (ImageView) findViewById(R.id.imageAdLogo);
        this.imageAd = (ImageView) findViewById(R.id.imageAd);
        this.imageAd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The click is recorded against the current ad's id before its jump link is opened
                // with ACTION_VIEW.
                AdvUtil.setIndexAdvClickTimes(AdIndexActivity.this, AdIndexActivity.this.advs.get(AdIndexActivity.currentIndex).getAdvId());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(AdIndexActivity.this.advs.get(AdIndexActivity.currentIndex).getAdvJumpLink()));
                AdIndexActivity.this.startActivity(intent);
                AdIndexActivity.skiped = true;
                FendaRaPlatform.showIndexAd = false;
                FendaRaPlatform.adHandler.sendEmptyMessage(0);
                AdIndexActivity.this.finish();
            }
        });
        // The fallback timer starts before the first download, so the screen closes when no image
        // has arrived within 10 seconds.
        closeCountDown();
        downloadImage(downLoadIndex);
    }
    
    // Preloads each ad image in turn; the first successful download starts the ad display.
    private void downloadImage(final int index) {
        try {
            // built once for the screen, so every image of it loads with these timeouts
            if (picasso == null) {
                OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient.setConnectTimeout(3, TimeUnit.SECONDS);
                okHttpClient.setReadTimeout(5, TimeUnit.SECONDS);
                okHttpClient.setWriteTimeout(5, TimeUnit.SECONDS);
                picasso = new Picasso.Builder(this).downloader(new OkHttpDownloader(okHttpClient)).build();
            }
            // The URL comes from downLoadIndex, while the callback's index only tells whether this
            // is the first load; the two are equal as this method is called.
            String url = this.advs.get(downLoadIndex).getAdvImageLink();
            picasso.load(url).into(this.imageAdTemp,new Callback(){
                @Override
                public void onSuccess() {
                    // Only the first image's success starts the display. Because onError does
                    // nothing, a failed first image leaves the display unstarted for closeTimer to
                    // close, and a failed later image stops the preload chain.
                    if (index == 0) {
                        beginShowAd = true;
                        imageAdLogo.setVisibility(View.GONE);
                        picasso.load((advs.get(0)).getAdvImageLink()).into(imageAd);
                        imageAd.setVisibility(View.VISIBLE);
                        skip.setVisibility(View.VISIBLE);
                        // Two show records are added: one for the index position as a whole and
                        // one for the ad's own id.
                        AdvManager.addShowTimes(new AdShowDetail("index", "index", new Date()));
                        AdvManager.addShowTimes(new AdShowDetail("index", advs.get(currentIndex).getAdvId() + "", new Date()));
                        adCountDown();
                    }
                    // The next download starts only after this one succeeds, so images load one at
                    // a time in list order.
                    downLoadIndex++;
                    if (downLoadIndex < advs.size()) {
                        
                        downloadImage(downLoadIndex);
                    }else{
                        downLoadIndex = 0;
                    }
                }

                @Override
                public void onError() {
                    
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void adCountDown() {
        // Example with 3 ads, durationTime 5 and closeTime 3: ad 1 appears at 5 s, ad 2 at 10 s,
        // and the last-ad branch closes the screen at 13 s. With one ad, only the closing timer
        // runs.
        if (currentIndex < this.advs.size() - 1) {
            adTimer = new CountDownTimer(this.adp.getDurationTime() * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // After a skip or click the next ad is not shown or counted.
                    if (AdIndexActivity.skiped) {
                        return;
                    }
                    AdIndexActivity.currentIndex = AdIndexActivity.currentIndex + 1;
                    // The next ad is loaded by its URL without waiting on the preload, and its
                    // show is counted as soon as the timer ends.
                    picasso.load((advs.get(currentIndex)).getAdvImageLink()).into(imageAd);
                    AdvManager.addShowTimes(new AdShowDetail("index", advs.get(currentIndex).getAdvId() + "", new Date()));
                    adCountDown();
                }
            }.start();
            return;
        }
        if (currentIndex == this.advs.size() - 1) {
            adTimer = new CountDownTimer(this.adp.getCloseTime() * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    if (!AdIndexActivity.skiped) {
                        FendaRaPlatform.showIndexAd = false;
                        FendaRaPlatform.adHandler.sendEmptyMessage(0);
                        AdIndexActivity.this.finish();
                    }
                }
            }.start();
        }
    }

    private void closeCountDown() {
        closeTimer = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) { }

            public void onFinish() {
                // beginShowAd turns true on the first image success; after that this timer does
                // nothing and adTimer handles closing.
                if (!AdIndexActivity.beginShowAd) {
                    try {
                        FendaRaPlatform.showIndexAd = false;
                        FendaRaPlatform.adHandler.sendEmptyMessage(0);
                        AdIndexActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * The timers and the image loads end with the screen, so none of them acts for a later index
     * ad, whose init resets the static fields they read.
     */
    protected void onDestroy() {
        super.onDestroy();
        // closeTimer is always set, because init starts it from onCreate; adTimer stays null when
        // no image ever loaded.
        closeTimer.cancel();
        if (adTimer != null) {
            adTimer.cancel();
        }
        if (picasso != null) {
            picasso.shutdown();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to super, so it does not close the ad.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
