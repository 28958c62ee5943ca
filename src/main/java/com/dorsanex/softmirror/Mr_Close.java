/*
 * Shows a close-confirmation screen. The OK button sends the task to the background, finishes the
 * activity and ends the process, while cancel only finishes this screen. Unless Inter_V.adoff is
 * set, one medium-rectangle banner is held in the static Inter_V.closeadView and shared across
 * instances: onPause destroys it and clears the field, and onResume then builds and loads a new
 * one.
 */
package com.dorsanex.softmirror;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dorsanex.softmirror.data.Inter_V;

public class Mr_Close extends Activity {

	Button btn_ok, btn_cancel;
	LinearLayout ly_googlead;

	View.OnClickListener btn_ok_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The task is moved to the background first, then System.exit ends the whole process
			// rather than just this activity.
			Mr_Close.this.moveTaskToBack(true);
			finish();
			System.exit(0);
		}
	};

	View.OnClickListener btn_cancel_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ly_pop_close);

		btn_ok = findViewById(R.id.btn_close_ok);
		btn_cancel = findViewById(R.id.btn_close_cancel);
		ly_googlead = findViewById(R.id.ly_close_ad);

		btn_ok.setOnClickListener(btn_ok_listener);
		btn_cancel.setOnClickListener(btn_cancel_listener);

		initAds();
	}

	private void initAds() {
		if (Inter_V.adoff) {
			ly_googlead.setVisibility(View.GONE);
		} else {
			// A banner still held in the static field is re-attached without a new ad request; a
			// new banner is built and loaded only when the field is null.
			if (Inter_V.closeadView == null) {
				Inter_V.closeadView = new AdView(this);
				Inter_V.closeadView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				Inter_V.closeadView.setAdSize(AdSize.MEDIUM_RECTANGLE);

				ly_googlead.addView(Inter_V.closeadView);

				AdRequest adRequest = new AdRequest.Builder().build();
				Inter_V.closeadView.loadAd(adRequest);
			} else {
				ly_googlead.addView(Inter_V.closeadView);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a pause cleared the banner, the emptied view is taken out and a new one is shown.
		if (Inter_V.closeadView == null) {
			ly_googlead.removeAllViews();
			initAds();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The shared banner is cleared here, so a later onCreate or onResume builds and loads a
		// new one.
		if (Inter_V.closeadView != null) {
			Inter_V.closeadView.removeAllViews();
			Inter_V.closeadView.destroy();
			Inter_V.closeadView = null;
		}
	}
}
