/*
 * Serves pages from a list of fragments, where page n is the list's nth fragment.
 */
package com.fendara.sdk.bean;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over the given fragments, in their order.
 */
public class PagerAdapter extends FragmentPagerAdapter {
	/**
	 * The list is held, not copied, so the caller's later changes show in getItem and getCount. A
	 * position past the end of the list throws.
	 */
	private ArrayList<Fragment> fragments;

	public PagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
