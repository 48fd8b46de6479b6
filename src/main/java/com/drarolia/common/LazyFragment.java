/*
 * Builds each page's view in onCreateView and then fills it in a fixed order: subclass
 * inflaterView, field binding through BaseActivity.bindViews, initData, initDataFromThread. The
 * pager's visibility hint is handled on its own path, separate from view creation. It records
 * isVisible and calls lazyLoad on each change to visible.
 */
package com.drarolia.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the pages of the main screens. onCreateView inflates the page with inflaterView(...),
 * binds its @BindView fields (see BaseActivity), then calls initData() and initDataFromThread().
 * isVisible follows the pager: when the page becomes the one shown, lazyLoad() runs, so a page
 * loads its data only once it is seen.
 */
public abstract class LazyFragment extends Fragment implements View.OnClickListener {
	/**
	 * Whether this page is the one the pager shows.
	 */
	protected boolean isVisible;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflaterView(inflater, container, savedInstanceState);
		// Binding comes before initData so that the overrides find their bound views already set.
		BaseActivity.bindViews(this, view);
		initData();
		initDataFromThread();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Set before lazyLoad runs so lazyLoad can read it. A page that is hidden and shown again
		// calls lazyLoad again, not just the first time.
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	/**
	 * Returns the page's view.
	 */
	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

	/**
	 * Fills the page, once its view is made.
	 */
	protected void initData() {
	}

	/**
	 * Further set-up, run after initData() on the main thread.
	 */
	protected void initDataFromThread() {
	}

	/**
	 * Loads the page's data; called when the page becomes visible.
	 */
	protected abstract void lazyLoad();

	/**
	 * Clicks of the bound views.
	 */
	protected void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		// Bound views that use this fragment as their click listener land here. Subclasses handle
		// the clicks by overriding widgetClick.
		widgetClick(v);
	}
}
