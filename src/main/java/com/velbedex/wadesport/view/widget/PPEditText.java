/*
 * Labeled text input that inflates R.layout.pp_edittext and pairs a TextView label with a
 * ClearEditText. initAttrs copies XML attributes into fields, then initViews inflates the layout
 * and applies the label, hint, width, background and input type. The chosen PPInputType sets the
 * keyboard class and a maximum length, and setInputType applies them again. getText returns the
 * current entry as a String.
 */
package com.velbedex.wadesport.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbedex.wadesport.R;

public class PPEditText extends LinearLayout {

    /**
     * The order matters: the inputType XML attribute is stored as an index into values(), so PHONE
     * is 0, PASSWORD is 4 and ANY is 7. Reordering the values changes which type each XML value
     * picks.
     */
    public enum PPInputType {
        PHONE, EMAIL, CAPTCHA, IDENTIFIER, PASSWORD, BANK_CARD, PAY_NUMBER, ANY
    }

    public TextView mTextView;

    public ClearEditText mEditText;

    public LinearLayout mLinearLayout;

    private PPInputType mInputType = PPInputType.ANY;
    /**
     * In pixels; 0 means unset and leaves the layout's own width.
     */
    private float mLabelWidth;
    private CharSequence mHint;
    private CharSequence mLabel;

    private Drawable mBackgroundDrawable;

    public PPEditText(Context context) {
        super(context);
        initViews(context);
    }

    public PPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initViews(context);
    }

    public PPEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
        initViews(context);
    }

    public void setLabel(CharSequence label) {
        mLabel = label;
        mTextView.setText(mLabel);
    }

    public void setLabelWidth(float width) {
        mLabelWidth = width;
        // Truncates to whole pixels, so 120.7 becomes 120.
        mTextView.setWidth((int) mLabelWidth);
    }

    public void setHint(CharSequence hint) {
        mHint = hint;
        mEditText.setHint(mHint);
    }

    public String getText() {
        // Empty input gives an empty string.
        return mEditText.getText().toString();
    }

    public void setInputType(PPInputType inputType) {
        mInputType = inputType;
        // Rebuilds the input class and length filter immediately for the new type.
        initViewAttrsByInputType();
    }

    public PPInputType getInputType() {
        return mInputType;
    }

    private void initViews(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The views must be found before the setters below, which use them.
        mInflater.inflate(R.layout.pp_edittext, this);

        mTextView = (TextView) findViewById(R.id.textview);
        mEditText = (ClearEditText) findViewById(R.id.edittext);
        mLinearLayout = (LinearLayout) findViewById(R.id.container);

        setLabel(mLabel);
        setHint(mHint);
        // Only a positive width from XML overrides the layout's width.
        if (mLabelWidth > 0) {
            setLabelWidth(mLabelWidth);
        }
        if (mBackgroundDrawable != null) {
            mLinearLayout.setBackground(mBackgroundDrawable);
        }

        initViewAttrsByInputType();
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ppedittext);

            mLabel = ta.getText(R.styleable.ppedittext_label);
            // getDimension converts the XML dimension to pixels, so dp values are scaled for the
            // screen.
            mLabelWidth = ta.getDimension(R.styleable.ppedittext_labelWidth, 0);
            mHint = ta.getText(R.styleable.ppedittext_hint);
            int i = ta.getInt(R.styleable.ppedittext_inputType, PPInputType.ANY.ordinal());
            // An XML value outside 0..7 makes values()[i] throw ArrayIndexOutOfBoundsException.
            mInputType = PPInputType.values()[i];
            mBackgroundDrawable = ta.getDrawable(R.styleable.ppedittext_backgroundDrawable);
            ta.recycle();
        }
    }

    /**
     * Each type sets a keyboard class and replaces all filters on the edit text with a single
     * length filter, so any earlier filters are dropped.
     */
    private void initViewAttrsByInputType() {
        if (PPInputType.PHONE.equals(mInputType)) {
            mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            // Phone keypad, at most 11 characters.
            InputFilter[] filter = { new InputFilter.LengthFilter(11) };
            mEditText.setFilters(filter);
        } else if (PPInputType.EMAIL.equals(mInputType)) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            InputFilter[] filter = { new InputFilter.LengthFilter(50) };
            mEditText.setFilters(filter);
        } else if (PPInputType.CAPTCHA.equals(mInputType)) {
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Up to 6 digits.
            InputFilter[] filter = { new InputFilter.LengthFilter(6) };
            mEditText.setFilters(filter);
        } else if (PPInputType.IDENTIFIER.equals(mInputType)) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            // Plain text capped at 18 characters.
            InputFilter[] filter = { new InputFilter.LengthFilter(18) };
            mEditText.setFilters(filter);
        } else if (PPInputType.PASSWORD.equals(mInputType)) {
            // Masked text of up to 20 characters.
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            InputFilter[] filter = { new InputFilter.LengthFilter(20) };
            mEditText.setFilters(filter);
        } else if (PPInputType.ANY.equals(mInputType)) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            // General text capped at 200 characters.
            InputFilter[] filter = { new InputFilter.LengthFilter(200) };
            mEditText.setFilters(filter);
        } else if (PPInputType.BANK_CARD.equals(mInputType)) {
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Digits only, up to 19.
            InputFilter[] filter = { new InputFilter.LengthFilter(19) };
            mEditText.setFilters(filter);
        } else if (PPInputType.PAY_NUMBER.equals(mInputType)) {
            // A decimal point is allowed, with at most 4 characters in total, for example "99.5".
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            InputFilter[] filter = { new InputFilter.LengthFilter(4) };
            mEditText.setFilters(filter);
        }
    }
}
