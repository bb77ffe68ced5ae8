/*
 * Shows one service provider's detail screen from the values in the launching Intent: name,
 * description, icon, large image, call total, note and a menu preview. Images load through
 * AsyncImageLoad and getImageBitmap, which keep decoded copies in an external-storage folder named
 * by a hash of each URL. getData fetches the menu on a background thread, using a private file
 * cache, and passes it to mHandler, which also handles doUpdate's version check. The call button
 * raises a per-shop pending count in the "DAILCOUNT" preferences, posts it to the server, and
 * clears it once the server answers "OK".
 */
package com.brisanix.zjb_release;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DetailActivity extends Activity {
	/**
	 * Message code mHandler receives after doUpdate's background version check; it must differ
	 * from SUCCESS_GET_CONTACT (0).
	 */
	protected static final int CHECKED_UPDATE = 111;
	TextView shop_title, shop_desc, times,shop_note;
	TextView time, menu_sum;
	ImageView shop_img, type_img;
	LinearLayout layout1;
	RelativeLayout layout2;
	
	
	private SharedPreferences preferences;
	Button back_btn, advise_btn, dail_btn;
	String service, serve_time, serve_times, phone, url, shop_name;
    /**
     * dail_str is the pending count sent as "dail_count"; temp_str is the total on screen, that is
     * the server base plus the pending calls.
     */
    public String dail_str,temp_str;
    public TextView tv_temp;
	String detail_desc,detail_note,img_big,menu_code;
	public String service_temp;
	/**
	 * Calls from this device not yet acknowledged by the server, stored under "dail_count" plus
	 * the shop name and reset to 0 after an "OK" reply.
	 */
	private int dail_count;
	
	protected static final int SUCCESS_GET_CONTACT = 0;

	private File menu_cache;
	public File cache;
	public File file_cache = null;
	/**
	 * Set by getImageBitmap only when the loaded path equals img_big; the shop_img dialog shows a
	 * placeholder while it is still null.
	 */
	public Bitmap big_bm = null;
    /**
     * Written by every network download in getImageBitmap, so concurrent loads share this one
     * field.
     */
    public InputStream is;
    
	/**
	 * Map keys for menu rows; ITEM_PRICE is filled from the JSON field "price".
	 */
	final String ITEM_NO = "item_no";
	final String ITEM_NAME = "item_name";
	final String ITEM_PRICE = "item_price";
	//菜单数据存放集合
		private ArrayList<List<HashMap<String, String>>> dataCollection = new ArrayList<List<HashMap<String, String>>>();
		String menu_str = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_detail);
		try {
			back_btn = (Button) findViewById(R.id.button1);
			advise_btn = (Button) findViewById(R.id.button2);
			dail_btn = (Button) findViewById(R.id.detail_dial);
			shop_title = (TextView) findViewById(R.id.detail_name);
			shop_img = (ImageView) findViewById(R.id.shop_img);
			type_img = (ImageView) findViewById(R.id.imageView1);
			time = (TextView) findViewById(R.id.detail_time);
			times = (TextView) findViewById(R.id.detail_times);
			shop_desc = (TextView) findViewById(R.id.detail_text);
			shop_note = (TextView) findViewById(R.id.detail_note_text);
			layout1 = (LinearLayout)findViewById(R.id.detail_note);
			layout2 = (RelativeLayout)findViewById(R.id.detail_menu);
			menu_sum = (TextView)findViewById(R.id.detail_menu_list);
			
			// 接收列表点击后传来的值
			Intent i = getIntent();
			// All extras are read without defaults, so a missing one is null here.
			serve_time = i.getStringExtra("serve_time");
			serve_times = i.getStringExtra("serve_times");
			phone = i.getStringExtra("phone");
			url = i.getStringExtra("url");
			shop_name = i.getStringExtra("shop_name");
			detail_desc = i.getStringExtra("detail_desc");
			detail_note = i.getStringExtra("detail_note");
			img_big = i.getStringExtra("img_big");
			menu_code = i.getStringExtra("menu_code");
			
			// Derives a bundled icon name from the URL's last path segment without its extension,
			// e.g. "a/b/food.png" gives "food.png" and then "food"; getIdentifier returns 0 when
			// no drawable has that name.
			int pos = url.lastIndexOf("/");
			String url_check = url.substring(pos + 1);
			String[] testStr = url_check.split("\\.");
			String temp = testStr[0];
			// 从项目res/drawable目录下获取资源标识符
			int id = getResources().getIdentifier(temp, "drawable",
					this.getPackageName());
			
			//如果自带图标存在则加载自带图标，否则异步加载网络图标
			
			cache = new File(Environment.getExternalStorageDirectory(),
	                "ZhaiJiaBaoAPP");
	        // getImageBitmap writes its cache files into this folder, so it must exist before any
	        // AsyncImageLoad runs.
	        if (!cache.exists()) {
	            cache.mkdirs();
	        }
			
			
			if (id > 0) {
				Drawable image = this.getResources().getDrawable(id);
				type_img.setImageDrawable(image);
			} else {
				AsyncImageLoad task = new AsyncImageLoad(type_img);
				task.execute(url);
			}

			
			//异步加载大图
			AsyncImageLoad task = new AsyncImageLoad(shop_img);
			// Loaded even when img_big is null; the load then fails inside doInBackground and the
			// placeholder is shown.
			task.execute(img_big);

			shop_title.setText(shop_name);
			time.setText(serve_time);
			shop_desc.setText(detail_desc);
		
			
			
			
			// 获取拨打次数
			service_temp = shop_name;
			// Displayed total is serve_times plus the unsent local calls, e.g. "12" with
			// dail_count 3 shows "15 人拨打过"; a non-numeric or null value throws into the catch
			// below and stops the remaining setup.
			preferences = getSharedPreferences("DAILCOUNT", Activity.MODE_PRIVATE);
			dail_count = preferences.getInt("dail_count" + service_temp, 0);
			String str = i.getStringExtra("serve_times");

			int base_num = Integer.parseInt(str);

			str = Integer.toString(base_num + dail_count);
			dail_str = str;
			temp_str = str;
			str += " 人拨打过";
			times.setText(str);
			
			//无推荐商家隐藏控件
			if(detail_note != null){
				// Shown only when a note was passed; an empty string still shows the section.
				layout1.setVisibility(View.VISIBLE);
			    shop_note.setText(detail_note);
			}else{
				layout1.setVisibility(View.GONE);
				}

			//无菜单商家隐藏控件
			if(!menu_code.equals("0")){
				// A menu_code of "0" means no menu; a null menu_code throws into the catch below.
				layout2.setVisibility(View.VISIBLE);
			}else{
				layout2.setVisibility(View.GONE);
			}
		} catch (Exception e1) {
			// Setup failures are only logged; every step after the failing one is skipped.
			Log.e("Error", "Loading exception");
		}
		new Thread(){
			// getData may do network I/O, so it runs here; the message is sent even when the
			// result is null, and the handler then leaves the preview unchanged.
			public void run(){
				ArrayList<List<HashMap<String, String>>> dataCollection = null;
				try {
					dataCollection = getData(menu_code);
				} catch (Exception e) {
								}
				Message msg = new Message();
				msg.what = SUCCESS_GET_CONTACT;
				msg.obj = dataCollection;
				mHandler.sendMessage(msg);
			}
		}.start();
		
		back_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		dail_btn.setOnClickListener(new OnClickListener() {
			
			
			// Saves the raised pending count before uploading, so a failed upload leaves it stored
			// and the next press sends the accumulated total.
			@SuppressWarnings("deprecation")
			public void onClick(View arg0) {
				int temp;
				// 保存拨打人数
				dail_count++;
				dail_str = Integer.toString(dail_count);
				preferences = getSharedPreferences("DAILCOUNT",
						Activity.MODE_PRIVATE);
				Editor editor = preferences.edit();
				editor.putInt("dail_count" + service_temp, dail_count);
				editor.commit();
				// 拨打次数加一后显示
				temp = Integer.parseInt(temp_str);
				// The on-screen total goes up by one independently of dail_count, because it
				// already includes the server base.
				temp++;
				temp_str = Integer.toString(temp);
				times.setText(temp + " 人拨打过");

				new Thread() {
					@Override
					public void run() {
						// Captures the displayed total at thread start; after a successful upload
						// it becomes the stored count for this shop.
						String t_str = temp_str;
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost(
								"http://www.app-host.example/android/count_add.php");
						try {
							// Add data
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
									2);
							nameValuePairs.add(new BasicNameValuePair("service",
									service_temp));
							nameValuePairs.add(new BasicNameValuePair(
									"dail_count", dail_str));
							httppost.setEntity(new UrlEncodedFormEntity(
									nameValuePairs, "UTF-8"));

							// Execute HTTP Post Request
							HttpResponse response = httpclient
									.execute(httppost);
							// 向服务器端取数据，并以流的形式读取返回的数据
							HttpEntity entity = response.getEntity();

							StringBuilder sb = new StringBuilder();
							BufferedReader br = new BufferedReader(
									new InputStreamReader(entity.getContent()));
							String str = br.readLine();
							while (str != null) {
								// 将读取的字符追加到字符串生成器中
								sb.append(str);
								str = br.readLine();
							}
							br.close();
							httpclient.getConnectionManager().shutdown();
							String rc_count = sb.toString();
							// Only an exact "OK" body clears the pending count; any other reply or
							// an exception keeps it for the next upload.
							if (rc_count.equals("OK")) {
								// 上传完成后清空记住的拨打电话次数
								preferences = getSharedPreferences("DAILCOUNT",
										Activity.MODE_PRIVATE);
								Editor editor = preferences.edit();
								editor.putInt("dail_count" + service_temp, 0);
								editor.commit();
								dail_count = 0;
								int temp = Integer.parseInt(t_str);
								
								//保存数据
								GlobalAppData globalData=(GlobalAppData) getApplication();
								Log.e("d_save",t_str);
								globalData.putCurrentNum(temp+"");
								globalData.setData(globalData.getCurrentIndex(), globalData.getCurrentPos(),temp+"");
								//保存数据到缓存
								Global gl = new Global(DetailActivity.this);
								gl.newData();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();

				//拨打电话
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + phone));
				// The call starts right away and does not wait for the upload thread.
				startActivity(phoneIntent);
			}
		});

		advise_btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent adviseIntent = new Intent(DetailActivity.this,
						AdviseActivity.class);
				adviseIntent.putExtra("shop_name", shop_name);
				startActivity(adviseIntent);
			}
		});

		layout2.setOnClickListener(new OnClickListener() {
			
			
			public void onClick(View v) {
				
				// The current total is shared through GlobalAppData so onRestart can read it back
				// when the user returns from the menu screen.
				GlobalAppData globalData=(GlobalAppData) getApplication();
				globalData.putCurrentNum(temp_str);
				
				Intent menuIntent = new Intent(DetailActivity.this,
					MenuActivity.class);
				menuIntent.putExtra("phone", phone);
				menuIntent.putExtra("menu_code", menu_code);
				menuIntent.putExtra("shop_name", shop_name);
				menuIntent.putExtra("times", serve_time);
				startActivity(menuIntent);
			}
		});

		shop_img.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				LayoutInflater inflater = LayoutInflater.from(DetailActivity.this);
				View imgEntryView = inflater.inflate(R.layout.big_img_layout,
						null);
				final Dialog dialog = new Dialog(DetailActivity.this, R.style.dialog);
				ImageView img = (ImageView) imgEntryView.findViewById(R.id.imageView1);
				
				//设置图片
				Bitmap bitmap = big_bm;
                // The dialog shows the large image only if it has already loaded; a tap anywhere
                // on the dialog's view cancels it.
                if (big_bm == null) {
                    int imageResource = DetailActivity.this.getResources()
                            .getIdentifier("placeholder", "drawable",
                                    DetailActivity.this.getPackageName());
                    Drawable image = img.getContext().getResources()
                            .getDrawable(imageResource);
                    img.setImageDrawable(image);
                } else {
                    img.setImageBitmap(bitmap);
                }
				dialog.setContentView(imgEntryView); 
				dialog.show();
				imgEntryView.setOnClickListener(new View.OnClickListener(){
					 public void onClick(View view) {
						 dialog.cancel();
					   }
					  });
			}
		});
		

    }


		
		

    
	//菜单按钮
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 to 2 must match the switch in onOptionsItemSelected.
		menu.add(0, 0, 0, "检查更新");
		menu.add(0, 1, 0, "意见反馈");
		menu.add(0, 2, 0, "退出");
		return true;
	}

	// 菜单项被点击后的事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			doUpdate(); // 执行版本检查
			break;
		case 1:
			Intent i = new Intent(DetailActivity.this, AdviseActivity.class);
			startActivity(i);
			break;
		case 2:
			doExit();
			break;
		default:
			break;
		}
		// Returns false in every case, including the ones handled above.
		return false;
	}
	
	public void doUpdate()// 检测版本，网络更新
	{
		new Thread() {
			@Override
			public void run() {
				// need_update and is_network are set before the message is sent, so the handler
				// reads final values.
				Global.need_update = getServerVerCode();
				Message msg = new Message();
				msg.what = CHECKED_UPDATE;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	public void doExit() {
		Global exit = new Global(DetailActivity.this);
		exit.doExit();
	}
	
	/**
	 * Runs on the main thread, so message results can update views here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			// 加载菜单数据
            if(msg.what == SUCCESS_GET_CONTACT){
            	try{
            	DetailActivity.this.dataCollection = (ArrayList<List<HashMap<String, String>>>) msg.obj;
            	
            	// Builds the preview from the first item plus up to nine more joined with "、",
            	// always followed by "..."; with 12 items, items 0 to 9 appear. A null result or
            	// an empty list throws, and the catch leaves menu_sum unchanged.
            	menu_str = dataCollection.get(0).get(0).get("item_name");
    			
    			for(int i=1;i<dataCollection.get(0).size()&&i<10;i++){
    				menu_str = menu_str +"、"+ dataCollection.get(0).get(i).get("item_name");
    			}
    			menu_str = menu_str +"...";
    			
    			menu_sum.setText(menu_str);
            	}catch(Exception e){
            		
            	}
            }
			
			// is_network false means the version fetch or its parse failed, so a network toast
			// replaces the update check.
			if (msg.what == CHECKED_UPDATE) {
				if (Global.is_network == true) {
					if (Global.need_update) {
						Update up = new Update(DetailActivity.this);
						up.doNewVersionUpdate(); // 进行手动更新
					} else {
						Toast.makeText(getApplicationContext(), "当前版本已经是最新版本",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getBaseContext(), "网络不可用，请稍候重试",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Reads verCode and verName from the first element of the server's JSON array and returns true
	 * only when that code is greater than the installed one; an empty array leaves Global's fields
	 * as they were.
	 */
	public boolean getServerVerCode() {
		int vercode = getVerCode(DetailActivity.this);
		try {

			String url = "http://www.app-host.example/android/ver.json";
			String verjson = NetworkTool.getContent(url);
			JSONArray array = new JSONArray(verjson);
			if (array.length() > 0) {
				JSONObject obj = array.getJSONObject(0);
				try {
					Global.newVerCode = Integer.parseInt(obj.getString("verCode"));
					Global.newVerName = obj.getString("verName");
					Global.is_network = true;
				} catch (Exception e) {
					Global.newVerCode = -1;
					Global.newVerName = "";
					Global.is_network = false;
					return false;
				}
			}
		} catch (Exception e) {
			Global.is_network = false;
			return false;
		}
		if (Global.newVerCode > vercode)
			return true;
		else
			return false;
	}
	
	public static int getVerCode(Context context)// 获取程序版本
	{
		int verCode = -1;
		try {
			// Returns -1 when the package is not installed under this name.
			verCode = context.getPackageManager().getPackageInfo("com.brisanix.zjb_release", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return verCode;
	}
	
	protected void onRestart(){
		super.onRestart();
		 GlobalAppData globalData=(GlobalAppData) getApplication();

         //从菜单页返回 才进行刷新
         if(globalData.isFromMenu==true){
                 // Refreshes the total only when the user is returning from the menu screen.
                 times.setText(globalData.getCurrentNum()+" 人拨打过");
                 temp_str = globalData.getCurrentNum();
         }


         // Cleared on every restart, so a later return from another screen does not overwrite the
         // total.
         globalData.isFromMenu=false;
	}
	

	// -------------------------------------------------------------异步显示图片
	private final class AsyncImageLoad extends
			AsyncTask<String, Integer, Bitmap> {
		ImageView bmImage;

		public AsyncImageLoad(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		/**
		 * Decodes off the UI thread; any exception yields null, which onPostExecute turns into the
		 * placeholder.
		 */
		protected Bitmap doInBackground(String... args) {
			String url = args[0];
			Bitmap bm = null;
			try {
				bm = getImageBitmap(url,cache);

			} catch (Exception e) {
			}
			return bm;
		}

		protected void onPostExecute(Bitmap result) {

			if (result != null) {
				bmImage.setImageBitmap(result);
			} else {
				// Looks up the placeholder drawable by resource name.
				String uri = "drawable/placeholder"; // 设置默认图片
				int imageResource = bmImage
						.getContext()
						.getApplicationContext()
						.getResources()
						.getIdentifier(uri, null,
								bmImage.getContext().getApplicationContext().getPackageName());
				Drawable image = bmImage.getContext().getResources()
						.getDrawable(imageResource);
				bmImage.setImageDrawable(image);
			}
		}
	}

	public Bitmap getImageBitmap(String path,File cache) throws Exception {
		// 创建文件是为了把图片保存到本地，这样使用图片时可以直接 从本地读取
		String temp;
		// Cache file name is MD5.getMD5 of the URL plus ".bin", so each URL maps to one file in
		// the cache folder.
		temp = MD5.getMD5(path)+ ".bin";
		File file = new File(cache, temp);
		Bitmap bm;

		if (file.exists()) {
			// 如果文件存在，直接从本地文件解码图片
			BitmapFactory.Options opts = new BitmapFactory.Options();

			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bm = BitmapFactory.decodeFile(file.getPath(), opts);

			// big_bm is set on both the cache path and the download path, even when decoding
			// returned null.
			if (path.equals(img_big)) {
				big_bm = bm;
			}

			// An undecodable cached file is deleted, so the next call downloads the image again.
			if (bm == null) {
				// 若Bitmap对象为空，则删除损坏的文件
				file.delete();

			}

		} else {
			URL url = new URL(path);

			is = url.openStream();
			bm = BitmapFactory.decodeStream(is);
			// decodeStream returns null for data it cannot decode; nothing is cached in that case.
			is.close();
			if (path.equals(img_big)) {
				big_bm = bm;
			}

			if (bm != null) {
				// 判断是否解码出图片，把下载的图片保存到本地
				FileOutputStream fos = new FileOutputStream(file);
				// Cached copies are re-encoded as JPEG at quality 90, so they are not
				// byte-identical to the download and lose any transparency.
				bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.close();
			}
		}
		return bm;
	}
	
	public ArrayList<List<HashMap<String, String>>> getData(String menu_code){
		ArrayList<List<HashMap<String, String>>> datacollect = new ArrayList<List<HashMap<String, String>>>();	
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		
		// Returns an outer list holding one list of item maps, or an empty outer list if no JSON
		// array could be parsed.
		final String url = "http://www.app-host.example/android/menu_li.php?menu_code="+menu_code;
		
		//-------------------------------------------------缓存设置
		String data_temp=null;
		// Menu cache lives in the app's private files directory, one file per menu_code.
		menu_cache = new File(DetailActivity.this.getFilesDir(),menu_code+"menu_cache_data.bin");
		final String code_temp = menu_code+"menu_cache_data.bin";
		
		//如果缓存存在 加载缓存的数据
		if (menu_cache.exists()){
			// With a cache, the cached text is parsed now and a background refresh rewrites the
			// file, so new data appears only on the next visit.
			data = new ArrayList<HashMap<String, String>>();
			data_temp = read(menu_code+"menu_cache_data.bin");
			//在后台更新缓存数据
			new Thread(){
				public void run(){
					StringBuilder sb = new StringBuilder();
					HttpClient client = new DefaultHttpClient();
					HttpGet hg = new HttpGet(url);
					
					try{
						HttpResponse hs = client.execute(hg);
					
					BufferedReader br = new BufferedReader(
							new InputStreamReader(hs.getEntity().getContent())); 
					//读取服务器返回过来的json字符串数据
					String str = br.readLine();
					while (str != null) {
						//将读取的字符追加到字符串生成器中
						sb.append(str);
						str = br.readLine();
					}
					br.close();
					client.getConnectionManager().shutdown();
					String str_temp = sb.toString();
					// 校验数据格式
					new JSONArray(str_temp);
					// Reached only when the JSONArray parse above succeeds, so a non-array reply
					// never replaces the cache.
					save(code_temp,str_temp);
					
					}catch(Exception e){
						
					}
				}
			}.start();
		
		}else{
			// Without a cache the fetch runs on the calling thread; on failure data_temp stays
			// null and the parse below throws.
			data = new ArrayList<HashMap<String,String>>();
			StringBuilder sb = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpGet hg = new HttpGet(url);
			
			try{
				HttpResponse hs = client.execute(hg);
			
			BufferedReader br = new BufferedReader(
					new InputStreamReader(hs.getEntity().getContent())); 
			//读取服务器返回过来的json字符串数据
			String str = br.readLine();
			while (str != null) {
				//将读取的字符追加到字符串生成器中
				sb.append(str);
				str = br.readLine();
			}
			br.close();
			client.getConnectionManager().shutdown();
			data_temp = sb.toString();
			// 校验数据格式
			new JSONArray(data_temp);
			
			save(code_temp,data_temp);
			
			}catch(Exception e){
				
			}
		}
		
		//--------------------------------------------------------菜单解析数据
		try{
				
			// A missing field in any row throws, and the whole menu is dropped, not just that row.
			JSONArray json = new JSONArray(data_temp);
			
			for(int j = 0;j < json.length(); j++){
				HashMap<String,String> map = new HashMap<String,String>();
				//获取json中数据
				JSONObject item_json = (JSONObject) json.opt(j);
				String item_no = item_json.getString("item_no");
				String item_name = item_json.getString("item_name");
				String item_price = item_json.getString("price");
				//将获取的数据放入map中
				map.put(ITEM_NO, item_no);
				map.put(ITEM_NAME, item_name);
				map.put(ITEM_PRICE, item_price);
				//将map填入到一维集合中
				data.add(map);
				
			}
			datacollect.add(data);
	
	}catch(Exception e){	
				}
		
		// The caller reads index 0, so an empty result raises an exception in the handler.
		return datacollect;
	}
	//缓存数据
	public void save(String fileName,String content){
		// Overwrites the file in private storage using the platform's default charset; errors are
		// ignored, so a failed write leaves the old cache.
		try{
			 FileOutputStream outStream =this.openFileOutput(fileName, Context.MODE_PRIVATE);
			 outStream.write(content.getBytes());
			 //写入
			 outStream.close();
			}catch(FileNotFoundException e){
			 
			}catch (IOException e){
			 
			}

		}
	//读取缓存数据
	public String read(String fileName){  
           	      
        // Reads the whole file and decodes it with the default charset; returns null if the file
        // is missing or a read fails.
        try{  
            FileInputStream inStream = this.openFileInput(fileName);  
            ByteArrayOutputStream stream = new ByteArrayOutputStream();  
              
            byte[] buffer = new byte[1024];  
            int length = -1;  
            while((length = inStream.read(buffer)) != -1)   {  
                stream.write(buffer,0,length);  
            }      
            stream.close();  
            inStream.close();  
            return stream.toString();  
              
        }catch(FileNotFoundException e){ 
             
        }catch (IOException e){
            
        }  
        return null;  
    }  
	
	protected void onResume() {
        super.onResume();
        // Stats reporting is paired with onPause so each visible period is recorded.
        StatService.onResume(this);
    }
    
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
