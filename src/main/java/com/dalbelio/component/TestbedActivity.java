/*
 * Activity that only shows the testbed_layout view and has no behaviour of its own.
 */
package com.dalbelio.component;

import android.app.Activity;
import android.os.Bundle;

import com.dalbelio.R;

public class TestbedActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testbed_layout);
	}
}
