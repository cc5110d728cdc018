/*
 * Handles account login: the entered name and password are sent in a background request, and a
 * JSON reply with backcode 1 stores the token, name, optional password and user id before opening
 * WebScreen. Check boxes persist the remember-password and auto-login choices as string records,
 * and a saved auto-login flag plus a token skips the form. Third-party platform results arrive
 * through the PlatformActionListener callbacks and are forwarded as messages to a main-thread
 * handler.
 */
package com.miravex.screen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.miravex.model.LoginInfo;
import com.miravex.util.AppUtil;
import com.tool.utils.DataUtil;
import com.tool.utils.HttpService;
import com.tool.utils.StrUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginScreen extends Activity implements View.OnClickListener, PlatformActionListener {

	/**
	 * These are the what codes for handler messages. The three auth codes come from the platform
	 * callbacks, and MSG_USERID_FOUND comes from an already valid platform session.
	 */
	private static final int MSG_AUTH_CANCEL = 1;
	private static final int MSG_AUTH_ERROR = 2;
	private static final int MSG_AUTH_COMPLETE = 3;
	private static final int MSG_USERID_FOUND = 4;

	private Button login_btn, btn_register, btn_forget, btn_yk;

	private TextView login_edit_account, login_edit_pwd;

	private String username, userpass;

	private Context context;

	private ProgressDialog progressDialog;

	private CheckBox rememberPass, autoLogin;

	String alias = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_login);

		DataUtil.start();

		context = this;

		login_edit_account = (EditText) findViewById(R.id.login_edit_account);
		login_edit_pwd = (EditText) findViewById(R.id.login_edit_pwd);

		login_btn = (Button) findViewById(R.id.login_btn_submit);
		login_btn.setOnClickListener(this);

		btn_register = (Button) findViewById(R.id.login_btn_regeist);
		btn_register.setOnClickListener(this);

		btn_forget = (Button) findViewById(R.id.login_btn_forget);
		btn_forget.setOnClickListener(this);

		btn_yk = (Button) findViewById(R.id.login_btnyk_submit);
		btn_yk.setOnClickListener(this);

		rememberPass = (CheckBox) findViewById(R.id.ls_ck_pass);
		rememberPass.setOnCheckedChangeListener(rememberPassListener);

		AppUtil.saveRecord(this, "rememberPass", "true");

		autoLogin = (CheckBox) findViewById(R.id.ls_ck_auto_login);
		autoLogin.setOnCheckedChangeListener(autoLoginListener);

		// Both conditions must hold: the record must be exactly "true" and a token from an earlier
		// successful login must be non-empty. onCreate still runs to the end after finish(), so
		// the SDK is initialised either way.
		if ("true".equals(AppUtil.getRecord(this, "autoLogin")) && StrUtils.isNotEmpty(AppUtil.getRecord(this, "token"))) {
			startNextActivity();
		}

		ShareSDK.initSDK(this);
	}

	private CompoundButton.OnCheckedChangeListener rememberPassListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (rememberPass.isChecked()) {
				AppUtil.saveRecord(LoginScreen.this, "rememberPass", "true");
			} else {
				AppUtil.saveRecord(LoginScreen.this, "rememberPass", "false");
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener autoLoginListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Turning auto-login on also checks rememberPass, which fires rememberPassListener and
			// so saves rememberPass as true too; turning it off leaves rememberPass as it is.
			if (autoLogin.isChecked()) {
				rememberPass.setChecked(true);
				AppUtil.saveRecord(LoginScreen.this, "autoLogin", "true");
			} else {
				AppUtil.saveRecord(LoginScreen.this, "autoLogin", "false");
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Refills the account field on every resume with the name saved after the last successful
		// login; a missing or empty record leaves the field untouched.
		String username = AppUtil.getRecord(this, "username");
		if (username != null && username.length() > 0) {
			login_edit_account.setText(username);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.login_btn_submit:
			login();
			break;
		case R.id.login_btnyk_submit:
			startNextActivity();
			break;
		case R.id.login_btn_regeist:
			intent = new Intent();
			intent.setClass(this, WebScreen2.class);
			intent.putExtra("serviceType", 2);
			startActivity(intent);
			break;
		case R.id.login_btn_forget:
			intent = new Intent();
			intent.setClass(this, WebScreen2.class);
			intent.putExtra("serviceType", 1);
			startActivity(intent);
			break;
		}
	}

	private void login() {
		username = login_edit_account.getText().toString().trim();
		userpass = login_edit_pwd.getText().toString().trim();
		// Both fields must be non-empty after trimming, so a password made only of spaces counts
		// as empty.
		if (username.length() > 0 && userpass.length() > 0) {
			LoginAsyncTask loginAsyncTask = new LoginAsyncTask();
			// The third argument is not read by doInBackground, which uses only args[0] and
			// args[1].
			loginAsyncTask.execute(username, userpass, this);
			// progressDialog is always assigned before onPostExecute runs, because that callback
			// is delivered on the main thread, which is still busy in this method. The final false
			// makes the dialog non-cancelable.
			progressDialog = ProgressDialog.show(this, null, "登录中", true, false);
		} else {
			DataUtil.Alert(this, "账户或密码为空，请输入");
		}
	}

	private class LoginAsyncTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPostExecute(Object result) {

			progressDialog.dismiss();

			// A null result and a body that Gson cannot parse both end in the same error toast;
			// only backcode 1 counts as success, and any other code shows the login-failure toast.
			if (result != null) {
				Gson gson = new Gson();
				LoginInfo info = null;
				try {
					info = gson.fromJson((String) result, LoginInfo.class);
				} catch (JsonSyntaxException e) {
					// 不是JSON，按返回信息错误处理
				}
				if (info == null) {
					DataUtil.showShortToast(LoginScreen.this, "返回信息错误!");
				} else if (info.getBackcode() == 1) {
					if (rememberPass.isChecked()) {
						AppUtil.saveRecord(context, "rememberPass", "true");
					}
					AppUtil.saveRecord(context, "token", info.getToken());
					AppUtil.saveRecord(context, "username", username);
					// The password is stored only while rememberPass is checked; otherwise an
					// empty string overwrites any earlier one.
					AppUtil.saveRecord(context, "userpass", rememberPass.isChecked() ? userpass : "");
					AppUtil.saveRecord(context, "userId", info.getId() + "");
					startNextActivity();
				} else {
					DataUtil.showShortToast(LoginScreen.this, "登录失败");
				}
			} else {
				DataUtil.showShortToast(LoginScreen.this, "返回信息错误!");
			}

			super.onPostExecute(result);
		}

		@Override
		protected Object doInBackground(Object... args) {
			Map<String, String> parmas = new HashMap<String, String>();
			String username = (String) args[0];
			String userpass = (String) args[1];
			parmas.put("username", username);
			parmas.put("userpass", userpass);
			// Runs off the main thread; onPostExecute casts the returned body to a String.
			return HttpService.get(parmas, "http://m.app.example/api/user.php?do=login");
		}
	}

	private void startNextActivity() {
		Intent intent = new Intent();
		intent.setClass(this, WebScreen.class);
		startActivity(intent);
		finish();
	}

	private void QQLogin() {
		Platform plat = ShareSDK.getPlatform(QQ.NAME);
		// An already valid session with a stored user id goes straight to MSG_USERID_FOUND without
		// contacting the platform.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (userId != null) {
				Message msg = new Message();
				msg.what = MSG_USERID_FOUND;
				handler.sendMessage(msg);
				return;
			}
		}
		// Otherwise this activity becomes the listener, and showUser(null) requests the user's
		// info, whose result returns through onComplete, onError or onCancel.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	private void SinaWeiboLogin() {
		Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (userId != null) {
				Message msg = new Message();
				msg.what = MSG_USERID_FOUND;
				handler.sendMessage(msg);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	/**
	* 显示QQ的个人信息
	*/
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// 获取用户信息
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			// The platform name and the result map travel together as an Object array;
			// handleMessage reads only the name and looks up the rest in the platform's stored
			// data.
			msg.obj = new Object[] { plat.getName(), res };
			handler.sendMessage(msg);
		}
	}

	/**
	* QQ登录失败
	*/
	public void onError(Platform plat, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}

	/**
	* 取消QQ登录
	*/
	public void onCancel(Platform plat, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	/**
	* 处理第三方授权结果
	*/
	Handler handler = new Handler() {
		// The handler is built with the no-argument constructor while the activity is constructed,
		// so handleMessage runs on the main thread whatever thread sent the message.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUTH_CANCEL: {
				DataUtil.showShortToast(context, "取消授权");
			}
				break;
			case MSG_AUTH_ERROR: {
				DataUtil.showShortToast(context, "授权失败");
			}
				break;
			case MSG_AUTH_COMPLETE: {
				DataUtil.showShortToast(context, "授权成功");
				Object[] objs = (Object[]) msg.obj;
				String name = (String) objs[0];
				String text = "";

				// 从数据库中拿数据
				Platform plat = ShareSDK.getPlatform(name);
				if (plat != null) {
					// 判断性别
					if (plat.getDb().getUserGender().equals("m")) {
						text += "性别：男；";
					} else {
						text += "性别：女；";
					}

					text += "头像地址：" + plat.getDb().getUserIcon();

					text += "用户名：" + plat.getDb().getUserName();

					text += "用户Id：" + plat.getDb().getUserId();
					// The collected details are only written to the log under the tag SSO; they
					// are not saved or shown.
					Log.e("SSO", text);
				}
			}
				break;
			case MSG_USERID_FOUND: {
				DataUtil.showShortToast(context, "已经授权");
			}
				break;
			}
		}
	};

}
