/*
 * Robolectric tests of LoginScreen against BackendServer, which Screens starts on the proxy port
 * so that the screen's requests reach it. They cover a successful login that stores token,
 * username, userpass and userId and passes the token on to WebScreen, auto login from a saved
 * token, the failure and error toasts, the empty-field alert, the guest, register and forget
 * buttons, and the stored check box choices. Each test starts from a fresh LoginScreen built in
 * setUp, and tearDown stops the backend only if that test started one.
 */
package com.miravex.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.miravex.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	private BackendServer backend;

	private ActivityController<LoginScreen> controller;

	private LoginScreen activity;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(LoginScreen.class).setup();
		activity = controller.get();
		// without auto login the form stays open
		assertNull(nextStarted());
	}

	@After
	public void tearDown() {
		if (backend != null) {
			backend.stop();
		}
	}

	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Fills both fields and clicks submit; any request the click starts is awaited by the caller.
	 */
	private void submit(String account, String password) throws Exception {
		((EditText) activity.findViewById(R.id.login_edit_account)).setText(account);
		((EditText) activity.findViewById(R.id.login_edit_pwd)).setText(password);
		activity.findViewById(R.id.login_btn_submit).performClick();
	}

	@Test
	public void knownUserLogsInAndPortalCarriesToken() throws Exception {
		backend = Screens.startBackend();
		((CheckBox) activity.findViewById(R.id.ls_ck_pass)).setChecked(true);
		// the query carries the name and password url-encoded
		submit("影迷", "看 电影&1");
		// peek leaves the intent queued, so nextStarted can still take it below.
		Screens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent intent = nextStarted();
		assertEquals(WebScreen.class.getName(), intent.getComponent().getClassName());
		String token = AppUtil.getRecord(activity, "token");
		// Only the token's length is asserted, since its value comes from the backend.
		assertEquals(32, token.length());
		assertEquals("影迷", AppUtil.getRecord(activity, "username"));
		assertEquals("看 电影&1", AppUtil.getRecord(activity, "userpass"));
		assertEquals("1002", AppUtil.getRecord(activity, "userId"));

		// The intent from the login is replayed into WebScreen, which must load the portal URL
		// with the stored token appended.
		WebScreen web = Robolectric.buildActivity(WebScreen.class, intent).setup().get();
		assertEquals("http://m.portal.example?app_token=" + token,
				shadowOf((WebView) web.findViewById(R.id.ws_webview)).getLastLoadedUrl());

		// without remember password the password is not kept
		((CheckBox) activity.findViewById(R.id.ls_ck_pass)).setChecked(false);
		// The first intent was already taken by nextStarted, so this wait is for a new one.
		submit("demo", "demo123");
		Screens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("1001", AppUtil.getRecord(activity, "userId"));
		// The password saved by the first login is now "", so an unchecked box clears it.
		assertEquals("", AppUtil.getRecord(activity, "userpass"));
	}

	@Test
	public void autoLoginWithSavedTokenGoesOnToPortal() {
		AppUtil.saveRecord(activity, "autoLogin", "true");
		// autoLogin alone is not enough: with no token, the new screen starts nothing.
		assertNull(shadowOf(Robolectric.buildActivity(LoginScreen.class).setup().get()).getNextStartedActivity());

		AppUtil.saveRecord(activity, "token", "abc");
		LoginScreen again = Robolectric.buildActivity(LoginScreen.class).setup().get();
		assertEquals(WebScreen.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void wrongPasswordToastsFailure() throws Exception {
		backend = Screens.startBackend();
		submit("demo", "wrong");
		Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		// The failed login must leave the token unset.
		assertEquals("", AppUtil.getRecord(activity, "token"));
	}

	@Test
	public void noAnswerOrWebPageToastsError() throws Exception {
		// No backend is running yet, so the request fails; the test expects the same error toast
		// as for an HTML answer.
		submit("demo", "demo123");
		Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("返回信息错误!", ShadowToast.getTextOfLatestToast());

		// reset clears the earlier toast so that the next wait is for a new one.
		ShadowToast.reset();
		HttpServer page = Screens.startWebPage();
		try {
			submit("demo", "demo123");
			Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("返回信息错误!", ShadowToast.getTextOfLatestToast());
		} finally {
			page.stop(0);
		}
		assertNull(nextStarted());
	}

	@Test
	public void emptyFieldAlerts() throws Exception {
		// A password of only a space counts as empty.
		submit("demo", " ");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("账户或密码为空，请输入", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(nextStarted());
	}

	@Test
	public void guestEntryOpensPortal() {
		activity.findViewById(R.id.login_btnyk_submit).performClick();
		assertEquals(WebScreen.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void registerAndForgetOpenTheirPages() {
		String[][] pages = { { "注册", "http://m.cinema.example/regist.html" }, { "忘记密码", "http://m.cinema.example/forget.html" } };
		int[] buttons = { R.id.login_btn_regeist, R.id.login_btn_forget };
		for (int i = 0; i < 2; i++) {
			activity.findViewById(buttons[i]).performClick();
			Intent intent = nextStarted();
			assertEquals(WebScreen2.class.getName(), intent.getComponent().getClassName());
			// serviceType is 2 for register and 1 for forget.
			assertEquals(2 - i, intent.getIntExtra("serviceType", 0));

			WebScreen2 page = Robolectric.buildActivity(WebScreen2.class, intent).setup().get();
			assertEquals(pages[i][0], ((TextView) page.findViewById(R.id.ws2_tv_title)).getText().toString());
			assertEquals(pages[i][1], shadowOf((WebView) page.findViewById(R.id.ws2_webview)).getLastLoadedUrl());
			page.findViewById(R.id.ws2_btn_left).performClick();
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void checkBoxesRecordChoices() {
		CheckBox pass = activity.findViewById(R.id.ls_ck_pass);
		CheckBox auto = activity.findViewById(R.id.ls_ck_auto_login);
		auto.setChecked(true);
		// Checking auto login also checks remember password, and both choices are stored as the
		// strings "true" and "false".
		assertTrue(pass.isChecked());
		assertEquals("true", AppUtil.getRecord(activity, "autoLogin"));
		assertEquals("true", AppUtil.getRecord(activity, "rememberPass"));

		auto.setChecked(false);
		pass.setChecked(false);
		assertEquals("false", AppUtil.getRecord(activity, "autoLogin"));
		assertEquals("false", AppUtil.getRecord(activity, "rememberPass"));
	}

	@Test
	public void resumeFillsSavedUserName() {
		AppUtil.saveRecord(activity, "username", "demo");
		// Pausing and resuming must fill the saved username back into the account field.
		controller.pause().resume();
		assertEquals("demo", ((EditText) activity.findViewById(R.id.login_edit_account)).getText().toString());
	}
}
