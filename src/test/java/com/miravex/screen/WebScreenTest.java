package com.miravex.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.miravex.util.AppUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import com.sun.net.httpserver.HttpServer;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {

	private BackendServer backend;

	@After
	public void tearDown() {
		if (backend != null) {
			backend.stop();
		}
	}

	private WebScreen start() {
		return Robolectric.buildActivity(WebScreen.class).setup().get();
	}

	/** Starts WebScreen and waits for its two checks with the backend to be answered. */
	private WebScreen startAndCheck() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		Screens.await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		long done = pool.getCompletedTaskCount();
		WebScreen activity = start();
		Screens.await(() -> pool.getCompletedTaskCount() >= done + 2);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private ShadowWebView webView(WebScreen activity) {
		return shadowOf((WebView) activity.findViewById(R.id.ws_webview));
	}

	@Test
	public void portalLoadsTokenUrlAndFollowsTheLoad() {
		AppUtil.saveRecord(RuntimeEnvironment.getApplication(), "token", "abc");
		WebScreen activity = start();
		ShadowWebView web = webView(activity);
		assertEquals("http://m.portal.example?app_token=abc", web.getLastLoadedUrl());

		// a link opens in the same WebView; the left button goes back once there is a page to go back to
		WebView view = (WebView) activity.findViewById(R.id.ws_webview);
		web.pushEntryToHistory(web.getLastLoadedUrl());
		activity.findViewById(R.id.ws_btn_left).performClick();
		assertEquals(0, web.getGoBackInvocations());
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://m.portal.example/film"));
		assertEquals("http://m.portal.example/film", web.getLastLoadedUrl());
		web.pushEntryToHistory(web.getLastLoadedUrl());
		activity.findViewById(R.id.ws_btn_left).performClick();
		assertEquals(1, web.getGoBackInvocations());

		ProgressBar pb = activity.findViewById(R.id.ws_progress);
		web.getWebChromeClient().onProgressChanged(view, 40);
		assertEquals(40, pb.getProgress());
		web.getWebChromeClient().onProgressChanged(view, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
		assertEquals(View.VISIBLE, pb.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, pb.getVisibility());
	}

	@Test
	public void shareHandsTitleUrlAndLogoFileToChooser() throws Exception {
		WebScreen activity = start();
		ShadowWebView web = webView(activity);
		web.getWebChromeClient().onReceivedTitle((WebView) activity.findViewById(R.id.ws_webview), "热映影片");
		activity.findViewById(R.id.ws_btn_right).performClick();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("热映影片", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String url = web.getLastLoadedUrl();
		assertEquals("【示例影院分享】：热映影片;【链接】：" + url, send.getStringExtra(Intent.EXTRA_TEXT));
		File logo = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(activity.getCacheDir(), "logo.png"), logo);
		byte[] head = Arrays.copyOf(Files.readAllBytes(logo.toPath()), 4);
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, head);
	}

	@Test
	public void pushAliasIsSetOnlyForValidUserId() {
		Context app = RuntimeEnvironment.getApplication();
		AppUtil.saveRecord(app, "userId", "10 01");
		start();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));

		AppUtil.saveRecord(app, "userId", "1001");
		start();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1001", app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
	}

	@Test
	public void aliasTimeoutIsSetAgainAMinuteLater() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		AppUtil.saveRecord(app, "userId", "1001");
		start();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));

		shadowOf(cm).setActiveNetworkInfo(network);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("1001", app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
	}

	@Test
	public void withdrawnAppKeyClosesPortal() throws Exception {
		backend = Screens.startBackend("withdrawn.appKeys=OTHER_KEY");
		assertFalse(startAndCheck().isFinishing());
		backend.stop();

		backend = Screens.startBackend("withdrawn.appKeys=OTHER_KEY,YOUR_APP_KEY");
		assertTrue(startAndCheck().isFinishing());
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		backend = Screens.startBackend();
		WebScreen activity = startAndCheck();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前版本号：1.0\n新版本号：1.1\n更新内容：\n修复已知问题，提升稳定性", shadowOf(dialog).getMessage().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(activity.getCacheDir(), apk.getParentFile());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/update.apk")), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void sameVersionIsNotOffered() throws Exception {
		backend = Screens.startBackend("version=1.0");
		startAndCheck();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void webPageAnswersAreIgnored() throws Exception {
		HttpServer page = Screens.startWebPage();
		try {
			assertFalse(startAndCheck().isFinishing());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			page.stop(0);
		}
	}

	@Test
	public void secondBackPressExits() {
		WebScreen activity = start();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
