/*
 * Holds a message and a back-key flag, applies them when createLoadingDialog() inflates the
 * layout, and pushes later changes into the Dialog once it exists. Until that build, dialog is
 * null: the setters only store their value, dismiss() does nothing and show() needs the built
 * dialog.
 */
package com.drarolia.common.view.toast;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarolia.R;

/**
 * Loading dialog: a spinner with a message in the middle of the window. Set the message and
 * whether back may close it, then createLoadingDialog() builds it and show() shows it.
 */
public class TipsDialog {

	private Context context;
	private Dialog dialog;
	/**
	 * Empty by default, so a dialog built before setMsg shows no message text.
	 */
	private String msg = "";
	private boolean cancelable = true;

	public TipsDialog(Context context) {
		this.context = context;
	}

	/**
	 * Message under the spinner; also updates a dialog that is already built.
	 */
	public void setMsg(String msg) {
		this.msg = msg;
		if (dialog != null) {
			((TextView) dialog.findViewById(R.id.tips_dialog_msg)).setText(msg);
		}
	}

	/**
	 * "true" lets back close the dialog, any other value keeps it open until dismiss(). Also
	 * applies to a dialog that is already built.
	 */
	public void setCancelable(String isCancelable) {
		// Exact, case-sensitive match: null or "True" both give false.
		cancelable = "true".equals(isCancelable);
		if (dialog != null) {
			dialog.setCancelable(cancelable);
		}
	}

	public Dialog createLoadingDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.common_tips_dialog, null);
		TextView tips = (TextView) view.findViewById(R.id.tips_dialog_msg);
		tips.setText(msg);
		// Each call makes a new Dialog and drops the reference to any earlier one, which then gets
		// no setter updates or dismiss().
		dialog = new Dialog(context, R.style.ActionDialog);
		dialog.setCancelable(cancelable);
		// Only back follows cancelable; a touch outside never closes it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		return dialog;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public Dialog getDialog() {
		return dialog;
	}
}
