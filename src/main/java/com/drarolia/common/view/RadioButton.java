/*
 * A toggle view built on RelativeLayout: an image centered near the top, a label at the bottom
 * and, when rb_counter is set, a count badge at the right. The two-argument constructor builds
 * these children from custom_attr XML attributes. Each click flips checked, updateBg shows bgs[1]
 * or bgs[0] on the image, updateTextColor recolors the label, and the listener gets rb_id and the
 * new state. The other constructors build no children, so the setters and updates need a view made
 * by the two-argument one, as XML inflation does.
 */
package com.drarolia.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarolia.R;

public class RadioButton extends RelativeLayout {
	private boolean checked = false;
	private boolean counter = false;
	/**
	 * Image background resource ids: index 0 for unchecked, index 1 for checked.
	 */
	private int[] bgs = new int[2];
	private ImageView btn_image;
	private MyTextView tv_text;
	private MyTextView count_text;
	/**
	 * The rb_id resource, or -1 when absent; passed to the listener as is.
	 */
	private int id;

	public RadioButton(Context context) {
		super(context);
	}

	public RadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Margins are in pixels: the image sits 10 px below the top, the label 10 px above the
		// bottom.
		param.setMargins(0, 10, 0, 0);
		param2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		param2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		param2.setMargins(0, 5, 0, 10);

		btn_image = new ImageView(context);
		tv_text = new MyTextView(context);
		btn_image.setLayoutParams(param);
		tv_text.setLayoutParams(param2);
		addView(btn_image);
		addView(tv_text);

		// indices into R.styleable.custom_attr
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.custom_attr);
		// The badge exists only when rb_counter is true; otherwise count_text stays null and
		// updateCounter does nothing.
		counter = array.getBoolean(R.styleable.custom_attr_rb_counter, false);
		if (counter) {
			RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

			count_text = new MyTextView(context);
			count_text.setLayoutParams(param3);
			addView(count_text);

			count_text.setGravity(Gravity.CENTER);
			count_text.setTextColor(getResources().getColor(R.color.white));
			count_text.setTextSize(10);
			count_text.setVisibility(View.GONE);
			count_text.setBackgroundResource(R.drawable.ic_msg_new);
		}
		// A string resource id in rb_text takes precedence over a literal string.
		int textResId = array.getResourceId(R.styleable.custom_attr_rb_text, 0);
		if (textResId > 0) {
			tv_text.setText(array.getResources().getString(textResId));
		} else {
			tv_text.setText(array.getString(R.styleable.custom_attr_rb_text));
		}
		tv_text.setTextSize(array.getFloat(R.styleable.custom_attr_rb_textSize, 12f));
		tv_text.setTextColor(array.getColor(R.styleable.custom_attr_rb_textColor, R.color.b_normal_color));
		id = array.getResourceId(R.styleable.custom_attr_rb_id, -1);
		if (id != -1)
			setId(id);
		checked = array.getBoolean(R.styleable.custom_attr_rb_checked, false);
		// Both fall back to color resources, which setBackgroundResource also accepts.
		bgs[0] = array.getResourceId(R.styleable.custom_attr_rb_normalBg, R.color.b_normal_color);
		bgs[1] = array.getResourceId(R.styleable.custom_attr_rb_checkedBg, R.color.b_select_color);
		updateBg();
		updateTextColor();

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles, so clicking a checked view unchecks it; this view clears no other
				// button.
				checked = !checked;
				updateBg();
				updateTextColor();
				if (onCheckedChangedListener != null) {
					onCheckedChangedListener.onCheckedChaged(id, checked);
				}
			}
		});

		array.recycle();
	}

	public void setText(String str) {
		tv_text.setText(str);
	}

	/**
	 * Takes a color value, not a resource id; the next setChecked or click replaces it.
	 */
	public void setTextColor(int resource) {
		tv_text.setTextColor(resource);
	}

	public void setTextSize(float size) {
		tv_text.setTextSize(size);
	}

	/**
	 * Unlike a click, this does not notify the listener.
	 */
	public void setChecked(boolean isChecked) {
		checked = isChecked;
		updateBg();
		updateTextColor();
	}

	/**
	 * Only stores the id; the image changes at the next setChecked or click.
	 */
	public void setCheckedBg(int id) {
		bgs[1] = id;
	}

	public void setUnCheckedBg(int id) {
		bgs[0] = id;
	}

	/**
	 * Builds no children; the third argument goes to RelativeLayout as its default style
	 * attribute.
	 */
	public RadioButton(Context context, AttributeSet attrs, int theme) {
		super(context, attrs, theme);
	}

	private void updateBg() {
		if (checked) {
			btn_image.setBackgroundResource(bgs[1]);
		} else {
			btn_image.setBackgroundResource(bgs[0]);
		}
	}

	private void updateTextColor() {
		if (checked) {
			// Replaces any color from rb_textColor or setTextColor whenever the state
			// updates, including in the constructor.
			setTextColor(getResources().getColor(R.color.b_select_color));
		} else {
			setTextColor(getResources().getColor(R.color.b_normal_color));
		}
	}

	/**
	 * Shows the badge with str when it parses to a positive int and hides it for null, empty or
	 * values <= 0, e.g. "3" shows and "0" hides; non-numeric text makes Integer.parseInt throw
	 * NumberFormatException. Without rb_counter nothing happens.
	 */
	public void updateCounter(String str) {
		if (counter) {
			if (TextUtils.isEmpty(str) || Integer.parseInt(str) <= 0) {
				count_text.setVisibility(View.GONE);
				count_text.setText(str);
			} else {
				count_text.setVisibility(View.VISIBLE);
				count_text.setText(str);
			}
		}
	}

	public void setBg(int[] ids) {
		// Shorter arrays are ignored and entries past index 1 are unused; takes effect at the next
		// updateBg.
		if (ids.length >= 2) {
			bgs[0] = ids[0];
			bgs[1] = ids[1];
		}
	}

	private OnCheckedChangedListener onCheckedChangedListener;

	public void setOnCheckChangedListener(OnCheckedChangedListener l) {
		this.onCheckedChangedListener = l;
	}

	/**
	 * Fired only by clicks, with rb_id and the state after toggling.
	 */
	public interface OnCheckedChangedListener {
		public void onCheckedChaged(int id, boolean isChecked);
	}

}
