/*
 * Shows the course search screen by handing a new LookingCourseFragment to the base class's
 * replaceFragment when the activity is created.
 */
package com.velbedex.wadesport.app.ui.lookcourse;

import android.os.Bundle;

import com.velbedex.wadesport.app.base.BaseFragmentActivity;

/*
 * 找课程
 * 
 */
public class LookingCourseActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//将看课程界面放入
		replaceFragment(new LookingCourseFragment());
	}
}
