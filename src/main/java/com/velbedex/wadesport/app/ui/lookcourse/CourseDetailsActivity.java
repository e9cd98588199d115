/*
 * Shows one course's details by passing the launching intent's extras, unchanged, as arguments to
 * a new CourseDetailsFragment. It finishes itself when a screen started with
 * Config.Course_requestCode returns result code 3001 and "isClose" is true.
 */
package com.velbedex.wadesport.app.ui.lookcourse;

import android.content.Intent;
import android.os.Bundle;

import com.velbedex.wadesport.app.base.BaseFragmentActivity;
import com.velbedex.wadesport.core.config.Config;

/**
 * 课程详情
 */
public class CourseDetailsActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		
		CourseDetailsFragment fragment = new CourseDetailsFragment();
		
		//传递信息
		fragment.setArguments(bundle);
		
		//显示课程详情Fragment
		replaceFragment(fragment);
		
	}
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 //返回结果要求关闭时结束当前页面
		 if(requestCode == Config.Course_requestCode && resultCode == 3001){
			 boolean isClose = data.getBooleanExtra("isClose", false);
			 if(isClose)
				 this.finish();
		 }
		// The base handling runs for every result, including one that closes this screen.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
