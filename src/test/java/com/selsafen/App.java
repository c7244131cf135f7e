package com.selsafen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.selsafen.sip.SipEngine;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app the way its launcher does, and the service that it asks for. */
public class App {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/** The launcher activity of the manifest, created, started and resumed. */
	@SuppressWarnings("unchecked")
	public static Activity launch() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		return Robolectric.buildActivity(launcher, launch).setup().get();
	}

	/** The activity that from started last, brought up as Android would. */
	public static <T extends Activity> T next(Activity from) throws Exception {
		return App.<T>nextController(from).get();
	}

	/** The controller of the activity that from started last, brought up as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> nextController(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		ActivityController<T> controller = Robolectric.buildActivity(
				(Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		return controller.setup();
	}

	/** Builds and starts the SipEngine that MainActivity asked for, as Android would. */
	public static SipEngine startEngine() {
		Intent intent = shadowOf(app()).getNextStartedService();
		return Robolectric.buildService(SipEngine.class, intent).create().startCommand(0, 1).get();
	}

	/** Clicks the button that shows text, as a person would. */
	public static void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found)
			if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
				view.performClick();
				return;
			}
		throw new AssertionError("no button " + text);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void await(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
