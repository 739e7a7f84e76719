/*
 * Lazily created shared instance. Its one call hands the URL and the view to Picasso, which loads
 * the image using the view's own context.
 */
package com.fendara.sdk.util;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads an image from its URL into an ImageView in the background, through Picasso.
 */
public class AsynImageLoader {
	private static AsynImageLoader instance;

	public static AsynImageLoader getInstance() {
		if (instance == null) {
			instance = new AsynImageLoader();
		}
		return instance;
	}

	public void showImageAsyn(ImageView imageView, String url) {
		Picasso.with(imageView.getContext()).load(url).into(imageView);
	}
}
