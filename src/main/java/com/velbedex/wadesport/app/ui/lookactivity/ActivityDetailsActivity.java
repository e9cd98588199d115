package com.velbedex.wadesport.app.ui.lookactivity;

import android.content.Intent;
import android.os.Bundle;

import com.velbedex.wadesport.app.base.BaseFragmentActivity;

/**
 * Forwards the intent extras unchanged as fragment arguments; ActivityDetailsFragment2 reads the
 * key "id" from them.
 */
public class ActivityDetailsActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 Intent intent = getIntent(); 
		 Bundle bundle = intent.getExtras();
		 ActivityDetailsFragment2 fragment = new ActivityDetailsFragment2();
		 fragment.setArguments(bundle);
		 replaceFragment(fragment);
	}
}
