/*
 * Base of the app's screens. onCreate fixes the order setRootView, initData, initDataFromThread,
 * and setContentView(int) binds @BindView fields by reflection as soon as the layout is in place.
 * Bound views with click = true send clicks to onClick and on to widgetClick, so subclasses handle
 * all taps in one switch. With itemClick = true, the screen itself becomes the item click listener
 * when it implements that interface.
 */
package com.drarolia.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Field;

import org.kymjs.kjframe.ui.BindView;

/**
 * Base of the app's screens. onCreate calls setRootView(), where a screen sets its content view,
 * then initData() and initDataFromThread(). Fields marked @BindView are bound as soon as the
 * content view is set; with click = true their clicks go to widgetClick(View), with itemClick =
 * true their item clicks go to the screen when it is an OnItemClickListener.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * The screen itself, kept as an Activity for calls that need one.
	 */
	public Activity aty;
	/**
	 * This screen, as the context for dialogs, toasts and requests.
	 */
	public Context baseContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both references are set before super.onCreate and setRootView, so subclass code can use
		// them from the start.
		aty = this;
		baseContext = this;
		super.onCreate(savedInstanceState);
		// setRootView must call setContentView before initData runs, since initData uses the bound
		// fields.
		setRootView();
		initData();
		initDataFromThread();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Only this int overload binds views; a layout set through another setContentView overload
		// leaves the fields null.
		bindViews(this, getWindow().getDecorView());
	}

	/**
	 * Sets the content view of the screen.
	 */
	public void setRootView() {
	}

	/**
	 * Fills the screen, after setRootView().
	 */
	public void initData() {
	}

	/**
	 * Further set-up, run after initData() on the main thread.
	 */
	public void initDataFromThread() {
	}

	/**
	 * Clicks of the bound views and of the title bar.
	 */
	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	/**
	 * Opens the screen cls from aty.
	 */
	public void showActivity(Activity aty, Class<?> cls) {
		aty.startActivity(new Intent(aty, cls));
	}

	/**
	 * Sets each @BindView field of owner to its view under root, and sets owner as the view's
	 * click or item click listener where the annotation asks for it.
	 */
	static void bindViews(Object owner, View root) {
		// getDeclaredFields covers only fields declared on the screen's concrete class, not those
		// inherited from a parent screen.
		for (Field field : owner.getClass().getDeclaredFields()) {
			BindView bindView = field.getAnnotation(BindView.class);
			if (bindView == null) {
				continue;
			}
			// findViewById returns null when the id is not in the layout, and the field is then
			// set to null.
			View view = root.findViewById(bindView.id());
			try {
				field.setAccessible(true);
				field.set(owner, view);
			} catch (IllegalAccessException e) {
				// The access failure is turned into an unchecked exception, so onCreate stops at
				// once with the cause attached.
				throw new IllegalStateException(e);
			}
			if (bindView.click()) {
				// owner is cast to OnClickListener, which every BaseActivity is.
				view.setOnClickListener((View.OnClickListener) owner);
			}
			// When owner does not implement OnItemClickListener the flag is skipped silently; the
			// view must be an AdapterView.
			if (bindView.itemClick() && owner instanceof AdapterView.OnItemClickListener) {
				((AdapterView<?>) view).setOnItemClickListener((AdapterView.OnItemClickListener) owner);
			}
		}
	}
}
