/*
 * Second step of pattern setup: the drawn pattern is hashed with Md5Utils and must equal the hash
 * that PointSetScreen saved under ENCODENINEPOINT. A match copies the hash to
 * ENCODENINEPOINTCONFIRM, the record PointValidationScreen checks later, and moves on to
 * GuideScreen. A mismatch shows a toast and marks the pattern view as wrong. The left button
 * returns to PointSetScreen to draw a new pattern.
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
import com.tool.utils.DataUtil;

public class PointConfirmScreen extends Activity implements View.OnClickListener {

	private CLockScreenView mPwdView;
	private Button btn_left, btn_right;
	private String encodedPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_point_confirm);

		btn_left = (Button) findViewById(R.id.con_point_btn_left);
		btn_left.setOnClickListener(this);
		btn_right = (Button) findViewById(R.id.con_point_btn_right);
		btn_right.setOnClickListener(this);

		mPwdView = (CLockScreenView) findViewById(R.id.con_point_clockview);
		mPwdView.setOnCompleteListener(new CLockScreenView.OnCompleteListener() {

			@Override
			public void onComplete(String mPassword) {
				String pwd = AppUtil.getRecord(PointConfirmScreen.this, "ENCODENINEPOINT");
				Md5Utils md5 = new Md5Utils();
				encodedPwd = md5.toMd5(mPassword, "");
				if (pwd.equals(encodedPwd)) {
					// Only this write makes the pattern usable for validation; until then only the
					// unconfirmed hash exists.
					AppUtil.saveRecord(PointConfirmScreen.this, "ENCODENINEPOINTCONFIRM", encodedPwd);
					DataUtil.showShortToast(PointConfirmScreen.this, "\ufffd\ufffd\ufffd\u00f3\u0279\ufffd");

					Intent intent = new Intent(PointConfirmScreen.this, GuideScreen.class);
					startActivity(intent);
					finish();
				} else {
					DataUtil.showShortToast(PointConfirmScreen.this,
							"\ufffd\ufffd\ufffd\u01b2\ufffd\u04bb\ufffd\u00a3\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");

					mPwdView.markError();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.con_point_btn_left:
			intent = new Intent(this, PointSetScreen.class);
			startActivity(intent);
			finish();
			break;
		}
	}
}
