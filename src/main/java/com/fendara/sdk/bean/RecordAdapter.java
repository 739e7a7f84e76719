/*
 * Feeds a list of RecordData rows into a list view. Each row shows the date, product, amount and
 * status in a Verdana font. Its customer-service button, when tapped, hands that row's order id to
 * FendaRaGeneraryUsing.sendEmail. The adapter keeps the caller's list by reference, so later
 * changes to that list show once the view is told the data changed.
 */
package com.fendara.sdk.bean;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

import java.util.ArrayList;

/**
 * 自定义Adapter类
 */
public class RecordAdapter extends BaseAdapter {
	// 填充数据的list
	private ArrayList<RecordData> mRecordDatalist;
	// 上下文
	private Context mContext;

	// 用来导入布局
	private LayoutInflater mInflater;

	// 构造器
	public RecordAdapter(ArrayList<RecordData> recordDatas, Context context) {
		mRecordDatalist = recordDatas;
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if the constructor was given a null list.
		return mRecordDatalist.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecordDatalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not follow an item when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is; only a null convertView inflates a new one, with
			// no parent attached.
			convertView = mInflater.inflate(R.layout.list_item_record, null);
		}
		TextView product = (TextView) convertView
				.findViewById(R.id.OTKProduct);
		TextView amount = (TextView) convertView.findViewById(R.id.OTKAmount);
		TextView status = (TextView) convertView.findViewById(R.id.OTKStatus);
		TextView date = (TextView) convertView.findViewById(R.id.OTKdate);
		TextView productname = (TextView) convertView
				.findViewById(R.id.OTKProductname);
		TextView amountname = (TextView) convertView
				.findViewById(R.id.OTKAmountname);
		TextView statusname = (TextView) convertView
				.findViewById(R.id.OTKStatusname);
		Button customerservice = (Button) convertView
				.findViewById(R.id.OTKCustomerService);
		
		// 得到每个item
		mRecordData = mRecordDatalist.get(position);
		
		// 设置显示内容
		date.setText(mRecordData.getDate());
		product.setText(mRecordData.getProduct());
		amount.setText(mRecordData.getAmount());
		status.setText(mRecordData.getStatus());
		// Stores the order id as text in the hint, where the click handler reads it back; a null
		// id becomes "null".
		customerservice.setHint(mRecordData.getOrderId() + "");
		
		// 字体设置Verdana
		Typeface fontfaceverdana = Typeface.createFromAsset(
				mContext.getAssets(), "fonts/Verdana.ttf");

		// The font is loaded from assets on every bind, and createFromAsset throws if
		// fonts/Verdana.ttf is missing.
		product.setTypeface(fontfaceverdana);
		amount.setTypeface(fontfaceverdana);
		status.setTypeface(fontfaceverdana);
		date.setTypeface(fontfaceverdana);
		productname.setTypeface(fontfaceverdana);
		amountname.setTypeface(fontfaceverdana);
		statusname.setTypeface(fontfaceverdana);
		customerservice.setTypeface(fontfaceverdana);
		
		// 设置监听，订单号保存在按钮的hint中
		customerservice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the id from the tapped button, not from mRecordData, which holds only the
				// last row bound; this way each button sends its own order id.
				FendaRaGeneraryUsing.sendEmail(mContext, ((Button) v)
						.getHint().toString());
			}
		});

		return convertView;
	}

	/**
	 * Shared across getView calls and overwritten on each one.
	 */
	private RecordData mRecordData;
}
