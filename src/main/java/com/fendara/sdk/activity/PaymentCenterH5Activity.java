/*
 * Shows an order summary and one button per payment method the server offers, then routes the
 * chosen method to GooglepaymentApi or to PaymentWebActivity. onCreate reads the order from intent
 * extras, loads a per-method minimum player level, fills the labels, and only then parses the
 * jsonString extra, whose URL-encoded payMethod object yields the buttons. Each button's view id
 * is its method id, which onClick and getPayMethodById use to find the method again. Results
 * return through onActivityResult, which reports onFinish unless the web flow ended with the user
 * going back.
 */
package com.fendara.sdk.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.bean.PayMethod;
import com.fendara.sdk.log.Log;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.GooglepaymentApi;
import com.fendara.sdk.util.JFConfigUtil;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * h5支付界面
 */
public class PaymentCenterH5Activity extends FragmentActivity implements View.OnClickListener{
    private Button btnConfirmpay;
    private ImageView close;
    private TextView title,gamename,gamenametext,productname,productnametext,
        paymentamount,paymentamounttext,useremail,useremailtext;
    private String jsonString;
    private String orderId,cpOrderId;
    /**
     * goodsAmount is the total shown to the user and copied into every method as its amount; like
     * goodsNum and goodsPrice it defaults to 1 when the extra is missing.
     */
    private float goodsAmount;
    private String gameGoodsId;
    private String goodsName;

    private int goodsNum;
    private float goodsPrice;
    private String hmdata;
    private List<PayMethod> playerPayMethods = new ArrayList<PayMethod>();
    private LinearLayout payMethodLayout;
    private int playerLevel;
    /**
     * Maps a pay method id to the lowest player level allowed to see it; filled by
     * loadLevelPayConfig and read by isEnablePayMethod.
     */
    private Map<Integer,Integer> levelPayConfig = new HashMap<Integer, Integer>();
    private String payMethod;
    /**
     * The method whose id equals this value is paid through GooglepaymentApi instead of a web
     * page, because its button carries this id.
     */
    public static final int PAYMETHOD_GOOGLE = 100003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fendara_paymentcenterh5);
        payMethodLayout = (LinearLayout) findViewById(R.id.lineLayout);

        Intent intent = getIntent();
        jsonString=intent.getStringExtra("jsonString");
        goodsName = intent.getStringExtra("goodsName");
        goodsAmount = intent.getFloatExtra("goodsAmount",1);
        gameGoodsId = intent.getStringExtra("gameGoodsId");
        goodsNum = intent.getIntExtra("goodsNum",1);
        goodsPrice = intent.getFloatExtra("goodsPrice",1);
        playerLevel = intent.getIntExtra("playerLevel",0);
        // The level config must be loaded before initPayMethod filters the methods, and init must
        // run first because createButton copies styling from btnConfirmpay.
        loadLevelPayConfig();
        init();
        initPayMethod();
    }

    private void init(){
        close = (ImageView) findViewById(R.id.close);
        title = (TextView) findViewById(R.id.title);
        useremail = (TextView) findViewById(R.id.useremail);
        useremailtext = (TextView) findViewById(R.id.useremailtext);
        gamename = (TextView) findViewById(R.id.gamename);
        gamenametext = (TextView) findViewById(R.id.gamenametext);
        productname = (TextView) findViewById(R.id.productname);
        productnametext = (TextView) findViewById(R.id.productnametext);
        paymentamount = (TextView) findViewById(R.id.paymentamount);
        paymentamounttext = (TextView) findViewById(R.id.paymentamounttext);
        btnConfirmpay = (Button) findViewById(R.id.confirmpay);

        Typeface face = Typeface.createFromAsset(getAssets(),"fonts/Verdana.ttf");
        title.setTypeface(face);
        useremail.setTypeface(face);
        useremailtext.setTypeface(face);
        gamename.setTypeface(face);
        gamenametext.setTypeface(face);
        productname.setTypeface(face);
        productnametext.setTypeface(face);
        paymentamount.setTypeface(face);
        paymentamounttext.setTypeface(face);
        useremailtext.setText(FendaRaGeneraryUsing.getLastLoginUser(this));
        gamenametext.setText(FendaRaPlatform.gameName);
        productnametext.setText(goodsName);
        paymentamounttext.setText(" "+goodsAmount);

        close.setOnClickListener(this);
    }

    public void initPayMethod() {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String payMethod=jsonObject.getString("payMethod");
            orderId=jsonObject.getString("orderId");
            cpOrderId=jsonObject.getString("cpOrderId");
            // payMethod is itself URL-encoded JSON: an object keyed by numeric method id, each
            // value an object with title, url, image and an optional sortOrder.
            JSONObject methodTemp = new JSONObject(URLDecoder.decode(payMethod,"UTF-8"));
            //动态生成支付方式

            Iterator<String> iterator = methodTemp.keys();

            playerPayMethods.clear();
            while (iterator.hasNext()) {
                String key = iterator.next();
                //系统支付方式不在接口指定的范围内不显示
                if(!isEnablePayMethod(Integer.parseInt(key))){
                    continue;
                }
                // A missing title, url or image, or a non-numeric key or sortOrder, throws and
                // sends the whole parse to the catch below, so one bad entry ends the payment
                // instead of being skipped.
                JSONObject payMobj = new JSONObject(methodTemp.getString(key));
                PayMethod pm = new PayMethod();
                pm.setId(Integer.parseInt(key));
                pm.setMethodName(payMobj.getString("title"));
                // The entry's url is appended to FENDARA_PayURL, the same base PaymentWebActivity
                // watches for when it sets backLastPage false.
                pm.setUrl(FendaRaApi.FENDARA_PayURL+payMobj.getString("url"));
                pm.setImageUrl(payMobj.getString("image"));
                // a method without a sort order comes last (999)
                String sortOrder = payMobj.optString("sortOrder", null);
                pm.setSortOrder(sortOrder==null?999:Integer.parseInt(sortOrder));
                pm.setsAmount(goodsAmount+"");
                playerPayMethods.add(pm);
            }
            //排序
            Collections.sort(playerPayMethods);
            // With no enabled methods no method button is created, and the close icon remains the
            // only way out.
            if(playerPayMethods.size()>0){
                for (PayMethod pm : playerPayMethods) {
                    createButton(pm);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // with its pay methods unreadable the centre cannot pay: the game is told, as regOrder
            // tells it when the pay centre's methods are unreadable
            FendaRaApi.payFailed(this, getString(R.string.Networkconnectionfailure));
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("paymentcenterh5-----onactivityresult--" + requestCode + "--" + resultCode);
        // Whenever a billing helper exists, the result is offered to it and this activity
        // finishes, whether or not the helper took it; the backLastPage check below still runs
        // afterwards.
        if (GooglepaymentApi.mHelper != null)
        {
            // Pass on the activity result to the helper for handling
            if (!GooglepaymentApi.mHelper.handleActivityResult(requestCode, resultCode, data))
            {
                // not handled by the billing helper; the default handling below takes over
            }
            else
            {
                Log.d("onActivityResult", "onActivityResult...");
            }
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
        // PaymentWebActivity sends backLastPage only from its close icon, with RESULT_OK; a result
        // with no data (status 510 completion, an invalid request, status 560, or the system back)
        // reaches the else branch and reports onFinish.
        if (data != null && data.getBooleanExtra("backLastPage", true)) {

        } else {
            FendaRaPlatform.getInstance().getPayCallback().onFinish();
            PaymentCenterH5Activity.this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == close.getId()){
            FendaRaPlatform.getInstance().getPayCallback().onPayCancel();
            finish();
        }
        else  if (view.getId() == PAYMETHOD_GOOGLE){
            GooglepaymentApi.onPay(this, orderId, cpOrderId,gameGoodsId, goodsNum, goodsPrice, goodsAmount);
        }else{
            PayMethod method = getPayMethodById(view.getId());
            if(method!=null){
                Intent intent = new Intent(PaymentCenterH5Activity.this,
                        PaymentWebActivity.class);
                intent.putExtra("loadUrl",method.getUrl());
                intent.putExtra("totalAmount", method.getsAmount());
                // PaymentWebActivity.RESULTCODE serves as the request code here; onActivityResult
                // never checks the request code.
                startActivityForResult(intent, PaymentWebActivity.RESULTCODE);
            }
        }
    }

    /**
     * Each method button copies text colour, gravity and layout params from the layout's confirm
     * button; the background is copied only on API 16 and above, so older devices show the default
     * button background.
     */
    protected void createButton(PayMethod pm) {
        Button methodButton = new Button(this);
        methodButton.setId(pm.getId());
        methodButton.setText(pm.getMethodName());
        methodButton.setTextColor(btnConfirmpay.getTextColors());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodButton.setBackground(btnConfirmpay.getBackground());
        }
        methodButton.setGravity(btnConfirmpay.getGravity());
        methodButton.setLayoutParams(btnConfirmpay.getLayoutParams());
        methodButton.setOnClickListener(this);
        payMethodLayout.addView(methodButton);
    }

    private void loadLevelPayConfig(){
        try {
            String payConfig = JFConfigUtil.getConfig().getPayConfig();
            if(payConfig!=null && !"".equals(payConfig)){
                // Expects text like "100003-10|100005-20", giving {100003→10, 100005→20}; a
                // repeated id overwrites the earlier entry. A malformed item throws, and the catch
                // keeps the entries already read but drops the rest, which leaves those methods
                // unrestricted.
                String[] configsItem = payConfig.split("\\|");
                for(String item:configsItem){
                    String[] itemConfig = item.split("-");
                    levelPayConfig.put(Integer.parseInt(itemConfig[0]),Integer.parseInt(itemConfig[1]));
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private boolean isEnablePayMethod(int payMethodId){
        try {
            // Level 0, the default when the extra is absent, shows every method. Otherwise a
            // configured method is shown only once playerLevel reaches its level: with 100003-10,
            // a level-5 player loses that method and a level-10 player keeps it. Methods with no
            // entry are always shown.
            if(playerLevel==0){
                return true;
            }
            Integer level = levelPayConfig.get(payMethodId);
            if(level!=null){
                return !(playerLevel<level);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return true;
    }

    private PayMethod getPayMethodById(int payMethodId){
        // Linear search over the enabled methods; it returns null when the clicked id matches
        // none, and onClick then does nothing.
        if(playerPayMethods.size()>0){
            for(PayMethod method:playerPayMethods){
                if(payMethodId==method.getId()){
                    return method;
                }
            }
        }
        return null;
    }

}
