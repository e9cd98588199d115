/*
 * Adds nothing to CircleImageView and draws the same circular clip under another name.
 */
package com.velbedex.wadesport.app.ui.widget.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像：与CircleImageView一样把图裁成圆形再画
 */
public class RoundImageView extends CircleImageView {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
