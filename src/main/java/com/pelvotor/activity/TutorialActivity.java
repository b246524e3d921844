/*
 * Screen that shows the tutorial layout. A tap on its tutorial_iv view calls finish, which returns
 * to the screen before it.
 */
package com.pelvotor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pelvotor.R;

/**
 * One-time tutorial opened after the first sync: an image that closes the screen when tapped.
 */
public class TutorialActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);

		findViewById(R.id.tutorial_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
