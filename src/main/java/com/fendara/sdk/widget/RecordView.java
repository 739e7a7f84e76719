/*
 * Lists the last logged-in user's orders for this game, five per page, filtered by a three-way
 * tab: all, successful or failed (type 0, 1, 2). getData posts an encrypted request built by getP
 * and, on success, parses the page into RecordData rows appended to the shared records list that
 * the single adapter displays. Paging is driven by the list's load listener, which sends message 1
 * to the handler so it fetches from the current row count; message 0 ends a load and hides the
 * footer. Changing tabs clears records and starts again at offset 0, and responses are used only
 * if they still match the selected tab and the number of rows held.
 */
package com.fendara.sdk.widget;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 记录中间件
 */
public class RecordView extends Fragment {
	private View view;
	private RadioGroup mRadioGroup;
	private FendaRaListView mListView;
	private TextView norecordlist;
	/**
	 * Created on the first page that has rows and kept afterwards, since it wraps the records list
	 * itself.
	 */
	private RecordAdapter mRecordAdapter = null;

	/**
	 * Tab filter sent to the server: 0 all, 1 successful, 2 failed.
	 */
	private int type = 0;

	/**
	 * Only ever set to 0 in this class, so the next page's offset is effectively records.size().
	 */
	private int start = 0;
	private ArrayList<RecordData> records;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fendara_recordview, container, false);
		init();

		// The first page comes from here, because the default tab is checked in init before its
		// listener is attached and so triggers no load.
		getData(type, start);

		return view;
	}

	private void init() {
		mRadioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
		mRadioGroup.check(R.id.OTKAllRecord);
		mListView = (FendaRaListView) view.findViewById(R.id.recordlist);
		norecordlist = (TextView) view.findViewById(R.id.norecordlist);
		Typeface typeface = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/Verdana.ttf");
		norecordlist.setTypeface(typeface);
		// Shared by the adapter and the response handler; every tab switch clears it in place
		// rather than replacing it.
		records = new ArrayList<RecordData>();
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch empties the rows and refreshes the adapter before the request, so
				// old rows vanish at once, then resets the offset and fetches the first page of
				// the new type.
				if (checkedId == R.id.OTKAllRecord) {
					records.clear();
					if (mRecordAdapter != null) {
						mRecordAdapter.notifyDataSetChanged();
					}
					type = 0;
					start = 0;
					getData(type, start);
				}
				if (checkedId == R.id.OTKPaymentSuccessful) {
					records.clear();
					if (mRecordAdapter != null) {
						mRecordAdapter.notifyDataSetChanged();
					}
					type = 1;
					start = 0;
					getData(type, start);
				}
				if (checkedId == R.id.OTKPaymentFailed) {
					records.clear();
					if (mRecordAdapter != null) {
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
				FendaRaPlatform.Log(getActivity(), "66666");
				// Shows the loading footer, then message 1 makes the handler request the page
				// after the rows already held.
				mListView.setResultState(FendaRaListView.LoadingFull);
				handler.sendEmptyMessage(1);
			}
		});
	}

	// 0: 加载结束; 1: 加载下一页
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				mListView.onLoadComplete();
				mListView.setResultState(FendaRaListView.DimssFooter);
				break;
			case 1:
				getData(type, start + records.size());
				break;
			default:
				break;
			}
		}
	};

	private void getData(final int type, final int start) {
		// The loading footer is shown for every request, including the first page and tab
		// switches.
		mListView.setResultState(FendaRaListView.LoadingFull);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		try {
			// If building or encrypting p fails, the exception is only printed and the request
			// goes out without p.
			params.put("p", getP(type, start));

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		FendaRaPlatform.Log(getActivity(), params.toString());
		asyncHttpClient.post(Constants.URL_PAY_GETORDERLIST, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FendaRaPlatform.Log(getActivity(), content);
						try {
							JSONObject jsonAll = new JSONObject(content);
							String error_code = jsonAll
									.getString("errorCode");
							String error_message = jsonAll
									.getString("errorMessage");
							// Missing errorCode, errorMessage or data keys make getString throw,
							// which the catch below turns into an ended load.
							if ("0".equals(error_code)) {
								String strdata = jsonAll
										.getString("data");
								// 丢弃已切换掉的类型的结果
								int checkid = mRadioGroup
										.getCheckedRadioButtonId();
								// type is the value captured when the request was sent, so a
								// response for a tab the user has since left is dropped here, as
								// is a page that does not follow the rows now held (start is
								// also captured).
								if (R.id.OTKAllRecord == checkid
										&& type != 0) {
									return;
								}
								if (R.id.OTKPaymentSuccessful == checkid
										&& type != 1) {
									return;
								}
								if (R.id.OTKPaymentFailed == checkid
										&& type != 2) {
									return;
								}
								if (start != records.size()) {
									return;
								}
								// The server returns "false" in data when there are no rows at
								// this offset: with none held at all the list is replaced by the
								// empty-state text, otherwise the footer reports no more data.
								if (strdata.equals("false")) {
									if (records.size() == 0) {
										mListView
												.setVisibility(View.GONE);
										norecordlist
												.setVisibility(View.VISIBLE);
									} else {
										mListView
												.setResultState(FendaRaListView.NoData);
									}
									// Waits 800 ms off the UI thread before message 0 dismisses
									// the footer, so the empty or no-more-data state stays visible
									// briefly.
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
									// one adapter over records, so a new page keeps the list
									// where it is
									if (mRecordAdapter == null) {
										mRecordAdapter = new RecordAdapter(
												records, getActivity());
										mListView.setAdapter(mRecordAdapter);
									}

									// Both payStatus and data are URL-encoded JSON; payStatus
									// decodes to an object mapping pay_status codes to the text
									// stored in each row.
									String strstatus = jsonAll
											.getString("payStatus");
									JSONObject jsonstatus = new JSONObject(
											URLDecoder.decode(strstatus,
													"UTF-8"));
									JSONArray resultJsonArray = new JSONArray(
											URLDecoder
													.decode(strdata,
															"UTF-8"));
									for (int i = 0; i < resultJsonArray
											.length(); i++) {
										JSONObject tempJsonObject = resultJsonArray
												.getJSONObject(i);
										RecordData data = new RecordData();
										data.setAmount(tempJsonObject
												.getString("goods_amount"));
										data.setDate(SimpleCrypto
												.getStringTimeEn(tempJsonObject
														.getString("created_time")));
										data.setProduct(tempJsonObject
												.getString("goods_name"));
										data.setOrderId(tempJsonObject
												.getString("order_id"));
										// A pay_status code missing from payStatus throws
										// JSONException, which is caught below. Rows parsed before
										// it stay in records and the rest of the page is skipped;
										// the catch shows them and ends the load.
										data.setStatus(jsonstatus
												.getString(tempJsonObject
														.getString("pay_status")));
										records.add(data);
									}

									// The footer is hidden and the adapter refreshed before the
									// list is told the load is complete, so the appended rows show
									// at once.
									mListView
											.setResultState(FendaRaListView.DimssFooter);
									mRecordAdapter.notifyDataSetChanged();
									mListView.onLoadComplete();
								}
							} else {
								FendaRaGeneraryUsing.showToast(getActivity(),
										error_message);
								handler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Shows whatever rows were added before the failure; the adapter is
							// still null if no page has had rows yet.
							if (mRecordAdapter != null) {
								mRecordAdapter.notifyDataSetChanged();
							}
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						// the load ends, so a later swipe asks again
						handler.sendEmptyMessage(0);
					}

				});
	}

	/**
	 * Only type and start are reset; records and the adapter are left as they are.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		type = 0;
		start = 0;
	}

	/**
	 * Builds the request body and encrypts it with SimpleCrypto: the second page of successful
	 * orders sends type 1, start 5, num 5 with the stored uid and app id. JSON or encryption
	 * errors propagate to getData.
	 */
	private String getP(int type, int start) throws Exception {
		JSONObject jsonData = new JSONObject();
		jsonData.put("uid",
				FendaRaGeneraryUsing.getLastLoginUid(getActivity()));
		jsonData.put("type", type);
		jsonData.put("gameId", FendaRaPlatform.App_ID);
		jsonData.put("start", start);
		jsonData.put("num", 5);
		FendaRaPlatform.Log(getActivity(), jsonData.toString());
		return SimpleCrypto.getInstance().encrypt(jsonData.toString());
	}
}
