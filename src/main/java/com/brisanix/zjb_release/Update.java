/*
 * Offers an update in a dialog and, when accepted, downloads the APK on a background AsyncTask and
 * hands the saved file to the package installer. The dialog text reads Global.newVerName, so that
 * field must hold the new version's name before doNewVersionUpdate is called. Any error during the
 * download ends as a null file, which onPostExecute turns into a network toast.
 */
package com.brisanix.zjb_release;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

// 提示新版本，下载新的安装包并启动安装
public class Update {
	static final String APK_URL = "http://www.app-host.example/android/zjb_release.apk";
	static final String APK_NAME = "zjb_release.apk";
	private Context context;

	public Update(Context context) {
		this.context = context;
	}

	public void doNewVersionUpdate() {
		new AlertDialog.Builder(context)
				.setTitle("软件更新")
				.setMessage("发现新版本 " + Global.newVerName + "，是否更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Each accept starts a new task; the download runs off the main thread and
						// its result comes back on it.
						new DownloadTask().execute(APK_URL);
					}
				})
				.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	// 后台下载安装包到外部存储
	private final class DownloadTask extends AsyncTask<String, Integer, File> {
		@Override
		protected File doInBackground(String... params) {
			File dir = new File(Environment.getExternalStorageDirectory(), "ZhaiJiaBaoAPP");
			// The result of mkdirs is not checked; if the folder can't be made, opening the output
			// stream throws and the task gives null.
			dir.mkdirs();
			File file = new File(dir, APK_NAME);
			try {
				InputStream is = new URL(params[0]).openStream();
				// An earlier file of the same name is overwritten.
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int length;
				while ((length = is.read(buffer)) != -1) {
					fos.write(buffer, 0, length);
				}
				fos.close();
				is.close();
				return file;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(File file) {
			if (file == null) {
				Toast.makeText(context, "网络不可用，请稍候重试", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// The context need not be an activity, and starting an activity from a context that
			// isn't one needs FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
