/*
 * Turns a list of PayMethod entries into grid cells. Each cell is an ImageViewWithText labelled
 * with the method name and loaded asynchronously from the method's image URL. Tapping a cell opens
 * PaymentWebActivity for a result, with the method's URL and amount, which requires the context to
 * be an Activity.
 */
package com.fendara.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fendara.sdk.activity.PaymentWebActivity;
import com.fendara.sdk.bean.PayMethod;
import com.fendara.sdk.util.AsynImageLoader;
import com.fendara.sdk.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class PayGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<PayMethod> payList;
    /**
     * Width and height are dp and converted in getView; the padding goes to setPadding as raw
     * pixels.
     */
    public static final int IMAGEVIEW_WIDTH = 149;
    public static final int IMAGEVIEW_HEIGHT = 70;
    public static final int IMAGEVIEW_PADDING = 10;

    /**
     * Keeps the list passed in, so later changes to it show after notifyDataSetChanged.
     */
    PayGridViewAdapter(Context context, ArrayList<PayMethod> payList) {
        this.context = context;
        this.payList = payList;
    }


    public int getCount() {
        return payList.size();
    }

    public Object getItem(int position) {
        return payList.get(position);
    }

    /**
     * The position doubles as the id.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageViewWithText imageView;
        // A new cell is sized 149x70dp and crops its image to fill the cell.
        if (convertView == null) {
            imageView = new ImageViewWithText(context, payList.get(position).getMethodName());

            imageView.setLayoutParams(new AbsListView.LayoutParams(DensityUtils.dp2px(context, IMAGEVIEW_WIDTH), DensityUtils.dp2px(context, IMAGEVIEW_HEIGHT)));
            imageView.setAdjustViewBounds(false);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(IMAGEVIEW_PADDING, IMAGEVIEW_PADDING, IMAGEVIEW_PADDING, IMAGEVIEW_PADDING);
        } else {
            // A reused cell only gets its tips text updated; its size and scaling were set when it
            // was created.
            imageView = (ImageViewWithText) convertView;
            imageView.tips = payList.get(position).getMethodName();
        }
        // The cell shows and opens this position's method each time, also when the grid hands
        // back a cell it made for another position. The click opens the URL captured here.
        final String webUrl = payList.get(position).getUrl();

        AsynImageLoader.getInstance().showImageAsyn(imageView, payList.get(position).getImageUrl());

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the payment page with its URL and amount, under request code RESULTCODE.
                // context must be an Activity for startActivityForResult.
                Intent intent = new Intent(context, PaymentWebActivity.class);
                intent.putExtra("loadUrl", webUrl);
                intent.putExtra("totalAmount", payList.get(position).getsAmount());
                ((Activity) context).startActivityForResult(intent, PaymentWebActivity.RESULTCODE);
            }
        });
        return imageView;
    }
}
