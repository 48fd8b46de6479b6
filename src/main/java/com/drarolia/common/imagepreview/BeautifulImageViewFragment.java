/*
 * Builds a black ViewPager in code whose adapter reads the static URL list of
 * BeautifulImageViewActivity. It creates one GestureImageView for each page the pager asks for and
 * hands each one to the shared image loader, which caches in memory and on disk. The pager opens
 * at the position passed to the constructor. A drag turns the page only when the current image's
 * canScrollHorizontally says it cannot move further that way.
 */
package com.drarolia.common.imagepreview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarolia.BaseApplication;
import com.drarolia.common.imagepreview.gestureimage.GestureImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The preview gallery: one page per URL in BeautifulImageViewActivity.images, opened at
 * position. Each page is a GestureImageView loaded by BaseApplication.mImageLoader; swiping turns
 * the page unless a zoomed image can still move that way.
 */
public class BeautifulImageViewFragment extends Fragment {

	private BeautifulImageViewActivity activity;
	private int position;

	public BeautifulImageViewFragment(BeautifulImageViewActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewPager pager = new ViewPager(activity);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new ImagePagerAdapter());
		// Called after setAdapter, since a pager without an adapter has no items to move to.
		pager.setCurrentItem(position);
		return pager;
	}

	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * One options object serves all pages. Images are kept in memory and on disk, so swiping
		 * back to a page does not download it again.
		 */
		private final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		@Override
		public int getCount() {
			// The static list is read on every call, so the count follows the list as it stands
			// now.
			return BeautifulImageViewActivity.images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GestureImageView imageView = new GestureImageView(activity);
			// Each page's view is made here and removed in destroyItem. The view itself is the
			// page's key object, which isViewFromObject compares by identity.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			BaseApplication.mImageLoader.displayImage(BeautifulImageViewActivity.images.get(position), imageView,
					options);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
