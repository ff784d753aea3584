package com.belvinia.labi.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinia.labi.android.account.LaBiSettings;
import com.belvinia.labi.android.utility.CipherUtil;
import com.belvinia.stub.providers.PimProvider;
import com.belvinia.stub.server.CloudServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -B test-compile exec:exec@start), not a test: starts the stand-ins
 * (cloud server, contacts/calendar providers), runs the app from its launcher intent under
 * Robolectric, prints the screen it reaches and its visible texts, and writes that screen to
 * target/start-screen.png.
 * -Dstart.account=user:password (or START_ACCOUNT in the environment, which reaches it through mvn)
 * saves an account first, one the server knows too; -Dstart.lock=1234 (START_LOCK) sets a lock
 * password. By default a new user reaches the guide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	/** The service the launch started, created as Android would; StartTest destroys it. */
	public static ServiceController<? extends Service> service;

	@Test
	public void start() throws Exception {
		CloudServer server = startStandIns();
		try {
			String account = System.getProperty("start.account", System.getenv("START_ACCOUNT"));
			if (account != null) {
				String[] up = account.split(":", 2);
				server.store.addUser(up[0], up[1], up[0] + "@mail.example");
				saveAccount(up[0], up[1]);
			}
			String lock = System.getProperty("start.lock", System.getenv("START_LOCK"));
			if (lock != null) {
				LaBiSettings.setPasswordProtect(lock);
			}
			Activity screen = launch();
			System.out.println("Screen reached: " + screen.getClass().getName());
			for (String text : visibleTexts(screen)) {
				System.out.println("  " + text);
			}
			File png = new File("target/start-screen.png");
			screenshot(screen, png);
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/** The stand-in cloud server, and the phone's contacts and calendar providers (PimProvider). */
	public static CloudServer startStandIns() throws Exception {
		ProviderInfo info = new ProviderInfo();
		info.authority = PimProvider.AUTHORITIES;
		Robolectric.buildContentProvider(PimProvider.class).create(info);
		return CloudServer.start();
	}

	/** An account saved as a logon saves it (LaBiService.onAuthResult). */
	public static void saveAccount(String user, String password) {
		LaBiSettings.setUsername(user);
		LaBiSettings.setPassword(CipherUtil.scrambleString(password));
		LaBiSettings.setEncryptPw("1");
	}

	/**
	 * Runs the app from the launcher intent as Android would: the launcher activity, the service it
	 * starts, its splash timer, and on to the screen it opens, which is returned resumed.
	 */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ActivityInfo info = app.getPackageManager().resolveActivity(launcher, 0).activityInfo;
		launcher.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityController<? extends Activity> welcome = open(launcher);
		boolean resumed = !welcome.get().isFinishing();

		Intent started = shadowOf(app).getNextStartedService();
		service = Robolectric.buildService(Class.forName(started.getComponent().getClassName())
				.asSubclass(Service.class), started).create().startCommand(0, 1);

		// The splash timer (welcome_show_time) runs on its own thread: real time passes, and the
		// main looper's clock with it. It starts the next screen, then finishes: both are waited for.
		long wait = Long.parseLong(app.getString(R.string.welcome_show_time)) + 10000;
		for (long t = 0; (shadowOf(welcome.get()).peekNextStartedActivity() == null || !welcome.get().isFinishing())
				&& t < wait; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		Intent next = shadowOf(welcome.get()).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError(welcome.get().getClass().getSimpleName() + " opened no screen");
		}
		if (!welcome.get().isFinishing()) {
			throw new AssertionError(welcome.get().getClass().getSimpleName() + " stays open");
		}
		// The finishing activity pauses, the next resumes, then the first stops and is destroyed.
		if (resumed) {
			welcome.pause();
		}
		ActivityController<? extends Activity> screen = open(next);
		welcome.stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		return screen.get();
	}

	/** Creates and starts the activity the intent names, and resumes it unless it finished. */
	static ActivityController<? extends Activity> open(Intent intent) throws Exception {
		ActivityController<? extends Activity> c = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		c.create().start();
		if (!c.get().isFinishing()) {
			c.postCreate(null).resume().visible().windowFocusChanged(true);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/** Texts of the TextViews (buttons too) that are shown on the screen. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		addTexts(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void addTexts(View v, List<String> texts) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				addTexts(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG. */
	public static void screenshot(Activity activity, File png) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(png);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
