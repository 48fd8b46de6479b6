/*
 * Both constructors install a plain WebViewClient, so links the user follows load inside this view
 * instead of being handed to another app.
 */
package com.drarolia.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView of the app's web pages: links open in the view itself.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		this(context, null);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebViewClient(new WebViewClient());
	}
}
