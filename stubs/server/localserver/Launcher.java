/*
 * The start: the app's host here is Robolectric. Starts the local server, starts the
 * activity that the manifest names as launcher, lets its loading finish and prints
 * what the list shows. Fails if the list never fills.
 */
package localserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brisanix.zjb_release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		LocalServer server = new LocalServer().start();
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(main, launch).setup().get();
			ListView list = (ListView) activity.findViewById(R.id.list);
			for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			if (list.getAdapter() == null || list.getAdapter().getCount() == 0) {
				throw new AssertionError("the shop list never filled");
			}
			System.out.println("== " + main.getSimpleName() + ": " + list.getAdapter().getCount() + " shops ==");
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				System.out.println(text(row, R.id.service) + "  " + text(row, R.id.service_time));
			}
		} finally {
			server.stop();
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
