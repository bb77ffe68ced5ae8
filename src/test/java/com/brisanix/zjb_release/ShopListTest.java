/*
 * Tests the shop list: filling it from the server, the per-category cache files that let a later
 * start show it without a server, where the logos come from, the three tabs, and the alerts when
 * loading fails. assertShows compares every row with the server's JSON for one category, with
 * categories 1 to 3 matching tabs and cache files 0 to 2.
 */
package com.brisanix.zjb_release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shop list, its tabs, its cache and the no-network alert. */
public class ShopListTest extends AppTestBase {

	private static void assertShows(IntruActivity activity, JSONArray shops) throws Exception {
		ListView list = activity.findViewById(R.id.list);
		assertEquals(shops.length(), list.getAdapter().getCount());
		for (int i = 0; i < shops.length(); i++) {
			View row = row(activity, i);
			assertEquals(shops.getJSONObject(i).getString("shop_name"), text(row, R.id.service));
			// Each row shows serve_times with a suffix: 12 gives 12 人拨打过.
			assertEquals(shops.getJSONObject(i).getString("serve_times") + " 人拨打过", text(row, R.id.service_time));
		}
	}

	@Test
	public void listFillsFromServerIsCachedAndShownOffline() throws Exception {
		IntruActivity activity = startList().get();
		assertTrue(activity.findViewById(R.id.service_life).isSelected());
		assertShows(activity, server.shops(1));
		for (int i = 0; i < 3; i++) {
			// Cache file i holds category i+1 exactly as the server sent it.
			assertEquals(server.shops(i + 1).toString(), activity.read("data_cache" + i + "data.bin"));
		}

		// logos: bundled, downloaded (and cached on external storage), or the placeholder
		ImageView bundled = row(activity, 0).findViewById(R.id.list_image);
		assertEquals(R.drawable.songshui, shadowOf(bundled.getDrawable()).getCreatedFromResId());
		ImageView downloaded = row(activity, 1).findViewById(R.id.list_image);
		ImageView missing = row(activity, 2).findViewById(R.id.list_image);
		waitFor("the logos load", () -> downloaded.getDrawable() instanceof BitmapDrawable
				&& shadowOf(missing.getDrawable()).getCreatedFromResId() == R.drawable.placeholder);
		String logo = server.shops(1).getJSONObject(1).getString("img_logo");
		// The downloaded logo is stored under the MD5 of its URL plus .bin, in ZhaiJiaBaoAPP on
		// external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ZhaiJiaBaoAPP/" + MD5.getMD5(logo) + ".bin").isFile());

		server.stop();
		// Started without a server, the list must show the same shops, read from the cache files.
		IntruActivity offline = startList().get();
		assertShows(offline, server.shops(1));
		server.start();
	}

	@Test
	public void tabsShowTheirCategory() throws Exception {
		IntruActivity activity = startList().get();
		int[] tabs = { R.id.service_life, R.id.service_food, R.id.service_other };
		// The order 1, 2, 0 makes the first tab get picked again after the others, not just stay
		// selected from the start.
		for (int t : new int[] { 1, 2, 0 }) {
			// A touch-down at 0, 0 is what selects a tab here.
			activity.findViewById(tabs[t]).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			for (int other = 0; other < 3; other++) {
				assertEquals(other == t, activity.findViewById(tabs[other]).isSelected());
			}
			assertShows(activity, server.shops(t + 1));
		}
	}

	@Test
	public void noServerAndNoCacheAsksForNetwork() throws Exception {
		server.stop();
		IntruActivity activity = Robolectric.buildActivity(IntruActivity.class).setup().get();
		waitFor("the alert shows", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("需要连接网络，请检查网络", shadowOf(alert).getMessage().toString());
		waitForToast("网络超时，请稍候重试");
		// The screen stays open until the alert's button is pressed.
		assertFalse(activity.isFinishing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the screen closes", activity::isFinishing);
		server.start();
	}

	@Test
	public void aCategoryThatFailsToLoadStartsTheScreenAgainOnceThenAsksForNetwork() throws Exception {
		// Every list request for category 2 drops its connection.
		server.failing = 2;
		IntruActivity first = Robolectric.buildActivity(IntruActivity.class).setup().get();
		waitFor("the screen starts again", first::isFinishing);
		IntruActivity again = start(IntruActivity.class, first).get();
		waitFor("the alert shows", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("需要连接网络，请检查网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The second start fails the same way but shows the alert and starts no further screen, so
		// the screen restarts only once.
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
