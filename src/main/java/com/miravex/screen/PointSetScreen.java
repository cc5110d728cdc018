/*
 * First step of pattern setup: each completed pattern is hashed and held in encodedPwd. The right
 * button saves that hash under ENCODENINEPOINT and opens PointConfirmScreen, while the left button
 * leaves without saving.
 */
package com.miravex.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.miravex.custom.CLockScreenView;
import com.miravex.util.AppUtil;
import com.miravex.util.Md5Utils;
import com.tool.utils.StrUtils;

public class PointSetScreen extends Activity implements View.OnClickListener {
	
	private CLockScreenView mPwdView;
	private Button btn_left, btn_right;
	private String encodedPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_point_set);
		
		btn_left = (Button) findViewById(R.id.set_point_btn_left);
		btn_left.setOnClickListener(this);
		btn_right = (Button) findViewById(R.id.set_point_btn_right);
		btn_right.setOnClickListener(this);

		mPwdView = (CLockScreenView) findViewById(R.id.set_point_clockview);
		mPwdView.setOnCompleteListener(new CLockScreenView.OnCompleteListener() {

			@Override
			public void onComplete(String mPassword) {
				if (StrUtils.isNotEmpty(mPassword)) {
					// The right button appears once a non-empty pattern is drawn. A later pattern
					// replaces encodedPwd, so the last one drawn is the one that gets saved.
					btn_right.setVisibility(View.VISIBLE);
				}
				Md5Utils md5 = new Md5Utils();
				encodedPwd = md5.toMd5(mPassword, "");
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.set_point_btn_left:
			finish();
			break;
		case R.id.set_point_btn_right:
			// Stops a click that comes before any pattern has been hashed, while encodedPwd is
			// still null.
			if (StrUtils.isNotEmpty(encodedPwd)) {
				AppUtil.saveRecord(this, "ENCODENINEPOINT", encodedPwd);
				
				intent = new Intent(this, PointConfirmScreen.class);
				startActivity(intent);
				finish();
			}
			break;
		}
	}
}
