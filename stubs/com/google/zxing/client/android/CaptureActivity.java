/*
 * A stand-in for ZXing's CaptureActivity (the camera barcode scanner), not the real library. It
 * scans nothing: by itself it returns no scan (RESULT_CANCELED); a scan result (RESULT_OK with
 * the "SCAN_RESULT" extra) comes from whoever drives the run.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
	}
}
