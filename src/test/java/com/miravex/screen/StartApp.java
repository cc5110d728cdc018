package com.miravex.screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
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
 * StartScreen is launched, and each screen it opens is started in turn; what they show is printed.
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
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Intent next;
			while ((next = shadowOf(screen).getNextStartedActivity()) != null && next.getComponent() != null) {
				System.out.println(screen.getClass().getSimpleName() + " opens " + next.getComponent().getShortClassName());
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
			System.out.println(screen.getClass().getSimpleName() + " loads " + shadowOf((android.webkit.WebView) screen.findViewById(R.id.ws_webview)).getLastLoadedUrl());
			Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("and offers: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
		} finally {
			backend.stop();
		}
	}
}
