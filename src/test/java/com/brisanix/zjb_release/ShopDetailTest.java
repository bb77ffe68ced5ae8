/*
 * Tests the detail page that a list row opens: row 0 is the shop with a bundled logo and a price
 * list, row 1 a shop without a price list, and row 2 one whose big image and price list the server
 * lacks. The call tests tap a dial button and, through assertCalled, follow the count from 12 to
 * 13 on the server, in the cache file, in the shared preferences and in the application's data.
 */
package com.brisanix.zjb_release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The detail page, its big image, the price list and the calls with their counts. */
public class ShopDetailTest extends AppTestBase {

	@Test
	public void detailShowsTheTappedShop() throws Exception {
		DetailActivity detail = openDetail(startList().get(), 0).get();
		View page = detail.findViewById(android.R.id.content);
		assertEquals("快捷送水", text(page, R.id.detail_name));
		assertEquals("8:00-20:00", text(page, R.id.detail_time));
		assertEquals("12 人拨打过", text(page, R.id.detail_times));
		assertEquals("桶装水送货上门", text(page, R.id.detail_text));
		assertEquals("满五桶送一桶", text(page, R.id.detail_note_text));
		ImageView logo = detail.findViewById(R.id.imageView1);
		assertEquals(R.drawable.songshui, shadowOf(logo.getDrawable()).getCreatedFromResId());
		// The summary arrives after a background load, so it is waited for rather than read at
		// once.
		waitFor("the price list summary", () -> text(page, R.id.detail_menu_list).equals("纯净水、矿泉水、山泉水..."));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_menu).getVisibility());
	}

	@Test
	public void detailHidesThePriceListOfAShopWithout() throws Exception {
		DetailActivity detail = openDetail(startList().get(), 1).get();
		// A shop without a price list hides the button that would open it.
		assertEquals(View.GONE, detail.findViewById(R.id.detail_menu).getVisibility());
	}

	@Test
	public void bigImageOpensInADialogThatATapCloses() throws Exception {
		IntruActivity list = startList().get();
		DetailActivity detail = openDetail(list, 0).get();
		// big_bm is set when the background load of the big image ends.
		waitFor("the big image loads", () -> detail.big_bm != null);
		ImageView shown = bigImage(detail);
		assertEquals(detail.big_bm, ((BitmapDrawable) shown.getDrawable()).getBitmap());
		shown.performClick();
		// A tap on the enlarged image closes its dialog.
		waitFor("the dialog closes", () -> !ShadowDialog.getLatestDialog().isShowing());

		DetailActivity noImage = openDetail(list, 2).get();
		ImageView shop = noImage.findViewById(R.id.shop_img);
		// The wait ends when shop_img has a drawable, which the failed load leaves; the enlarged
		// view then shows the placeholder.
		waitFor("the big image fails", () -> shop.getDrawable() != null);
		assertEquals(R.drawable.placeholder, shadowOf(bigImage(noImage).getDrawable()).getCreatedFromResId());
	}

	private static ImageView bigImage(DetailActivity detail) {
		// Tapping shop_img opens the dialog, and the latest dialog is taken as that one.
		detail.findViewById(R.id.shop_img).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog.findViewById(R.id.imageView1);
	}

	@Test
	public void priceListShowsItsItems() throws Exception {
		DetailActivity detail = openDetail(startList().get(), 0).get();
		detail.findViewById(R.id.detail_menu).performClick();
		MenuActivity menu = start(MenuActivity.class, detail).get();
		assertEquals("快捷送水", text(menu.findViewById(android.R.id.content), R.id.detail_name));
		ListView list = menu.findViewById(R.id.list);
		waitFor("the price list fills", () -> list.getAdapter() != null);
		// This shop's served price list has three items; position 1 is the second item, numbered
		// 2.
		assertEquals(3, list.getAdapter().getCount());
		View item = list.getAdapter().getView(1, null, list);
		assertEquals("2", text(item, R.id.menu_no));
		assertEquals("矿泉水", text(item, R.id.menu_tag));
		assertEquals("15元/桶", text(item, R.id.item_price));
	}

	@Test
	public void unknownPriceListIsUnderMaintenanceAndCloses() throws Exception {
		DetailActivity detail = openDetail(startList().get(), 2).get();
		detail.findViewById(R.id.detail_menu).performClick();
		MenuActivity menu = start(MenuActivity.class, detail).get();
		waitForToast("价格清单正在维护中。。。");
		// Checked right after the toast: the page stays open a while and closes only later.
		assertFalse(menu.isFinishing());
		waitFor("the page closes", menu::isFinishing);
	}

	/** The call went out, the server counted it, the pending count is cleared and the caches refreshed. */
	private void assertCalled(Activity from) throws Exception {
		// The call goes out with ACTION_CALL straight to the number, not to a dial screen.
		Intent call = shadowOf(from).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:5550101", call.getDataString());
		// Twelve earlier calls plus this one give 13, which the server holds once the count_add
		// request has arrived.
		waitFor("the server counts the call", () -> "13".equals(server.shops(1).optJSONObject(0).optString("serve_times")));
		waitFor("the caches are refreshed", () -> cache(from).contains("\"serve_times\":\"13\""));
		// The default of -1 tells a missing key from a count reset to 0; the key is dail_count
		// followed by the shop name.
		assertEquals(0, from.getSharedPreferences("DAILCOUNT", Context.MODE_PRIVATE).getInt("dail_count快捷送水", -1));
		// Index 0, 0 is the first category's first shop in the application's data.
		assertEquals("13", ((GlobalAppData) from.getApplication()).getData().get(0).get(0).get("serve_times"));
	}

	private static String cache(Activity a) {
		try {
			// data_cache0data.bin is the first category's cache file.
			return new String(Files.readAllBytes(a.getFileStreamPath("data_cache0data.bin").toPath()), "UTF-8");
		} catch (IOException e) {
			// A missing file reads as empty, so waitFor keeps polling instead of failing on an
			// exception.
			return "";
		}
	}

	@Test
	public void callFromARowCountsThatRowOnly() throws Exception {
		IntruActivity list = startList().get();
		View first = row(list, 0);
		View second = row(list, 1);
		first.findViewById(R.id.imageView1).performClick();
		// The tapped row shows the new count 13 at once, while row 1 keeps its 7.
		assertEquals("13", text(first, R.id.service_time));
		assertEquals("7 人拨打过", text(second, R.id.service_time));
		assertCalled(list);
	}

	@Test
	public void callFromTheDetailPage() throws Exception {
		// as an app that targets Android 7 or later, which may not write world-readable files
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		DetailActivity detail = openDetail(startList().get(), 0).get();
		// The call is made only after the price-list cache file has been written under this
		// target.
		waitFor("the price list is cached", () -> detail.getFileStreamPath("m1menu_cache_data.bin").isFile());
		detail.findViewById(R.id.detail_dial).performClick();
		// The detail page shows its own new count at once, before the server has counted.
		assertEquals("13 人拨打过", text(detail.findViewById(android.R.id.content), R.id.detail_times));
		assertCalled(detail);
	}

	@Test
	public void callFromThePriceListShowsOnTheDetailPage() throws Exception {
		ActivityController<DetailActivity> detail = openDetail(startList().get(), 0);
		detail.get().findViewById(R.id.detail_menu).performClick();
		// Pausing and stopping the detail page is what happens when the price-list page covers it.
		detail.pause().stop();
		ActivityController<MenuActivity> menu = start(MenuActivity.class, detail.get());
		menu.get().findViewById(R.id.detail_dial).performClick();
		assertCalled(menu.get());
		menu.pause().stop().destroy();
		// After the restart the page must show the count made on the other page, so it reads the
		// count again when it comes back.
		detail.restart().resume();
		assertEquals("13 人拨打过", text(detail.get().findViewById(android.R.id.content), R.id.detail_times));
	}
}
