package com.jalvirex.entertainment.ghostdetectorar;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Shows the layout that the subclass names and the options menu.
 */
public abstract class MyBaseActivity extends Activity {

	protected abstract int getLayoutRes();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutRes());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

}
