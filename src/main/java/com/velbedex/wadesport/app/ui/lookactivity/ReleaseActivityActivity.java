/*
 * Activity whose only content is a new ReleaseActivityFragment, installed through the base class's
 * replaceFragment when created.
 */
package com.velbedex.wadesport.app.ui.lookactivity;

import android.os.Bundle;

import com.velbedex.wadesport.app.base.BaseFragmentActivity;

public class ReleaseActivityActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new fragment is passed on every onCreate, including when savedInstanceState is
		// non-null.
		replaceFragment(new ReleaseActivityFragment());
	}
	
}
