/*
 * A verification-code countdown button: a click with a non-empty phoneOrUid starts a Timer that
 * ticks han once a second, which shows the seconds left and, once time drops below zero,
 * re-enables the view, restores textbefore and stops the timer. Other click listeners are
 * forwarded from onClick. The host calls onDestroy to save the remaining time into
 * BaseApplication.modifyPswmap and onCreate to resume it.
 */
package com.drarolia.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.drarolia.BaseApplication;
import com.drarolia.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TimerModifyPswTextView extends TextView implements View.OnClickListener {
	private long lenght = 60 * 1000;// 倒计时长度,这里给了默认60秒
	private String textafter = "秒";
	private String textbefore = "获取验证码";
	/**
	 * Remaining milliseconds, displayed as time / 1000.
	 */
	private long time;
	private Timer t;
	private TimerTask tt;
	private String phoneOrUid;

	public String getPhoneOrUid() {
		return phoneOrUid;
	}

	public void setPhoneOrUid(String phoneOrUid) {
		this.phoneOrUid = phoneOrUid;
	}

	public TimerModifyPswTextView(Context context) {
		super(context);
		setOnClickListener(this);
		setTypeface(BaseApplication.typeface);
	}

	public TimerModifyPswTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		setTypeface(BaseApplication.typeface);
	}

	/**
	 * Resets time to lenght and builds a new Timer and task, since a cancelled Timer cannot
	 * schedule again; a setLenght call thus applies from the next countdown.
	 */
	private void initTimer() {
		time = lenght;
		t = new Timer();
		tt = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, so the view is updated through han on the thread that
				// built the view.
				han.sendEmptyMessage(1);
			}
		};
	}

	private void clearTimer() {
		if (tt != null) {
			tt.cancel();
			tt = null;
		}
		if (t != null) {
			t.cancel();
		}
		t = null;
	}

	@SuppressLint("HandlerLeak")
	Handler han = new Handler() {
		// With lenght 60000 the ticks show 60, 59 ... 0; the tick showing 0 leaves time at -1000
		// and ends the countdown about 60 s after the click.
		public void handleMessage(Message msg) {
			setText(time / 1000 + textafter);
			time -= 1000;
			if (time < 0) {
				setEnabled(true);
				setText(textbefore);
				setBackgroundResource(R.drawable.regist_vcode_normal);
				clearTimer();
			}
		};
	};
	private OnClickListener mOnclickListener;

	// only this view itself is registered as the real click listener; any other listener is forwarded from onClick
	@Override
	public void setOnClickListener(OnClickListener l) {
		if (l instanceof TimerModifyPswTextView) {
			super.setOnClickListener(l);
		} else {
			mOnclickListener = l;
		}

	}

	/**
	 * The forwarded listener runs first, so it may set phoneOrUid before the check below.
	 */
	@Override
	public void onClick(View v) {
		if (mOnclickListener != null) {
			mOnclickListener.onClick(v);
		}

		if(!TextUtils.isEmpty(phoneOrUid)){
			initTimer();
			setBackgroundResource(R.drawable.regist_vcode_execu);
			setText(time / 1000 + textafter);
			setEnabled(false);
			t.schedule(tt, 0, 1000);
		}
	}

	private final String TIME = "time", CTIME = "ctime";

	// saves the remaining countdown so it can be resumed in onCreate
	public void onDestroy() {
		if (BaseApplication.modifyPswmap == null) {
			BaseApplication.modifyPswmap = new HashMap<String, Long>();
		}
		BaseApplication.modifyPswmap.put(TIME, time);
		BaseApplication.modifyPswmap.put(CTIME, System.currentTimeMillis());
		clearTimer();
	}

	public void onCreate(Bundle savedInstanceState) {
		if (BaseApplication.modifyPswmap != null && BaseApplication.modifyPswmap.size() > 0) {
			// Elapsed time since onDestroy minus the time then left; e.g. 40000 ms left, restored
			// 15000 ms later, gives -25000, so 25 s remain.
			long shengyu = System.currentTimeMillis() - BaseApplication.modifyPswmap.get(CTIME) - BaseApplication.modifyPswmap.get(TIME);
			// Cleared so a saved countdown resumes at most once.
			BaseApplication.modifyPswmap.clear();
			if (shengyu <= 0) {
				initTimer();
				// Must follow initTimer, which would reset time to lenght.
				time = Math.abs(shengyu);
				t.schedule(tt, 0, 1000);
				setBackgroundResource(R.drawable.regist_vcode_execu);
				setText(time / 1000 + textafter);
				setEnabled(false);
			}
		}
	}

	public TimerModifyPswTextView setTextAfter(String text1) {
		textafter = text1;
		return this;
	}

	public TimerModifyPswTextView setTextBefore(String text0) {
		textbefore = text0;
		setText(textbefore);
		return this;
	}

	public TimerModifyPswTextView setLenght(long l) {
		lenght = l;
		return this;
	}
}
