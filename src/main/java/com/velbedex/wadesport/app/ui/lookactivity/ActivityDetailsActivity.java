package com.velbedex.wadesport.app.ui.lookactivity;

import android.os.Bundle;

import com.velbedex.wadesport.app.base.BaseFragmentActivity;

/**
 * Forwards the intent extras unchanged as fragment arguments; ActivityDetailsFragment reads the
 * key "id" from them.
 */
public class ActivityDetailsActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 Bundle bundle = getIntent().getExtras();
		 ActivityDetailsFragment fragment = new ActivityDetailsFragment();
		 fragment.setArguments(bundle);
		 replaceFragment(fragment);
	}
}
