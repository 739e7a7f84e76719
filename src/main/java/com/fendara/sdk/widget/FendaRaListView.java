/*
 * A list that adds a footer with four status views and asks its owner to load more rows. It
 * records the finger's y on down and up. When scrolling settles after an upward swipe of more than
 * 50px with the footer as the last visible item, it calls OnLoadListener.onLoad once. Further
 * loads are blocked until the owner calls onLoadComplete, and setResultState chooses which footer
 * view is shown.
 */
package com.fendara.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendara.sdk.R;

/**
 * 带加载更多脚部的列表
 */
public class FendaRaListView extends ListView implements AbsListView.OnScrollListener {
	private LayoutInflater inflater;
	private View footer;
	private boolean isLoading = false;
	private TextView more;
	private TextView loadFull;
	private TextView noData;
	private ProgressBar loading;
	/**
	 * View y coordinates; upY - downY < -50 means the finger moved up by more than 50px.
	 */
	private int downY = 0;
	private int moveY = 0;
	private int upY = 0;
	/**
	 * setResultState acts only on MoreData, LoadingFull, NoData and DimssFooter; LOAD matches no
	 * branch.
	 */
	public static final int LOAD = 1;
	public static final int MoreData = 2;
	public static final int LoadingFull = 3;
	public static final int NoData = 4;
	public static final int DimssFooter = 5;

	public FendaRaListView(Context context) {
		super(context);
		initView(context);
	}

	public FendaRaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FendaRaListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		footer = inflater.inflate(R.layout.fendara_listview_footer, null);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		more = (TextView) footer.findViewById(R.id.more);
		loading = (ProgressBar) footer.findViewById(R.id.loading);
		// The footer is added in the constructor, before any adapter is set.
		this.addFooterView(footer);
		// The list is its own scroll listener; replacing it through setOnScrollListener would stop
		// the automatic loading.
		this.setOnScrollListener(this);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		ifNeedLoad(view, scrollState);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			upY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveY = (int) ev.getY();
			// While dragging up by more than 50px, the footer shows the "more" view.
			if (moveY - downY < -50) {
				setResultState(FendaRaListView.MoreData);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void ifNeedLoad(AbsListView view, int scrollState) {
		try {
			// Needs a finished upward swipe, a list that has come to rest, and no load in
			// progress.
			if (upY - downY < -50 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !isLoading) {
				// The footer being the last visible position means the user has reached the end of
				// the list.
				if (view.getLastVisiblePosition() == view
						.getPositionForView(footer)) {
					// until onLoadComplete, later idle states start no second load
					isLoading = true;
					// Sent through the handler, so onLoad runs on a later turn of the message loop
					// rather than inside the scroll callback.
					handler.sendEmptyMessage(0);
				}
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Owners must call this after each load, or no further load can start. Zeroing the y values
	 * makes upY - downY equal 0, so the next load needs a fresh swipe.
	 */
	public void onLoadComplete() {

		isLoading = false;
		downY = 0;
		moveY = 0;
		upY = 0;
	}

	/**
	 * Shows at most one status view, plus the progress bar with LoadingFull. DimssFooter hides
	 * them all, and any other value leaves the footer unchanged.
	 */
	public void setResultState(int result) {
		if (result == MoreData) {
			loadFull.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			more.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		} else if (result == LoadingFull) {
			loadFull.setVisibility(View.VISIBLE);
			loading.setVisibility(View.VISIBLE);
			more.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
		} else if (result == NoData) {
			loadFull.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		} else if (result == DimssFooter) {
			loadFull.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
		}
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private OnLoadListener mOnLoadListener;

	public void setOnLoadListener(OnLoadListener mOnLoadListener) {
		this.mOnLoadListener = mOnLoadListener;

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (mOnLoadListener != null) {
					mOnLoadListener.onLoad();
				}
			}
		}
	};

}
