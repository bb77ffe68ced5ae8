/*
 * Base for the app's Robolectric tests: before each test it resets the shared Global fields and
 * starts a LocalServer, which stopServer stops afterwards. The helpers drive the app as a user
 * would, tapping rows, picking menu items and starting the activity a screen asked for from the
 * intent it recorded. waitFor polls a condition while letting queued main-looper work and
 * background threads run.
 */
package com.brisanix.zjb_release;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** Starts the local server of stubs/ for each test, as a fresh process would find the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected LocalServer server;

	@Before
	public void startServer() throws Exception {
		// Global's fields are static, so values left by an earlier test in the same run would
		// otherwise carry into this one.
		Global.is_network = false;
		Global.need_update = false;
		Global.newVerCode = -1;
		Global.newVerName = "";
		server = new LocalServer().start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// Up to 300 rounds of 50 ms, about 15 seconds; each round runs the main looper's queued
		// tasks, such as AsyncTask results, then sleeps so background threads can progress.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Checked once more after the loop, so a condition met in the last round passes and a
		// timeout fails with the message what.
		assertTrue(what, done.getAsBoolean());
	}

	/** The list screen, started as the launcher starts it, once its list is filled. */
	protected static ActivityController<IntruActivity> startList() throws InterruptedException {
		ActivityController<IntruActivity> c = Robolectric.buildActivity(IntruActivity.class).setup();
		ListView list = c.get().findViewById(R.id.list);
		waitFor("the list fills", () -> list.getAdapter() != null);
		return c;
	}

	protected static View row(Activity activity, int position) {
		ListView list = activity.findViewById(R.id.list);
		// A null convertView makes the adapter build a fresh row, not attached to the list, whose
		// texts can be read and whose views can be clicked.
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps a row of the list and starts the detail page with the intent the list made. */
	protected static ActivityController<DetailActivity> openDetail(Activity list, int position) {
		ListView view = list.findViewById(R.id.list);
		// performItemClick calls the list's item-click listener; the intent it starts is recorded
		// on the activity's shadow for start to pick up.
		view.performItemClick(row(list, position), position, position);
		return start(DetailActivity.class, list);
	}

	/** Starts the activity that `from` asked for, with its intent. */
	protected static <T extends Activity> ActivityController<T> start(Class<T> type, Activity from) {
		// getNextStartedActivity takes the intent out of the shadow's queue, so each started
		// activity can be taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Picks the options-menu item of that title, as a user would. */
	protected static void menu(Activity activity, String title) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// getTitle returns a CharSequence, so contentEquals compares its characters with the
			// String.
			if (title.contentEquals(item.getTitle())) {
				activity.onOptionsItemSelected(item);
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	protected static void waitForToast(String message) throws InterruptedException {
		waitFor("toast " + message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
	}
}
