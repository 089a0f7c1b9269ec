package com.dtr.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QR capture library's camera screen, which is not rebuilt here: there is no
 * camera. It answers at once with what the intent's "result" extra holds (nothing when started
 * plainly, so the caller sees a cancel), the way the real screen returns a decoded text.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String result = getIntent().getStringExtra("result");
		if (result == null) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("result", result));
		}
		finish();
	}
}
