/*
 * Tests the feedback page, the update dialog, the ways of leaving the app and the back buttons
 * against the local server. Feedback checks read what the server kept in its advice list, update
 * checks read the dialogs and intents that the screens leave behind, and exit checks go through
 * exits, which turns System.exit into an exception so the test run goes on.
 */
package com.brisanix.zjb_release;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback, the update check, leaving the app and the back buttons. */
public class FeedbackUpdateExitTest extends AppTestBase {

	/**
	 * Types the message into editText1 and taps button2, the send button of the feedback page.
	 */
	private static void send(AdviseActivity advise, String message) {
		((EditText) advise.findViewById(R.id.editText1)).setText(message);
		advise.findViewById(R.id.button2).performClick();
	}

	@Test
	public void feedbackIsSentWithTheShopName() throws Exception {
		IntruActivity list = startList().get();
		DetailActivity detail = openDetail(list, 0).get();
		detail.findViewById(R.id.button2).performClick();
		AdviseActivity advise = start(AdviseActivity.class, detail).get();
		// Sent from a shop's detail page, the advice carries that shop's name.
		send(advise, "送水很及时");
		waitFor("the page closes", advise::isFinishing);
		assertEquals("发送成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());

		// Sent from the list's menu, the advice carries DEVELOPER instead of a shop name, as the
		// last assertion checks.
		menu(list, "意见反馈");
		AdviseActivity general = start(AdviseActivity.class, list).get();
		send(general, "希望增加更多商家");
		waitFor("the page closes", general::isFinishing);
		// Exactly two records in send order: one per send, none for opening the pages.
		assertEquals(2, server.advice.size());
		assertArrayEquals(new String[] { "快捷送水", "送水很及时" }, server.advice.get(0));
		assertArrayEquals(new String[] { "DEVELOPER", "希望增加更多商家" }, server.advice.get(1));
	}

	@Test
	public void emptyFeedbackIsNotSent() throws Exception {
		AdviseActivity advise = Robolectric.buildActivity(AdviseActivity.class).setup().get();
		// An empty message must give the toast and reach the server not at all.
		send(advise, "");
		waitForToast("您还没输入内容呢");
		assertTrue(server.advice.isEmpty());
	}

	@Test
	public void feedbackWithoutServerSaysSo() throws Exception {
		// Stopped before the page starts, so the first toast comes from opening the page, before
		// anything is sent.
		server.stop();
		AdviseActivity advise = Robolectric.buildActivity(AdviseActivity.class).setup().get();
		waitForToast("网络不可用，请稍候重试");
		// Clears the latest toast, so the second wait needs a new toast from the send and not the
		// one from opening.
		ShadowToast.reset();
		send(advise, "送水很及时");
		waitForToast("网络不可用，请稍候重试");
		// After the failed send the progress dialog must be hidden again.
		assertFalse(advise.pBar.isShowing());
		// Started again so that stopServer after the test stops a running server, as in the other
		// tests.
		server.start();
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		IntruActivity list = startList().get();
		menu(list, "检查更新");
		waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The served ver.json names version 1.1, which the dialog's message must show.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
		// Accepting starts the download; the install intent comes only when the background task
		// has ended.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the installer starts", () -> shadowOf(list).peekNextStartedActivity() != null);
		Intent install = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file must hold exactly the bytes of the APK the server sent.
		assertArrayEquals(Files.readAllBytes(new File(LocalServer.DATA, "zjb_release.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));

		// the other screens offer it too; declining closes the dialog
		DetailActivity detail = openDetail(list, 0).get();
		detail.findViewById(R.id.detail_menu).performClick();
		Activity[] screens = { detail, start(MenuActivity.class, detail).get(),
				Robolectric.buildActivity(AdviseActivity.class).setup().get() };
		for (Activity screen : screens) {
			// Clears the previous screen's dialog, so each wait sees the dialog that this screen
			// opens.
			ShadowAlertDialog.reset();
			menu(screen, "检查更新");
			waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			waitFor("the dialog closes", () -> !offer.isShowing());
		}
	}

	@Test
	public void updateCheckWithoutNewerVersionOrServer() throws Exception {
		// A version code of 1 is not taken as newer, so the check reports the current version.
		server.verJson = "[{\"verCode\":\"1\",\"verName\":\"1.0\"}]";
		menu(startList().get(), "检查更新");
		waitForToast("当前版本已经是最新版本");

		// a later start, from the caches, with the server down
		server.stop();
		// This start fills its list from the cache files written by the one before, and the check
		// then fails for lack of a server.
		menu(startList().get(), "检查更新");
		waitForToast("网络不可用，请稍候重试");
		server.start();
	}

	/** Traps System.exit, so that a test sees it instead of the run ending. */
	private static boolean exits(Runnable action) {
		// checkPermission allows everything, including the later setSecurityManager(null); only
		// checkExit throws, turning System.exit(n) into a SecurityException with the message exit
		// n.
		SecurityManager trap = new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(trap);
		try {
			action.run();
			return false;
		} catch (SecurityException e) {
			// True only for exit(0); any other status gives false.
			return e.getMessage().equals("exit 0");
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void exitFromTheMenuAndByBackTwice() throws Exception {
		IntruActivity list = startList().get();
		assertTrue(exits(() -> menu(list, "退出")));
		// Leaving from the menu also starts the home screen.
		assertTrue(shadowOf(list).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only warns with a toast and does not exit.
		assertFalse(exits(() -> list.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(exits(() -> list.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		// isFinishing is true although exit threw, so finish ran before System.exit.
		assertTrue(list.isFinishing());
	}

	@Test
	public void backButtonsClosePages() throws Exception {
		DetailActivity detail = openDetail(startList().get(), 0).get();
		detail.findViewById(R.id.detail_menu).performClick();
		Activity[] pages = { start(MenuActivity.class, detail).get(),
				Robolectric.buildActivity(AdviseActivity.class).setup().get(), detail };
		for (Activity page : pages) {
			// button1 is each page's back button; the detail page goes last, after its price-list
			// page has been started from its intent.
			page.findViewById(R.id.button1).performClick();
			assertTrue(page.isFinishing());
		}
	}
}
