/*
 * Contract for a bitmap transform plus a string key naming it.
 */
package com.velbedex.wadesport.app.ui.widget.roundedimageview;

import android.graphics.Bitmap;

public interface Transformation {

	public String key();

	public Bitmap transform(Bitmap source);
}
