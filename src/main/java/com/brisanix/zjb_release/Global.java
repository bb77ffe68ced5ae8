/*
 * Holds process-wide update and network flags set by the version check, refreshes the three cached
 * shop lists from the server, and exits the app. newData and save need the Context passed to the
 * constructor, and doExit uses it to start activities.
 */
package com.brisanix.zjb_release;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;

public class Global {
	public static Boolean need_update = false;// 需要更新
	/**
	 * Set to true by a successful version fetch or a successful list save in newData, and to false
	 * when the version check fails.
	 */
	public static Boolean is_network = false;// 是否有网络
	public static String newVerName = "";
	public static int newVerCode = -1;
	public static boolean is_install = false;// 是否重复按安装
	public Context context;
	
	
	public Global(Context context){
		this.context = context;
		}
	
	//拉取网络更新缓存
	public void newData() {
		// 覆盖刷新本地缓存数据
		String url[] = { "http://www.app-host.example/android/shop_list.php?shop_type=1",
				"http://www.app-host.example/android/shop_list.php?shop_type=2",
				"http://www.app-host.example/android/shop_list.php?shop_type=3" };

		// Fetches shop types 1 to 3 and saves reply i as "data_cache" + i + "data.bin", e.g.
		// shop_type=2 goes to data_cache1data.bin; each request has 5-second connect and read
		// timeouts, and any failure skips to the next.
		for (int i = 0; i < 3; i++) {
			try {
				// 设置连接超时5秒钟
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
				// 设置socket超时5秒
				HttpConnectionParams.setSoTimeout(httpParameters, 5000);

				StringBuilder sb = new StringBuilder();
				DefaultHttpClient client = new DefaultHttpClient();

				client.setParams(httpParameters);
				HttpGet hg = new HttpGet(url[i]);
				HttpResponse hs = client.execute(hg);

				BufferedReader br = new BufferedReader(new InputStreamReader(hs
						.getEntity().getContent()));
				String str = br.readLine();
				while (str != null) {
					sb.append(str);
					str = br.readLine();
				}
				br.close();
				client.getConnectionManager().shutdown();
				String data_temp = sb.toString();
				// Throws on a non-array reply, so invalid data never overwrites a cache file.
				new JSONArray(data_temp);
				
				// 保存数据
				Global.is_network = true;
				save("data_cache" + i + "data.bin", data_temp);

			} catch (Exception e) {

			}
		}
	}
	
	public void save(String fileName,String content){
		try{
			 // Writes into the context's private files directory; a failed write keeps the
			 // previous file.
			 FileOutputStream outStream =context.openFileOutput(fileName, Context.MODE_PRIVATE);
			 outStream.write(content.getBytes());
			 //写入
			 outStream.close();
			}catch(FileNotFoundException e){
			 
			}catch (IOException e){
			 
			}

		}
	
	public void doExit() {

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// NEW_TASK lets a non-activity context start the home screen, and System.exit then ends
		// the process.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		System.exit(0);
	}
}
