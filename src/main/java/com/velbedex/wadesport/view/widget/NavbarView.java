/*
 * Title bar made of a left button, a title and a right button, each in its own container, inflated
 * from R.layout.navbar. Attribute values are read into fields first. initViews then inflates the
 * layout and pushes those fields onto the child views through the public setters, so the setters
 * work only after inflation. Each side can show either a drawable or text and can be hidden.
 * Clicks on a side's container and on its button both go to that side's single listener.
 */
package com.velbedex.wadesport.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbedex.wadesport.R;

public class NavbarView extends LinearLayout {
    /**
     * Public so callers can reach the child views directly; assigned in initViews.
     */
    public Button mLeftButton;
    public Button mRightButton;
    public TextView mTitleText;
    public LinearLayout mLeftView;
    public LinearLayout mRightView;
    public LinearLayout mTitleView;

    /**
     * 0 means no drawable; set from XML attributes, or left at 0 by the code-only constructor.
     */
    private int mLeftDrawableResId = 0;
    private int mRightDrawableResId = 0;

    private boolean mLeftHidden = false;
    private boolean mRightHidden = false;

    private CharSequence mTitle = "";

    private NavbarClickListener mLeftClickListener;
    private NavbarClickListener mRightClickListener;

    public NavbarView(Context context) {
        super(context);
        // With no attributes there are no drawables, both sides are visible and the title is
        // empty.
        initViews(context);
    }

    public NavbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initViews, which applies the stored values to the freshly
        // inflated views.
        initAttrs(attrs);
        initViews(context);
    }

    @TargetApi(11)
    public NavbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
        initViews(context);
    }

    public void setLeftDrawable(int resId) {
        // Clears any text so the button shows only the icon; a resId of 0 removes the drawable.
        mLeftButton.setText("");
        mLeftDrawableResId = resId;
        mLeftButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setRightDrawable(int resId) {
        mRightButton.setText("");
        mRightDrawableResId = resId;
        // Places the icon to the right of the button's text area.
        mRightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setLeftHidden(boolean hidden) {
        mLeftHidden = hidden;
        if (hidden) {
            // INVISIBLE rather than GONE keeps this side's space in the layout.
            mLeftView.setVisibility(INVISIBLE);
        } else {
            mLeftView.setVisibility(VISIBLE);
        }
    }

    public void setRightHidden(boolean hidden) {
        mRightHidden = hidden;
        if (hidden) {
            mRightView.setVisibility(INVISIBLE);
        } else {
            mRightView.setVisibility(VISIBLE);
        }
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        mTitleText.setText(title);
    }

    public void setRightTitle(CharSequence title) {
        // Removes any icon and forces the button visible, though a hidden right container still
        // hides it.
        mRightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRightButton.setText(title);
        mRightButton.setVisibility(VISIBLE);
    }

    public void setLeftTitle(CharSequence title) {
        mLeftButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mLeftButton.setText(title);
        mLeftButton.setVisibility(VISIBLE);
    }

    public void setTitle(int resId) {
        mTitle = getResources().getString(resId);
        mTitleText.setText(mTitle);
    }

    public void setLeftItemClickListerner(NavbarClickListener listener) {
        mLeftClickListener = listener;
        // Both the container and the button call the listener, so a tap anywhere on the left side
        // counts. The field is read at click time, so a later call replaces the handler, and the
        // listener must not be null.
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftClickListener.clickItem(v);
            }
        });
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftClickListener.clickItem(v);
            }
        });
    }

    public void setRightItemClickListerner(NavbarClickListener listener) {
        mRightClickListener = listener;
        // Same wiring as the left side, for the right container and button.
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightClickListener.clickItem(v);
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightClickListener.clickItem(v);
            }
        });
    }

    private void initViews(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views to the navbar, so the
        // findViewById calls below find them.
        mInflater.inflate(R.layout.navbar, this);

        mLeftButton = (Button) findViewById(R.id.navbar_left_button);
        mRightButton = (Button) findViewById(R.id.navbar_right_button);
        mTitleText = (TextView) findViewById(R.id.navbar_title_text);

        mLeftView = (LinearLayout) findViewById(R.id.navbar_left_container);
        mRightView = (LinearLayout) findViewById(R.id.navbar_right_container);
        mTitleView = (LinearLayout) findViewById(R.id.navbar_title_container);

        // Applies the values from initAttrs, or the field defaults, now that the child views
        // exist.
        setLeftDrawable(mLeftDrawableResId);
        setRightDrawable(mRightDrawableResId);
        setLeftHidden(mLeftHidden);
        setRightHidden(mRightHidden);
        setTitle(mTitle);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.navbar);
            // Without an XML value, the left side shows R.drawable.nav_bar_back and the right side
            // has no icon.
            mLeftDrawableResId = ta.getResourceId(R.styleable.navbar_leftDrawable, R.drawable.nav_bar_back);
            mRightDrawableResId = ta.getResourceId(R.styleable.navbar_rightDrawable, 0);
            mLeftHidden = ta.getBoolean(R.styleable.navbar_leftHidden, false);
            mRightHidden = ta.getBoolean(R.styleable.navbar_rightHidden, false);
            // Null when the attribute is absent; initViews then passes that null to setTitle.
            mTitle = ta.getText(R.styleable.navbar_title);
            // Recycled only after all values have been copied out.
            ta.recycle();
        }
    }

    public interface NavbarClickListener {
        public void clickItem(View v);
    }
}
