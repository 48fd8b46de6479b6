/*
 * Inflates a title-bar layout into itself, paints it orange and shows only the slots whose styled
 * attributes are set: a left text, text-button or icon, right text or up to two right icons, and a
 * centre title. initView decides what each side gets, bindNavigateAction chooses between text and
 * icons for one side, and the bindTextView and bindImageView methods make a slot visible, fill it
 * and attach the click listener. That listener is the hosting Context itself when it implements
 * OnClickListener, so one handler receives clicks from every bound slot. The TypedArray is read
 * only during construction and is recycled at the end of initView.
 */
package com.drarolia.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarolia.R;

public class ActionBarLeftRightButton extends RelativeLayout {


    /**
     * With null attrs every attribute read returns null, so this class makes no slot visible.
     */
    public ActionBarLeftRightButton(Context context) {
        this(context, null);
    }

    public ActionBarLeftRightButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBarLeftRightButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The cast is unchecked, so asking for the wrong type fails with ClassCastException where the
     * caller assigns the result, not here.
     */
    public <T> T getView(int id) {
        return (T) this.findViewById(id);
    }


    /**
     * Inflation must come before the bind calls, because they look up child views inside the
     * inflated layout.
     */
    void initView(Context context, AttributeSet attrs) {
        // With attachToRoot true, inflate returns the root, so view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionbar_left_right_btn, this, true);
        setBackgroundResource(R.color.orange);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActionBarLeftRightButton);

        // When the Context is not a listener this stays null, and the slots are shown but this
        // class makes none of them clickable.
        OnClickListener onClickListener = null;
        if (context instanceof OnClickListener) {
            onClickListener = (OnClickListener) context;
        }
        // leftText fills title_left_text. When it is empty, the left side tries leftTextButton
        // in title_left_txtbutton and then leftIcon.
        String titleLeftText = typedArray.getString(R.styleable.ActionBarLeftRightButton_leftText);
        if (!TextUtils.isEmpty(titleLeftText)) {
            bindNavigateAction(view, true, typedArray, onClickListener, false);
        } else {
            bindNavigateAction(view, true, typedArray, onClickListener, true);
        }
        // Right side: rightText, otherwise the icons rightIconOne and rightIconTwo.
        bindNavigateAction(view, false, typedArray, onClickListener, false);

        // When titleText is empty, title_text is left as the layout defines it.
        String titleText = typedArray.getString(R.styleable.ActionBarLeftRightButton_titleText);
        if (!TextUtils.isEmpty(titleText)) {
            bindTextView((MyTextView) view.findViewById(R.id.title_text), titleText, onClickListener);
        }


        // Recycled only after the last attribute read; reading the array after this is not
        // allowed.
        typedArray.recycle();
    }

    /**
     * isLeftBtn matters only on the left, where it picks leftTextButton and the text-button slot instead
     * of leftText. The right side always reads rightText.
     */
    void bindNavigateAction(View view, boolean isLeft, TypedArray typedArray, OnClickListener onClickListener, boolean isLeftBtn) {
        // Text always beats icons on a side; for example, rightText "Save" together with
        // rightIconOne shows only title_right_text.
        String text;
        if (isLeftBtn) {
            text = typedArray.getString(isLeft ? R.styleable.ActionBarLeftRightButton_leftTextButton : R.styleable.ActionBarLeftRightButton_rightText);
        } else {
            text = typedArray.getString(isLeft ? R.styleable.ActionBarLeftRightButton_leftText : R.styleable.ActionBarLeftRightButton_rightText);
        }

        // A null or empty string counts as missing and falls through to the icons.
        if (!TextUtils.isEmpty(text)) {
            bindTextView(view, text, isLeft, onClickListener, isLeftBtn);
        } else {
            if (isLeft) {
                // leftIcon is read only when the left side has no text, and it always goes to
                // title_left_button.
                Drawable drawable = typedArray.getDrawable(R.styleable.ActionBarLeftRightButton_leftIcon);
                if (drawable != null) {
                    bindImageView(view, drawable, isLeft, onClickListener, false);
                }
            } else {
                // rightIconOne fills title_right_button_one and rightIconTwo fills title_right_button_two;
                // either or both may show.
                Drawable drawable = typedArray.getDrawable(R.styleable.ActionBarLeftRightButton_rightIconOne);
                if (drawable != null) {
                    bindImageView(view, drawable, isLeft, onClickListener, true);
                }
                drawable = typedArray.getDrawable(R.styleable.ActionBarLeftRightButton_rightIconTwo);
                if (drawable != null) {
                    bindImageView(view, drawable, isLeft, onClickListener, false);
                }
            }
        }
    }

    /**
     * Routes text to one of three slots; isLeftBtn is ignored on the right side.
     */
    void bindTextView(View view, String text, boolean isLeft, OnClickListener onClickListener, boolean isLeftBtn) {
        if (isLeft) {
            if (isLeftBtn) {
                bindTextView((MyTextView) view.findViewById(R.id.title_left_txtbutton), text, onClickListener);
            } else {
                bindTextView((MyTextView) view.findViewById(R.id.title_left_text), text, onClickListener);
            }
        } else {
            bindTextView((MyTextView) view.findViewById(R.id.title_right_text), text, onClickListener);
        }
    }

    /**
     * The view is made visible before it is filled. A null listener leaves any listener the view
     * already has in place.
     */
    void bindTextView(TextView textView, String text, OnClickListener onClickListener) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        if (onClickListener != null) {
            textView.setOnClickListener(onClickListener);
        }
    }

    /**
     * On the right, rightOrLeft true selects title_right_button_one and false selects
     * title_right_button_two; on the left the flag is ignored.
     */
    void bindImageView(View view, Drawable drawable, boolean isLeft, OnClickListener onClickListener, boolean rightOrLeft) {
        if (isLeft) {

            ImageButton imageButton = (ImageButton) view.findViewById(R.id.title_left_button);
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageDrawable(drawable);
            if (onClickListener != null) {
                imageButton.setOnClickListener(onClickListener);
            }
        } else {
            if (rightOrLeft) {
                ImageButton imageButton = (ImageButton) view.findViewById(R.id.title_right_button_one);
                imageButton.setVisibility(View.VISIBLE);
                imageButton.setImageDrawable(drawable);
                if (onClickListener != null) {
                    imageButton.setOnClickListener(onClickListener);
                }
            } else {
                ImageButton imageButton = (ImageButton) view.findViewById(R.id.title_right_button_two);
                imageButton.setVisibility(View.VISIBLE);
                imageButton.setImageDrawable(drawable);
                if (onClickListener != null) {
                    imageButton.setOnClickListener(onClickListener);
                }

            }

        }
    }

}
