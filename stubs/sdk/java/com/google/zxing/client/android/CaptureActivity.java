// Stand-in for zxing's Barcode Scanner (CaptureActivity, the camera scan screen), which can't be had here: there
// is no camera; the screen shows its hint and closes on a tap or back.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView hint = new TextView(this);
		hint.setText("将二维码放入框内，即可自动扫描");
		hint.setGravity(Gravity.CENTER);
		hint.setOnClickListener(v -> finish());
		setContentView(hint);
	}
}
