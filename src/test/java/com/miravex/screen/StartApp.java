/*
 * Walks the app from StartScreen. It lets two seconds of main-looper time pass, then repeatedly
 * takes the screen's next started intent and builds that activity with it, logging in first when
 * the screen is LoginScreen. It stops when no explicit intent is left. The last screen must have a
 * ws_webview, whose loaded URL is printed; the first alert dialog is then awaited and printed, and
 * the backend is stopped in finally.
 */
package com.miravex.screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import backend.BackendServer;

/**
 * Starts the app in its host, as the README's start command does: the backend stand-in runs,
 * StartScreen is launched, and each screen it opens is started in turn; on LoginScreen the stand-in's
 * user demo logs in. What they show is printed.
 * Not a test (surefire's names leave it out): run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		BackendServer backend = Screens.startBackend();
		try {
			Activity screen = Robolectric.buildActivity(StartScreen.class).setup().get();
			System.out.println("StartScreen shows " + ((TextView) screen.findViewById(R.id.start_version)).getText());
			// idleFor advances the main looper's clock, so messages posted with a delay of up to
			// two seconds run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			while (true) {
				logIn(screen);
				Intent next = shadowOf(screen).getNextStartedActivity();
				// A null intent, or one without a component such as an implicit view intent, ends
				// the walk.
				if (next == null || next.getComponent() == null) {
					break;
				}
				System.out.println(screen.getClass().getSimpleName() + " opens " + next.getComponent().getShortClassName());
				// The next screen is built from the started intent, so it receives that intent's
				// extras.
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
			System.out.println(screen.getClass().getSimpleName() + " loads " + shadowOf((android.webkit.WebView) screen.findViewById(R.id.ws_webview)).getLastLoadedUrl());
			// Waits up to ten seconds for the dialog, running main-thread callbacks meanwhile.
			Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("and offers: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
		} finally {
			backend.stop();
		}
	}

	private static void logIn(Activity screen) throws InterruptedException {
		if (screen instanceof LoginScreen) {
			System.out.println("LoginScreen: demo logs in");
			((EditText) screen.findViewById(R.id.login_edit_account)).setText("demo");
			((EditText) screen.findViewById(R.id.login_edit_pwd)).setText("demo123");
			screen.findViewById(R.id.login_btn_submit).performClick();
			// peek keeps the intent queued for the loop's getNextStartedActivity.
			Screens.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		}
	}
}
