/*
 * Shows a checkout summary and lets the user pick a payment method. init reads the goods name,
 * amount, order id and payment methods from the hosting activity's intent, fills the summary
 * labels and wires the customer-service button to email about the order. onActivityCreated then
 * builds the payment-method grid from the list init stored, so init (run from onCreateView) must
 * come first. The grid has 2 columns in portrait and 3 in landscape, and its height is set by hand
 * from the row count; both are recomputed when the configuration changes.
 */
package com.fendara.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.bean.PayMethod;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.DensityUtils;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

import java.util.ArrayList;

/**
 * 支付中间件
 * 
 */
public class PaymentView extends Fragment {
	/**
	 * The inflated layout, kept so init can look up its children; onActivityCreated uses getView()
	 * instead.
	 */
	private View view;
	private TextView useremail;
	private TextView useremailtext;
	private TextView gamename;
	private TextView gamenametext;
	private TextView productname;
	private TextView productnametext;
	private TextView paymentamount;
	private TextView paymentamounttext;
	private TextView OTKPaymentMethod;
	private TextView OTKTip;
	private TextView OTKIFYOU;
	private TextView OTKYOUCAN;
	private Button OTKConCustomerService;

	/**
	 * Set in init from the "paymethods" extra and handed to the grid adapter in onActivityCreated;
	 * null if the intent lacks that extra.
	 */
	private ArrayList<PayMethod> paymethods;

	private GridView gridView;
	/**
	 * The same portrait/landscape choice is made in onActivityCreated,
	 * setListViewHeightBasedOnChildren and onConfigurationChanged, so the height always uses the
	 * column count the grid was given.
	 */
	private static final int PAYMETHOD_COLCOUNT_PORTRAIT = 2;
	private static final int PAYMETHOD_COLCOUNT_LANDSCAPE = 3;
	private PayGridViewAdapter pgva;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fendara_paymentview, container, false);
		init();
		return view;
	}

	/**
	 * 初始化数据和控件
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void init() {
		useremail = (TextView) view.findViewById(R.id.useremail);
		useremailtext = (TextView) view.findViewById(R.id.useremailtext);
		gamename = (TextView) view.findViewById(R.id.gamename);
		gamenametext = (TextView) view.findViewById(R.id.gamenametext);
		productname = (TextView) view.findViewById(R.id.productname);
		productnametext = (TextView) view.findViewById(R.id.productnametext);
		paymentamount = (TextView) view.findViewById(R.id.paymentamount);
		paymentamounttext = (TextView) view.findViewById(R.id.paymentamounttext);
		OTKPaymentMethod = (TextView) view.findViewById(R.id.OTKPaymentMethod);
		OTKTip = (TextView) view.findViewById(R.id.OTKTip);
		OTKIFYOU = (TextView) view.findViewById(R.id.OTKIFYOU);
		OTKYOUCAN = (TextView) view.findViewById(R.id.OTKYOUCAN);
		OTKConCustomerService = (Button) view
				.findViewById(R.id.OTKConCustomerService);
		Typeface typeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/Verdana.ttf");
		useremail.setTypeface(typeface);
		useremailtext.setTypeface(typeface);
		gamename.setTypeface(typeface);
		gamenametext.setTypeface(typeface);
		productname.setTypeface(typeface);
		productnametext.setTypeface(typeface);
		paymentamount.setTypeface(typeface);
		paymentamounttext.setTypeface(typeface);
		OTKPaymentMethod.setTypeface(typeface);
		OTKTip.setTypeface(typeface);
		OTKIFYOU.setTypeface(typeface);
		OTKYOUCAN.setTypeface(typeface);
		OTKConCustomerService.setTypeface(typeface);

		Intent intent = getActivity().getIntent();
		final String goodsName = intent.getStringExtra("goodsName");
		final String goodsAmount = intent.getStringExtra("goodsAmount");
		// Final so the click listener below can capture it; it is the order referred to in the
		// support email.
		final String orderId = intent.getStringExtra("orderId");
		paymethods = (ArrayList<PayMethod>) intent
				.getSerializableExtra("paymethods");

		useremailtext.setText(FendaRaGeneraryUsing
				.getLastLoginUser(getActivity()));
		gamenametext.setText(FendaRaPlatform.gameName);
		productnametext.setText(goodsName);
		// The amount is shown as a literal dollar sign plus the raw extra, e.g. "9.99" becomes
		// "$9.99".
		paymentamounttext.setText("$" + goodsAmount);

		OTKConCustomerService.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				FendaRaGeneraryUsing.sendEmail(getActivity(), orderId);
			}
		});
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		gridView = (GridView) getView().findViewById(R.id.gridView);
		int colCount = PAYMETHOD_COLCOUNT_PORTRAIT;
		if (isLandscape()) {
			colCount = PAYMETHOD_COLCOUNT_LANDSCAPE;
		}
		gridView.setNumColumns(colCount);
		// paymethods is already set here because onCreateView (and so init) runs before
		// onActivityCreated.
		pgva = new PayGridViewAdapter(getActivity(), paymethods);
		gridView.setAdapter(pgva);
		// Must follow setAdapter, since the height routine returns without changes when the grid
		// has no adapter.
		setListViewHeightBasedOnChildren(gridView);
	}

	/**
	 * 根据子选项的多少动态设置GridView的长度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// No adapter means no rows to count, so the current height is left as is.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int colCount = PAYMETHOD_COLCOUNT_PORTRAIT;
		if (isLandscape()) {
			colCount = PAYMETHOD_COLCOUNT_LANDSCAPE;
		}
		// 每行高度 90dp
		for (int i = 0; i < listAdapter.getCount(); i = i + colCount) {
			totalHeight += DensityUtils.dp2px(getActivity(), 90.0F);
		}

		// The cast below requires the grid's parent to give it margin-capable layout params, or it
		// throws ClassCastException.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;

		// 给GridView设置边距
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}

	/**
	 * Any orientation other than landscape, including undefined, counts as portrait.
	 */
	public boolean isLandscape() {
		Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			return false;
		}
		return false;
	}

	/**
	 * Android calls this only when the activity handles configuration changes itself; the column
	 * count and height are recomputed so the grid matches the new orientation without being
	 * rebuilt.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int colCount = PAYMETHOD_COLCOUNT_PORTRAIT;
		if (isLandscape()) {
			colCount = PAYMETHOD_COLCOUNT_LANDSCAPE;
		}
		gridView.setNumColumns(colCount);
		setListViewHeightBasedOnChildren(gridView);
	}

}
