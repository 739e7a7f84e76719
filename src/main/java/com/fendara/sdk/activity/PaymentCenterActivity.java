/*
 * Hosts the payment centre as two swipeable pages, PaymentView first and RecordView second, inside
 * a ViewPager whose position is kept in step with a two-button RadioGroup. Leaving the screen
 * always goes through the pay callback held by FendaRaPlatform: the close icon reports
 * onPayCancel, and a returning child activity may trigger onFinish. The back key is withheld, so
 * those two routes are the only ways out. A progress dialog is created per launch, kept in a
 * static field, and dismissed on pause and destroy.
 */
package com.fendara.sdk.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.bean.PagerAdapter;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.FendaRaProgressDialog;
import com.fendara.sdk.widget.PaymentView;
import com.fendara.sdk.widget.RecordView;

import java.util.ArrayList;

/**
 * openAPI 支付界面
 */
public class PaymentCenterActivity extends FragmentActivity{

    private ArrayList<Fragment> fragments;
    private PaymentView paymentView;
    private RecordView recordView;
    private RadioGroup mRadioGroup;
    private RadioButton paymentCenterButton,topUpRecordButton;
    private ImageView close;
    private ViewPager mViewPager;
    private PagerAdapter adapter;
    private FragmentManager manager;
    private TextView title;

    /**
     * 加载对话框
     */
    public static FendaRaProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fendara_paymentcenter);

        // Each onCreate overwrites the shared static dialog, so the most recently created centre
        // owns it; onPause and onDestroy dismiss whatever it holds at that time.
        dialog = FendaRaProgressDialog.create(PaymentCenterActivity.this);

        init();
    }

    private void init(){
        close = (ImageView) findViewById(R.id.close);
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        paymentCenterButton = (RadioButton) findViewById(R.id.rgpaymentcenter);
        topUpRecordButton = (RadioButton) findViewById(R.id.rgtopuprecord);
        // The first button is checked before the listener is attached, so this check does not move
        // the pager; setCurrentItem(0) below sets the page directly.
        mRadioGroup.check(R.id.rgpaymentcenter);
        mViewPager = (ViewPager) findViewById(R.id.paymentviewpager);

        title = (TextView) findViewById(R.id.title);

        Typeface face = Typeface.createFromAsset(getAssets(),"fonts/Verdana.ttf");
        title.setTypeface(face);
        paymentCenterButton.setTypeface(face);
        topUpRecordButton.setTypeface(face);

        // The order of this list defines the indices both listeners use: 0 is the payment page and
        // 1 the record page.
        fragments = new ArrayList<>();
        paymentView = new PaymentView();
        recordView = new RecordView();
        fragments.add(paymentView);
        fragments.add(recordView);
        manager = getSupportFragmentManager();
        adapter = new PagerAdapter(manager, fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unknown button id falls back to index 0. Setting the page fires
                // onPageSelected, which checks the same button again; RadioGroup ignores a check
                // of the already checked id, so the two listeners do not loop.
                int id = 0;
                if( checkedId == R.id.rgpaymentcenter){
                    id = 0;
                }else if(checkedId == R.id.rgtopuprecord){
                    id = 1;
                }
                mViewPager.setCurrentItem(id, true);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing counts as a cancel for the game, whichever page is showing.
                FendaRaPlatform.getInstance().getPayCallback().onPayCancel();
                finish();
            }
        });
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            switch (index) {
                case 0://充值
                    mRadioGroup.check(R.id.rgpaymentcenter);
                    break;
                case 1://充值记录
                    mRadioGroup.check(R.id.rgtopuprecord);
                    break;
                // Any index beyond the two pages falls back to the payment button.
                default:
                    mRadioGroup.check(R.id.rgpaymentcenter);
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialog != null&&dialog.isShowing()){
            dialog.dismiss();
        }
        // the static field holds no dialog of a destroyed centre
        dialog = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data with backLastPage true, which is the default when the extra is absent, leaves the
        // centre open; a null data intent or backLastPage false reports onFinish and closes the
        // centre.
        if(data!=null && data.getBooleanExtra("backLastPage",true)){

        }else{
            FendaRaPlatform.getInstance().getPayCallback().onFinish();
            PaymentCenterActivity.this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the default back handling from starting, so
        // the back key neither closes the centre nor bypasses the cancel callback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

}
