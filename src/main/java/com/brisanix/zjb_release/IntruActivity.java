/*
 * Shows shop listings in three tabs that share one ListView, and opens DetailActivity for the
 * tapped row. onCreate starts a worker thread. Its getData builds three lists from cached files or
 * HTTP and posts them to mHandler. On the main thread, the handler then does one of three things:
 * it reports a network failure, it deletes the caches and restarts the activity once, or it
 * publishes the lists to GlobalAppData and binds tab 0. Touching a tab rebinds one list, and
 * current_data and current_index record which tab is visible for item clicks and onRestart. The
 * options menu runs a version check on another thread, and its result also comes back through
 * mHandler.
 */
package com.brisanix.zjb_release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntruActivity extends Activity {

	static final String MENU_CODE = "menu_code";
	static final String SERVICE = "service";
	static final String SERVE_TIME = "serve_time";
	static final String SERVE_TIMES = "serve_times";
	static final String PHONE = "phone";
	static final String IMG_URL = "img_logo";
	static final String SHOP_NAME = "shop_name";
	static final String DETAIL_DESC = "shop_desc";
	static final String DETAIL_NOTE = "shop_note";
	static final String IMG_BIG = "img_big";

	/**
	 * Replaced only by the SUCCESS_GET_CONTACT message. Indexes 0, 1 and 2 match the three tab
	 * views when the load is complete.
	 */
	private ArrayList<List<HashMap<String, String>>> dataCollection = new ArrayList<List<HashMap<String, String>>>();
	/**
	 * The list behind the adapter now shown. Item clicks read row fields from it by position.
	 */
	private List<HashMap<String, String>> current_data = new ArrayList<HashMap<String, String>>();
	/**
	 * Static, so the first visible row saved in onStop is still there for onRestart.
	 */
	static int last_position;
	public int i_temp = 0;

	protected static final int SUCCESS_GET_CONTACT = 0;
	protected static final int CHECKED_UPDATE = 111;
	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press
	 * always shows the hint.
	 */
	private long exitTime = 0;
	public Dialog pBar = null;
	public String dataChange;
	public ListView list;
	private File data_cache;
	public int current_index = 0;

	/**
	 * Created on the main thread, so its messages run there and may touch views. Both worker
	 * threads report their results through it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SUCCESS_GET_CONTACT) {// 标识判断
				dataCollection = (ArrayList<List<HashMap<String, String>>>) msg.obj;
				// Three outcomes. No lists at all, or a still incomplete load after one restart,
				// ends in a dialog. An incomplete first load clears the caches and restarts.
				// Exactly three lists get bound. Example: two lists with no reloaded extra takes
				// the restart branch.
				if (dataCollection.size() == 0 || (dataCollection.size() != 3
						&& getIntent().hasExtra("reloaded"))) {// 重新启动后仍不完整
					// 记录数减一
					if (pBar != null) {
						pBar.dismiss();
					}
					SharedPreferences mySharedPreferences_use = getSharedPreferences(
							"USE_COUNT", Activity.MODE_PRIVATE);
					// Lowers the stored USE_COUNT count by one, never below zero, because this
					// launch showed no data.
					int c = mySharedPreferences_use.getInt("count", 0);
					if (c > 0) {
						SharedPreferences.Editor editor = getSharedPreferences("USE_COUNT",
								Activity.MODE_PRIVATE).edit();
						editor.putInt("count", --c);
						editor.commit();
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(
							IntruActivity.this);
					builder.setMessage("需要连接网络，请检查网络");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									IntruActivity.this.finish();//退出
								}
							});
					builder.setNegativeButton("返回",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									IntruActivity.this.finish();
								}
							});
					builder.create().show();
				} else if (dataCollection.size() != 3) {
					// 如果dataCollection数据不完整,则给删除
					delFile("data_cache0data.bin");
					delFile("data_cache1data.bin");
					delFile("data_cache2data.bin");
					finish();//先退出当前界面
					// The reloaded extra marks the second attempt, so a load that is still
					// incomplete ends in the dialog instead of restarting again.
					startActivity(getIntent().putExtra("reloaded", true));//然后重新启动一次
				} else {
					GlobalAppData globalData = (GlobalAppData) IntruActivity.this
							.getApplication();
					//此处将数据放入全局数据
					globalData.putData(dataCollection);
					
					
					
					if (pBar != null) {
						pBar.dismiss();// 取消一个进度条
					}
					// Matches menu1, which onCreate marks selected, so clicks made before any tab
					// touch read tab 0.
					current_data = dataCollection.get(0);//默认current_data为life服务

					// 把数据通过明文新建一个绑定，抽象List<ListView的布局>结合起来
					BinderData bindingData = new BinderData(IntruActivity.this,
							dataCollection.get(0), 0);
					list.setAdapter(bindingData);
				}
			}
			// 检查更新完成后的提示
			if (msg.what == CHECKED_UPDATE) {
				// getServerVerCode sets is_network on the worker thread before this message is
				// sent.
				if (Global.is_network) {
					if (Global.need_update) {
						// 提示更新
						Update up = new Update(IntruActivity.this);
						up.doNewVersionUpdate();
					} else {
						Toast.makeText(getApplicationContext(), "当前版本已经是最新版本",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					// 提示要打开网络
					Toast.makeText(getBaseContext(), "网络不可用，请稍候重试",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_list);
		list = (ListView) findViewById(R.id.list);
		final TextView menu1 = (TextView) findViewById(R.id.service_life);
		final TextView menu2 = (TextView) findViewById(R.id.service_food);
		final TextView menu3 = (TextView) findViewById(R.id.service_other);
		menu1.setSelected(true);

		// The dialog exists only when Global.is_install is set, which is why every later use
		// checks pBar for null.
		if (Global.is_install) {//显示等待框
			pBar = new Dialog(IntruActivity.this, R.style.progress_dialog);
			pBar.setContentView(R.layout.progress_dialog);
			pBar.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			pBar.show();
		}

		// 新建一个线程，利用handler传递信息
		new Thread() {
			@Override
			public void run() {
				ArrayList<List<HashMap<String, String>>> dataCollection = new ArrayList<List<HashMap<String, String>>>();
				try {
					dataCollection = getData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If getData throws, an empty list is still posted, and the handler treats that as
				// a network failure.
				Message msg = new Message();
				msg.what = SUCCESS_GET_CONTACT;
				msg.obj = dataCollection;
				mHandler.sendMessage(msg);
			};
		}.start();
		
		//启动时候检查更新
		if (Global.need_update) {
			// 提示更新
			Update up = new Update(this);
			// Acts on whatever Global.need_update already holds at startup. The menu check
			// refreshes it later.
			up.doNewVersionUpdate();
		}

		//为三个按钮加入属性给list、menu，为了加入缓存，采用加入int值索引有几个
		menu1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setSelected(true);
				menu2.setSelected(false);
				menu3.setSelected(false);
				try {
					// Publishing and then re-reading the same list leaves dataCollection
					// unchanged. Before the load arrives the list is empty, so get(0) throws and
					// the catch leaves the view as it was.
					GlobalAppData globalData = (GlobalAppData) IntruActivity.this
							.getApplication();
					//此处将数据放入全局数据
					globalData.putData(dataCollection);
					// 先保存数据
					dataCollection = globalData.getData();
					current_data = dataCollection.get(0);
					current_index = 0;
					BinderData bindingData = new BinderData(IntruActivity.this,
							dataCollection.get(0), 0);
					list.setAdapter(bindingData);
				} catch (Exception e) {
				}
				// Returning false passes the touch on. The tab switch runs on every touch event,
				// both down and up.
				return false;
			}
		});
		menu2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setSelected(true);
				menu1.setSelected(false);
				menu3.setSelected(false);
				try {
					GlobalAppData globalData = (GlobalAppData) IntruActivity.this
							.getApplication();
					//此处将数据放入全局数据
					globalData.putData(dataCollection);
					// 先保存数据
					dataCollection = globalData.getData();
					// Index 1 holds the second URL's rows, because the handler binds only when all
					// three tabs were added in order.
					current_data = dataCollection.get(1);
					current_index = 1;
					BinderData bindingData = new BinderData(IntruActivity.this,
							dataCollection.get(1), 1);
					list.setAdapter(bindingData);
				} catch (Exception e) {
				}
				return false;
			}
		});
		menu3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setSelected(true);
				menu2.setSelected(false);
				menu1.setSelected(false);
				try {
					GlobalAppData globalData = (GlobalAppData) IntruActivity.this
							.getApplication();
					//此处将数据放入全局数据
					globalData.putData(dataCollection);
					// 先保存数据
					dataCollection = globalData.getData();
					// Index 2 holds the third URL's rows.
					current_data = dataCollection.get(2);
					current_index = 2;
					BinderData bindingData = new BinderData(IntruActivity.this,
							dataCollection.get(2), 2);
					list.setAdapter(bindingData);
				} catch (Exception e) {
				}
				return false;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(IntruActivity.this, DetailActivity.class);
				i.setClass(IntruActivity.this, DetailActivity.class);
				//INtent中放入的是当前生活娱乐order：小项order：+1
				i.putExtra("position", String.valueOf(position + 1));
				i.putExtra(SERVICE,
						current_data.get(position).get(SERVICE));
				i.putExtra(SERVE_TIME,
						current_data.get(position).get(SERVE_TIME));
				i.putExtra(SERVE_TIMES,
						current_data.get(position).get(SERVE_TIMES));
				i.putExtra("url",
						current_data.get(position).get(IMG_URL));
				i.putExtra(PHONE,
						current_data.get(position).get(PHONE));
				i.putExtra("detail_desc",
						current_data.get(position).get(DETAIL_DESC));
				i.putExtra("detail_note",
						current_data.get(position).get(DETAIL_NOTE));
				i.putExtra("img_big",
						current_data.get(position).get(IMG_BIG));
				i.putExtra("shop_name", current_data.get(position).get(SHOP_NAME));
				i.putExtra("menu_code",
						current_data.get(position).get(MENU_CODE));
				// GlobalAppData gets the same tab and row pair that its setData takes.
				GlobalAppData globalData = (GlobalAppData) IntruActivity.this
						.getApplication();
				//保存当前tab序号
				globalData.putCurrentIndex(current_index);
				//保存位置信息
				globalData.putCurrentPos(position);
				IntruActivity.this.startActivity(i);
			}
		});
	}

	/**
	 * For each tab, it reads the cached JSON text if the file exists and starts a background
	 * refresh of that file; otherwise it downloads with 8-second timeouts and caches the result.
	 * It then parses the text into row maps. A tab whose text is null or fails to parse is
	 * skipped, so the result can hold fewer than three lists, which the handler checks for.
	 */
	public ArrayList<List<HashMap<String, String>>> getData() {
		String data_temp = null;// 定义个临时存放数据
		ArrayList<List<HashMap<String, String>>> datacollect = new ArrayList<List<HashMap<String, String>>>();
		ArrayList<List<HashMap<String, String>>> listData = new ArrayList<List<HashMap<String, String>>>();
		final String[] url = new String[] { "http://www.shoplist.example/android/shop_list.php?shop_type=1",
				"http://www.shoplist.example/android/shop_list.php?shop_type=2",
				"http://www.shoplist.example/android/shop_list.php?shop_type=3" };
		// 三个按键分别对应不同的url
		int i = 0;
		for (i = 0; i < 3; i++) {
			// i的取值0、1、2为三种生活服务，分别读取三个按钮的数据
			data_cache = new File(getFilesDir(), "data_cache" + i + "data.bin");// 此处new
																				// File本程序内部的文件
			List<HashMap<String, String>> data;
			if (data_cache.exists()) {
				// 说明此data文件在
				data = new ArrayList<HashMap<String, String>>();
				data_temp = read("data_cache" + i + "data.bin");// 读取文件
				// 以下是重新连接数据库，看是否有更心数据，有则将其保存起来
				i_temp = i;
				// A final copy for the thread, because the loop variable keeps changing.
				final int index = i;
				// The refresh only rewrites the cache file. This run still parses the older text
				// read above, so new data appears on a later load.
				new Thread() {
					public void run() {
						StringBuilder builder = new StringBuilder();
						try {
							HttpClient client = new DefaultHttpClient();
							HttpGet hg = new HttpGet(url[index]);
							HttpResponse hs = client.execute(hg);
							BufferedReader br = new BufferedReader(
									new InputStreamReader(hs.getEntity()
											.getContent()));
							String str = br.readLine();
							while (str != null) {
								builder.append(str);
								str = br.readLine();
							}
							br.close();
							client.getConnectionManager().shutdown();
							String str_temp = builder.toString();
							// Parsing before saving keeps text that is not a JSON array out of the
							// cache, because the exception skips the save.
							JSONArray json = new JSONArray(str_temp);
							save("data_cache" + index + "data.bin", str_temp);
						} catch (Exception e) {
						}
					};
				}.start();
			} else {
				// 无缓存时直接联网获取数据
				data = new ArrayList<HashMap<String, String>>();
				try {
					HttpParams httpParameters = new BasicHttpParams();
					// 超时设置
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							8000);
					// 读取超时
					HttpConnectionParams.setSoTimeout(httpParameters, 8000);
					StringBuilder builder = new StringBuilder();

					DefaultHttpClient client = new DefaultHttpClient();
					// DefaultHttpClient对象设置HttpParams对象
					client.setParams(httpParameters);
					HttpGet hg = new HttpGet(url[i]);
					HttpResponse hs = client.execute(hg);// 超时则抛异常
					BufferedReader br = new BufferedReader(
							new InputStreamReader(hs.getEntity().getContent()));
					String str = br.readLine();
					while (str != null) {
						builder.append(str);
						str = br.readLine();
					}
					br.close();
					client.getConnectionManager().shutdown();
					data_temp = builder.toString();
					// Same check: only text that parses as a JSON array is saved and marks the
					// network as available.
					JSONArray json = new JSONArray(data_temp);
					Global.is_network = true;
					save("data_cache" + i + "data.bin", data_temp);// 保存下来,放在/data/data/程序包名下
				} catch (Exception e) {
					// A null value makes the parse below throw, so this tab adds no list instead
					// of reusing the previous tab's text.
					data_temp = null;// 不沿用上一类的数据
					if (pBar != null) {
						pBar.dismiss();
					}
					// Toasts must be shown on the main thread, so this is posted through mHandler.
					mHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(getBaseContext(), "网络超时，请稍候重试",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			try {
				JSONArray json = new JSONArray(data_temp);
				for (int j = 0; j < json.length(); j++) {
					HashMap map = new HashMap();
					// A row missing any of these keys throws, and that drops the whole tab, not
					// only the row.
					JSONObject item_json = (JSONObject) json.opt(j);
					// Both service and shop_name receive the JSON shop_name.
					map.put("service", item_json.getString("shop_name"));
					map.put("serve_time", item_json.getString("serve_time"));
					map.put("serve_times", item_json.getString("serve_times"));
					map.put("phone", item_json.getString("phone"));
					map.put("img_logo", item_json.getString("img_logo"));
					map.put("shop_name", item_json.get("shop_name"));
					map.put("shop_desc", item_json.get("shop_desc"));
					map.put("shop_note", item_json.get("shop_note"));
					map.put("img_big", item_json.get("img_big"));
					map.put("menu_code", item_json.get("menu_code"));
					data.add(map);
				}
				datacollect.add(data);// 放入数据中
			} catch (Exception e) {
			}
		}

		return datacollect;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0, 1 and 2 are the cases that onOptionsItemSelected switches on.
		menu.add(0, 0, 0, "检查更新");
		menu.add(0, 1, 0, "意见反馈");
		menu.add(0, 2, 0, "退出");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:// 检查更新
			doUpdate();
			break;
		case 1:// 意见反馈
			Intent i = new Intent(this, AdviseActivity.class);
			startActivity(i);
			break;
		case 2:// 退出
			doExit();
			break;
		}
		return false;
	}

	@Override
	protected void onRestart() {
		// 留下位置的方法onRestart()，onStop()
		super.onRestart();
		// Rebinds the tab that was shown when the activity stopped and scrolls back to the saved
		// first row.
		BinderData bindingData = new BinderData(IntruActivity.this,
				current_data, current_index);
		list.setAdapter(bindingData);
		list.setSelection(last_position);
	}

	@Override
	protected void onStop() {
		super.onStop();
		last_position = list.getFirstVisiblePosition();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// Back never reaches the default handler, so it does not finish the activity by itself;
		// exit() decides.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	// 退出程序两次确认
	public void exit() {
		// Example: presses at 10000 ms and 11500 ms are 1500 ms apart, so the second exits. A gap
		// over 2000 ms only shows the hint again and restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();// 杀死本activity
			// Ends the whole process, not only this activity.
			System.exit(0);
		}
	}

	// 保存数据到本地的函数，传入要保存的名称和data数据
	public void save(String fileName, String content) {
		try {
			// 保存到本地文件中首先创建一个文件， 然后利用FileOutputStream输出数据到该文件中
			FileOutputStream outStream = this.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			// Written with the default charset, which is also what read() uses to decode, so the
			// round trip matches.
			outStream.write(content.getBytes());
			outStream.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	// 读取内容的函数
	public String read(String fileName) {
		// Stays null when the file is missing or reading fails, which getData's parse then treats
		// like a failed tab.
		String result = null;
		try {
			FileInputStream inStream = this.openFileInput(fileName);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = inStream.read(buffer)) != -1) {
				stream.write(buffer, 0, length);
			}
			stream.close();
			inStream.close();
			result = stream.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * Returns the object-valued members of json in key order, using the TreeMap's string ordering,
	 * and skips keys whose value is not an object. Null input gives null. Example: keys b, a and
	 * 10 give the values for 10, a, b.
	 */
	public static List listFromJsonSorted(JSONObject json) {
		List list = null;
		if (json != null) {
			SortedMap treeMap = new TreeMap();
			Iterator it = json.keys();

			while (it.hasNext()) {
				try {
					String key = it.next().toString(); // 获取keyName
					JSONObject j = json.getJSONObject(key); // 获取keyvalue
					treeMap.put(key, j); // 添加到treeMap
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			list = new LinkedList(treeMap.values());
		}

		return list;
	}

	private void delFile(String strFileName) {
		File myFile = new File(getFilesDir(), strFileName);
		if (myFile.exists()) {
			myFile.delete();
		}
	}

	// 检查更新
	public void doUpdate() {
		// 检查新版本，并提示更新，新建一个进程检查
		new Thread() {
			public void run() {
				// The network call runs off the main thread. The handler reads need_update and
				// is_network when CHECKED_UPDATE arrives.
				Global.need_update = getServerVerCode();
				Message msg = new Message();
				msg.what = CHECKED_UPDATE;
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	// 退出程序
	public void doExit() {
		Global global = new Global(this);
		global.doExit();
	}

	// 获取服务器版本号，判断是否需要更新
	public boolean getServerVerCode() {
		// Reads the first element of a JSON array. A missing or bad verCode resets the stored
		// version and returns false, and a network or parse failure clears is_network. Example:
		// installed 5 and server 6 returns true. An empty array keeps the previous newVerCode for
		// the comparison.
		boolean res = false;// 传递的返回值
		int vercode = getVerCode(this); // 获取当前应用版本
		try {
			String url = "http://www.shoplist.example/android/ver.json";
			String verjson = NetworkTool.getContent(url);
			JSONArray array = new JSONArray(verjson);
			if (array.length() > 0) {
				JSONObject obj = array.getJSONObject(0);
				try {
					Global.newVerCode = Integer.parseInt(obj
							.getString("verCode"));
					Global.newVerName = obj.getString("verName");
					Global.is_network = true;
				} catch (Exception e) {
					Global.newVerCode = -1;
					Global.newVerName = "";
					return res;
				}
			}
		} catch (Exception e) {
			Global.is_network = false;
			return res;
		}
		if (Global.newVerCode > vercode) {
			res = true;
		}
		return res;
	}

	public static int getVerCode(Context context) {
		// 获取版本号，可以动态的获取当前版本号
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					"com.brisanix.zjb_release", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verCode;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-publishes only a complete three-tab load, so the empty starting list is never stored.
		if (dataCollection != null && dataCollection.size() == 3) {
			GlobalAppData globalData = (GlobalAppData) this.getApplication();
			//此处将数据放入全局数据
			globalData.putData(dataCollection);
			// 获取数据
			dataCollection = globalData.getData();
		}
		// Paired with StatService.onPause in onPause.
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		//百度统计
		StatService.onPause(this);
	}
}
