/*
 * Shows the text passed under the "tips" extra, with an OK label that closes the screen.
 */
package com.bradelor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class TipActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tips = getIntent().getStringExtra("tips");
		setContentView(R.layout.activity_tip);

		TextView tvTips = (TextView) findViewById(R.id.tv_tips);
		tvTips.setText(tips + "");
		TextView tvOk = (TextView) findViewById(R.id.tv_ok);
		// Closing is the only action; nothing is returned to the caller.
		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}
}
