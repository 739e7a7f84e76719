/*
 * Shows the user's order records as a paged list, filtered by a radio group into all, successful
 * or failed payments. getData posts an encrypted request built by getP, and its reply appends
 * parsed rows to the shared records list behind one RecordAdapter. handler joins the two: message
 * 1 asks for the next page at offset records.size(), and message 0 ends the loading state.
 * Switching the filter empties records first, so a reply for an old filter or an old offset is
 * dropped.
 */
package com.fendara.sdk.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.bean.RecordAdapter;
import com.fendara.sdk.bean.RecordData;
import com.fendara.sdk.http.AsyncHttpClient;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.http.RequestParams;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.Constants;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.SimpleCrypto;
import com.fendara.sdk.widget.FendaRaListView;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单列表页
 */

public class RecordActivity extends Activity {
	/** 关闭 */
	private ImageView close;
	/** 标题 */
	private TextView title;
	/** 单选按钮 */
	private RadioGroup mRadioGroup;
	/** 筛选类型 */
	private int type = 0;
	/** 开始位置 */
	private int start = 0;
	private FendaRaListView mListView;
	private TextView norecordlist;

	/**
	 * Rows for the current filter, appended page by page. Its size is both the offset of the next
	 * page and the value each reply's start must equal.
	 */
	private ArrayList<RecordData> records;

	private RecordAdapter mRecordAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fendara_recordavtivity);
		init();
		getData(type, start);
	}

	private void init() {
		close = (ImageView) findViewById(R.id.close);
		title = (TextView) findViewById(R.id.title);
		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/Verdana.ttf");
		title.setTypeface(face);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		// The default is checked before the listener is attached below, so it sends no second
		// request beside the one in onCreate.
		mRadioGroup.check(R.id.OTKAllRecord);
		mListView = (FendaRaListView) findViewById(R.id.recordlist);
		norecordlist = (TextView) findViewById(R.id.norecordlist);
		norecordlist.setTypeface(face);
		records = new ArrayList<>();
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch clears the rows and refreshes the adapter, so the old filter's rows
				// vanish at once. It then resets the offset and requests page one of the new
				// filter: 0 all, 1 successful, 2 failed.
				if (checkedId == R.id.OTKAllRecord) {
					records.clear();
					if (null != mRecordAdapter) {
						mRecordAdapter.notifyDataSetChanged();
					}
					type = 0;
					start = 0;
					getData(type, start);
				}
				if (checkedId == R.id.OTKPaymentSuccessful) {
					records.clear();
					if (null != mRecordAdapter) {
						mRecordAdapter.notifyDataSetChanged();
					}
					type = 1;
					start = 0;
					getData(type, start);
				}
				if (checkedId == R.id.OTKPaymentFailed) {
					records.clear();
					if (null != mRecordAdapter) {
						mRecordAdapter.notifyDataSetChanged();
					}
					type = 2;
					start = 0;
					getData(type, start);
				}
			}
		});
		mListView.setOnLoadListener(new FendaRaListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// Only marks the footer as loading; handler works out the offset when message 1
				// arrives.
				mListView.setResultState(FendaRaListView.LoadingFull);
				handler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * Asks for one page of filter type from offset start. The reply callback compares both with
	 * the screen's state at the time the reply arrives.
	 */
	private void getData(int type, final int start) {
		mListView.setResultState(FendaRaListView.LoadingFull);
		RequestParams params = new RequestParams();
		try {
			// If building p throws, the trace is printed and the request is still posted without
			// p.
			params.put("p", getP(type, start));
		} catch (Exception e) {
			e.printStackTrace();
		}
		new AsyncHttpClient().post(Constants.URL_PAY_GETORDERLIST, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						FendaRaPlatform.Log(RecordActivity.this, response);
						try {
							JSONObject jb = new JSONObject(response);
							// A reply missing errorCode, errorMessage, data or payStatus throws
							// here or below and ends in the catch, which closes the load.
							String errorCode = jb.getString("errorCode");
							String errorMessage = jb.getString("errorMessage");
							if ("0".equals(errorCode)) {
								String list = jb.getString("data");
								// Here type is this method's parameter, the filter of this
								// request, not the field; start too.
								int checkid = mRadioGroup
										.getCheckedRadioButtonId();
								// 忽略已切换到其他筛选类型后返回的旧请求结果
								if (R.id.OTKAllRecord == checkid && type != 0) {
									return;
								}
								if (R.id.OTKPaymentSuccessful == checkid
										&& type != 1) {
									return;
								}
								if (R.id.OTKPaymentFailed == checkid && type != 2) {
									return;
								}
								// a page that does not follow the rows now held is old too
								if (start != records.size()) {
									return;
								}
								// The string false in data means no rows at this offset. On page
								// one the empty view replaces the list; on a later page the footer
								// shows NoData.
								if (list.equals("false")) {
									if (records.size() == 0) {
										mListView.setVisibility(View.GONE);
										norecordlist
												.setVisibility(View.VISIBLE);
									} else {
										mListView
												.setResultState(FendaRaListView.NoData);
									}
									// The footer state stays for 800 ms. The worker thread then
									// posts message 0, so onLoadComplete and the footer change run
									// on the handler's thread, not on this worker.
									new Thread(new Runnable() {

										@Override
										public void run() {
											try {
												Thread.sleep(800);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											handler.sendEmptyMessage(0);
										}

									}).start();
								} else {
									mListView.setVisibility(View.VISIBLE);
									norecordlist.setVisibility(View.GONE);
									// One adapter over the shared list, built for the first
									// page, so a new page keeps the list where it is.
									if (mRecordAdapter == null) {
										mRecordAdapter = new RecordAdapter(records,
												RecordActivity.this);
										mListView.setAdapter(mRecordAdapter);
									}
									// payStatus and data arrive URL-encoded. Once decoded,
									// payStatus is a JSON object from status code to the text
									// stored in each row, and data is a JSON array of orders.
									String statusm = jb.getString("payStatus");
									JSONObject statusjb = new JSONObject(
											URLDecoder.decode(statusm, "UTF-8"));
									JSONArray array = new JSONArray(
											URLDecoder.decode(list, "UTF-8"));
									for (int i = 0; i < array.length(); i++) {
										JSONObject rs = array.getJSONObject(i);
										RecordData data = new RecordData();
										data.setAmount(rs
												.getString("goods_amount"));
										data.setDate(SimpleCrypto.getStringTimeEn(rs.getString("created_time")));
										data.setProduct(rs.getString("goods_name"));
										data.setOrderId(rs.getString("order_id"));
										// The row's pay_status code is looked up in the payStatus
										// map. A code missing from the map throws, and the rows
										// after it are not added; the catch shows those before it.
										data.setStatus(statusjb.getString(rs
												.getString("pay_status")));
										records.add(data);
									}
									mListView
											.setResultState(FendaRaListView.DimssFooter);
									mRecordAdapter.notifyDataSetChanged();
                                    mListView.onLoadComplete();
								}
							} else {
								// A non-zero errorCode shows the server's message and ends the
								// load without touching the rows.
								FendaRaGeneraryUsing.showToast(
										RecordActivity.this, errorMessage);
								handler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (null != mRecordAdapter) {
								mRecordAdapter.notifyDataSetChanged();
							}
							handler.sendEmptyMessage(0);
						}

					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						FendaRaGeneraryUsing.showToast(RecordActivity.this,
								getString(R.string.Networkconnectionfailure));
						// the load ends, so a later swipe asks again
						handler.sendEmptyMessage(0);
					}

				});
	}

	/**
	 * Created with the activity on the main thread, so messages posted from the worker thread in
	 * getData are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mListView.onLoadComplete();
				mListView.setResultState(FendaRaListView.DimssFooter);
				break;
			case 1:
				// The field start stays 0 in this class, so the offset is the row count. With 10
				// rows held, getData(type, 10) asks for rows 10 to 14, and the reply passes the
				// start check because 10 equals records.size().
				getData(type, start + records.size());
				break;
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		type = 0;
		start = 0;
	}

	/**
	 * 获取加密过的请求参数
	 */
	private String getP(int type, int start) throws Exception {
		// The request body before encryption: the last logged-in uid, the filter type, App_ID as
		// gameId, the offset and a page size of 5.
		JSONObject jb = new JSONObject();
		String uid = FendaRaGeneraryUsing.getLastLoginUid(this);
		jb.put("uid", uid);
		jb.put("type", type);
		jb.put("gameId", FendaRaPlatform.App_ID);
		jb.put("start", start);
		jb.put("num", 5);
		FendaRaPlatform.Log(this, jb.toString());
		return SimpleCrypto.getInstance().encrypt(jb.toString());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as not handled and never reaches super.onKeyDown; every other key keeps
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
