/*
 * Shows one shop's price list and lets the user phone the shop. onCreate reads the phone number,
 * name and menu code from the launching Intent, shows a progress dialog and loads the list on a
 * worker thread through getData, which prefers a cached file and refreshes it in the background.
 * The result reaches mHandler as a SUCCESS_GET_CONTACT message, which binds the first list to the
 * ListView. The dial button raises a per-shop counter in the DAILCOUNT preferences, reports it to
 * the server on another thread, resets it once the server answers OK, and places the call. The
 * options menu runs a version check that returns to the same handler as CHECKED_UPDATE.
 */
package com.brisanix.zjb_release;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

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
import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivity extends Activity 
{
	/**
	 * Calls to this shop that the server has not yet accepted, loaded from and written back to the
	 * DAILCOUNT preferences.
	 */
	private int dail_count;
	public String dail_str;  //用于更新服务拨打次数
	private SharedPreferences preferences;
	private String phone=null;
	public String menu_code=null;
	private String shop_name=null;
	public String serve_times=null;
	ListView list; 
	TextView shop_v;
	private File menu_cache;
	
	/**
	 * Keys of each row map built in getData and handed to MenuBinder; the JSON field stored under
	 * ITEM_PRICE is named price.
	 */
	final String ITEM_NO="item_no";
	final String ITEM_NAME="item_name";
	final String ITEM_PRICE="item_price";
	/**
	 * Message codes for mHandler: SUCCESS_GET_CONTACT carries getData's result, and CHECKED_UPDATE
	 * follows doUpdate's version check.
	 */
	protected static final int SUCCESS_GET_CONTACT = 0;
	public Dialog pBar=null;
	/**
	 * Receives the collection posted by the loader thread; only its first entry is ever shown.
	 */
	private ArrayList<List<HashMap<String,String>>> dataCollection=new ArrayList<List<HashMap<String,String>>>();
	/**
	 * Copy of the shop name, used both as the preference key suffix and as the service parameter
	 * sent to the server.
	 */
	public String service_temp;
	public TextView tv_temp;
	protected static final int CHECKED_UPDATE=111;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   //去除标题栏
		setContentView(R.layout.menu_list);
		shop_v=(TextView)findViewById(R.id.detail_name);
		list=(ListView)findViewById(R.id.list);  //列表
		Intent i=getIntent();
		phone=i.getStringExtra("phone"); //获取商家电话
		shop_name=i.getStringExtra("shop_name");  //获取商家名称
		menu_code=i.getStringExtra("menu_code");  //获取商家菜单代码
		service_temp=shop_name;
		// The dialog is shown before the loader starts, and the failure paths in getData and in
		// the handler dismiss it.
		pBar = new Dialog(MenuActivity.this, R.style.progress_dialog);
        pBar.setContentView(R.layout.progress_dialog);
        pBar.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        pBar.show();
		new Thread()
		{
			public void run()
			{
				// This local shadows the field; if getData throws, null is posted and the
				// handler's get(0) falls into its error branch.
				ArrayList<List<HashMap<String,String>>> dataCollection = null;
				try{
					dataCollection = getData(menu_code);
				}catch(Exception e){
				
				}
				Message msg=new Message();
				msg.what=SUCCESS_GET_CONTACT;
				msg.obj=dataCollection;
				// The adapter has to be set on the UI thread, so the result goes through mHandler
				// rather than touching the ListView here.
				mHandler.sendMessage(msg);
			}
		}.start();
		shop_v.setText(shop_name);
		Button back_btn=(Button)findViewById(R.id.button1);
		Button dail_btn=(Button)findViewById(R.id.detail_dial);
		back_btn.setOnClickListener(new View.OnClickListener()   //绑定监听器 onClick
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		dail_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				//服务次数统计
				preferences = getSharedPreferences("DAILCOUNT", Context.MODE_PRIVATE);
				// Each shop keeps its own pending count because the key is dail_count plus the
				// shop name, and a missing key starts at 0. For example, two unsent calls stored
				// as 2 make this call report 3.
				dail_count=preferences.getInt("dail_count"+service_temp, 0);
				dail_count++;
				dail_str=Integer.toString(dail_count);
				preferences = getSharedPreferences("DAILCOUNT", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("dail_count"+service_temp, dail_count);
				editor.commit();  //提交对编辑的数据的修改	
				GlobalAppData globalData=(GlobalAppData)getApplication();  //实体化全局数据类
				// The app-wide total is stored as text, so it is parsed, increased and stored back
				// as a string; parseInt needs numeric text.
				int temp=Integer.parseInt(globalData.getCurrentNum())+1;  //转换数值
				globalData.isFromMenu=true;  //数据来自服务详细页标识
				globalData.putCurrentNum(temp+"");  //更新总次数
				// Network calls cannot run on the UI thread, so the report goes to its own thread,
				// and the call below starts without waiting for it.
				new Thread() //更新服务次数
				{
					public void run()
					{
						//新建HttpClient对象
				        HttpClient httpclient = new DefaultHttpClient();   
				        //新建HttpPost对象
				        HttpPost httppost = new HttpPost("http://www.menu-service.example/android/count_add.php");   
				        try {    
				            //设置httppost的参数
				        	//NameValuePair用来存储欲传递的post的键值对
				            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);    
				            nameValuePairs.add(new BasicNameValuePair("service",service_temp));
				            nameValuePairs.add(new BasicNameValuePair("dail_count",dail_str));
				            // The form is encoded as UTF-8 so that non-ASCII shop names reach the
				            // server intact.
				            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));  //设置httppost参数
				            HttpResponse response= httpclient.execute(httppost);  //获取返回数据
			                //记录返回数据到字符串
		                    HttpEntity entity = response.getEntity();
		                    StringBuilder sb = new StringBuilder();
		                    BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
		                    String s = br.readLine();
		                    while (s != null) {
		                    	sb.append(s);
		                        s = br.readLine();
		                    }
		                    br.close();
		                    httpclient.getConnectionManager().shutdown();
		                    // Only a body of exactly OK counts as accepted. Any other reply leaves
		                    // the pending count stored, so the next call reports the sum.
		                    if(sb.toString().equals("OK"))
		                    {
		                    	//打电话清零
				    			preferences = getSharedPreferences("DAILCOUNT", Context.MODE_PRIVATE);
				    			SharedPreferences.Editor editor = preferences.edit();
				    			// Clears the pending count after acceptance, so the next call for
				    			// this shop reports 1.
				    			editor.putInt("dail_count"+service_temp, 0);
				    			editor.commit();      
		                    	GlobalAppData globalData=(GlobalAppData)getApplication();  //实体化全局数据类
		                    	int temp=(Integer.parseInt(globalData.getCurrentNum()));  //转换数值
		                    	globalData.isFromMenu=true;  //数据来自服务详细页标识
		                    	globalData.setData(globalData.getCurrentIndex(), globalData.getCurrentPos(),temp+"");  //更新总次数
				    			Global gl=new Global(MenuActivity.this);  //实体化全局函数类
				    			gl.newData();   //更新列表中的服务次数显示
		                    }
				        } catch (Exception e) 
				        {
				            // Network and parsing failures are only logged, and the stored count
				            // stays to be resent with the next call.
				            e.printStackTrace();  	
				        }
					}
				}.start();
				// The call starts right after the reporting thread is launched, whatever the
				// report's outcome.
				Intent phoneIntent = new Intent("android.intent.action.CALL", 
				        Uri.parse("tel:" + phone));  
				//直接拨打电话 加入android.permission.CALL_PHONE权限就可以了
				startActivity(phoneIntent);   
			}
		});
	}
	
	/**
	 * Created on the UI thread, so both worker threads post here whenever views or toasts are
	 * needed.
	 */
	private Handler mHandler = new Handler()//处理子线程消息
		{
			public void handleMessage(Message msg)
			{
				 if(msg.what==SUCCESS_GET_CONTACT)
				 {
					 try{
						 if(pBar!=null)
					    	{
					    		pBar.dismiss();  //隐藏进度条
					    	}
						 // A null or empty result makes get(0) throw, which leads to the catch
						 // branch.
						 dataCollection=(ArrayList<List<HashMap<String,String>>>)msg.obj;
						 MenuBinder m_bider= new MenuBinder(MenuActivity.this,dataCollection.get(0));  //适配列表数据到list控件中
						 list.setAdapter(m_bider); 
					 }catch(Exception e)
					 {
						 // Global.is_network picks the message; getServerVerCode is one place that
						 // sets it.
						 if(Global.is_network)
						 {
							 Toast.makeText(getBaseContext(), "价格清单正在维护中。。。", Toast.LENGTH_SHORT).show();
						 }else{
							 Toast.makeText(getBaseContext(), "网络不可用，请稍后重试", Toast.LENGTH_SHORT).show();
						 }
						 // The page closes one second later so the toast can be read, and the task
						 // cancels its own timer thread after finishing.
						 Timer timer=new Timer();   //设置定时器1秒后结束页面
							TimerTask task=new TimerTask()
							{
								@Override
								public void run()
								{
									finish();
									timer.cancel();  //结束定时器线程
								}
							};
							timer.schedule(task, 1000);
					 }
				 }
				 // Sent by doUpdate after getServerVerCode has set Global.need_update and
				 // Global.is_network.
				 if(msg.what==CHECKED_UPDATE)
				 {
					 if(Global.is_network)
					 {
						 if(Global.need_update)  //判断是否有新版本
						 {
				 			Update up=new Update(MenuActivity.this);
				 			up.doNewVersionUpdate();  //执行新版本下载
						 }else{
							Toast.makeText(getApplicationContext(), "当前版本已经是最新版本", Toast.LENGTH_SHORT).show();
						 }
					 }else{
						 Toast.makeText(getBaseContext(), "网络不可用，请稍候重试", Toast.LENGTH_SHORT).show(); 
					}
				 }
			}
		};
		
	public boolean onCreateOptionsMenu(Menu menu)  //调用系统菜单
    {
        // Item ids 0, 1 and 2 match the cases in onOptionsItemSelected.
        menu.add(Menu.NONE, 0, 0, "检查更新");
        menu.add(Menu.NONE, 1, 0, "意见反馈");
        menu.add(Menu.NONE, 2, 0, "退出");
        return true;
    }
	
	public boolean onOptionsItemSelected(MenuItem item) 
    {   
        switch (item.getItemId()) 
        {   
            case 0:
            	doUpdate();  //启动子线程检查是否存在新版本
                break;
            case 1:
            	Intent i=new Intent(this,AdviseActivity.class);
            	startActivity(i);
                break;
            case 2:
            	doExit();  //执行退出操作
                break;
        }          
        // Returning false leaves the item to the default processing after the chosen action has
        // run.
        return false;       
    }
	
	public void doUpdate()
	{
		// The version check does network I/O, so it runs off the UI thread and reports back
		// through mHandler.
		new Thread()
		{
			public void run()
			{
				Global.need_update=getServerVerCode();  //获取检查新版本
				Message msg =new Message();
				msg.what=CHECKED_UPDATE;
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	public void doExit()
	{
		Global gl=new Global(MenuActivity.this);  //实体化全局函数类
		gl.doExit();  
	}
	
	/**
	 * Returns true only when the server's first JSON entry has a verCode greater than the
	 * installed versionCode. For example, installed 3 and server 4 gives true, while server 3
	 * gives false. As side results it fills Global.newVerCode and newVerName and sets
	 * Global.is_network.
	 */
	public boolean  getServerVerCode()
	{
		boolean need_update=false;
		int vercode=getVerCode(MenuActivity.this);  //得到本地版本号
		try{
			 String url="http://www.menu-service.example/android/ver.json";  //服务器连接
			 String verjson=NetworkTool.getContent(url);
			 JSONArray array=new JSONArray(verjson);  //利用JSONArray解析
			 // An empty array leaves Global.newVerCode unchanged, so the comparison below uses its
			 // earlier value.
			 if(array.length()>0)
			 {
				 JSONObject obj=array.getJSONObject(0);
				 try{
					 Global.newVerCode=Integer.parseInt(obj.getString("verCode"));   //获取新版本版本号
					 Global.newVerName=obj.getString("verName");  //获取新版本名称
					 Global.is_network=true;   //如果以上操作都能进行，表明网络可用
				 }catch (Exception e)
				 {
					 // Marks the version data as unknown and returns false without comparing.
					 Global.newVerCode=-1;
					 Global.newVerName="";
					 Global.is_network=false;  //表明无法连接服务器/网络不可用
					 return need_update;
				 }
			 }
		}catch (Exception e)
		{
			 Global.is_network=false;  //无法连接服务器
			 return need_update;
		}
		if(Global.newVerCode>vercode)
		{
			need_update=true;
		}
		return need_update;
	} 
	
	/**
	 * Reads the versionCode of this app's own package, or returns -1 if that package is not found.
	 */
	public static int getVerCode(Context context) 
	{
		int verCode=-1;  //用于保存获取到的版本号
		try{
			verCode=context.getPackageManager().getPackageInfo("com.brisanix.zjb_release",0).versionCode;
		}catch (PackageManager.NameNotFoundException e)
		{
			
		}
		return verCode;
	}
	
	/**
	 * Returns a collection holding one list of row maps parsed from the menu JSON. With a cache
	 * file present, it parses the cached text at once and refreshes the file in the background, so
	 * new data shows only on a later visit. Without one, it downloads synchronously, since the
	 * caller is already a worker thread, and saves the text. On failure it dismisses the dialog
	 * and may return an empty collection.
	 */
	public ArrayList<List<HashMap<String,String>>> getData(String menu_code) 
	{
		ArrayList<List<HashMap<String,String>>> datacollect=new ArrayList<List<HashMap<String,String>>>();  //用于保存所有数据
		List<HashMap<String,String>> data=new ArrayList<HashMap<String,String>>();  //用于单个数据保存
		String url="http://www.menu-service.example/android/menu_li.php?menu_code="+menu_code;
		String data_temp=null; 
		// The cache name is the menu code plus a fixed suffix, so each shop gets its own file in
		// app storage; code_temp repeats the name for use inside the thread.
		menu_cache=new File(getFilesDir(),menu_code+"menu_cache_data.bin");
		final String code_temp=menu_code+"menu_cache_data.bin";
		if(menu_cache.exists())  //判断文件是否存在，true则读取原文件数据先显示，再利用子线程更新数据
		{
			data=new ArrayList<HashMap<String,String>>();  //用于单个数据保存
			data_temp=read(menu_code+"menu_cache_data.bin");  //读取原文件数据
			new Thread()      //子线程更新
       	 	{
       	 		public void run()
       	 		{
       	 			StringBuilder sb = new StringBuilder();    //字符串构造器
             		//新建HttpGet对象
             		HttpClient client = new DefaultHttpClient();   //新建httpclient对象
             		HttpGet hg = new HttpGet(url);              //设置访问connect
             		try {
             			HttpResponse hs=client.execute(hg);//得到服务器返回数据
	            		//记录返回数据到字符串
	            		BufferedReader br = new BufferedReader(new InputStreamReader(
	            				hs.getEntity().getContent())); 
	            		String s = br.readLine();
	            		while (s != null) {
	            			sb.append(s);
	            			s = br.readLine();
	                    }
	            		br.close();
	            		client.getConnectionManager().shutdown();
	            		//保存数据到缓存文件
	            		String str_temp=sb.toString();
	            		// This only overwrites the cache file; the list already parsed from the
	            		// older text stays as it is.
	            		save(code_temp,str_temp); 
             		}catch(Exception e)
             		{
             			if(pBar!=null) //网络不可用
                 		{
                 			pBar.dismiss();  //隐藏进度条
                 		}
             		}
             	 }
       	 	}.start();
		}else{
			 data=new ArrayList<HashMap<String,String>>();  //用于单个数据保存
			 //新建HttpGet对象
			StringBuilder sb = new StringBuilder();     //新建StringBuilder对象加快字符串相加速度
			HttpClient client = new DefaultHttpClient();   //新建httpclient连接对象
			HttpGet hg = new HttpGet(url);              //设置访问connect
			try {
				HttpResponse hs=client.execute(hg);     //返回参数
				//记录返回数据到字符串
				BufferedReader br = new BufferedReader(new InputStreamReader(
						hs.getEntity().getContent())); 
				String s = br.readLine();
				while (s != null) {
					sb.append(s);
					s = br.readLine();
					}
				br.close();
				client.getConnectionManager().shutdown();
				// On failure data_temp stays null, and the parse below then fails into its catch.
				data_temp=sb.toString(); 
				save(code_temp,data_temp);  //保存数据
			}catch(Exception e)
			{
				if(pBar!=null)  //网络不可用
				{
					pBar.dismiss();  //隐藏进度条
				}
			}
		}
		try{
			 // Expects an array of objects with item_no, item_name and price. A missing field
			 // throws and stops parsing before datacollect.add, leaving the collection empty.
			 JSONArray json = new JSONArray(data_temp);
			 for(int j=0;j<json.length();j++)
			 {
				 HashMap<String,String> map=new HashMap<String ,String >();
				 JSONObject item_json=(JSONObject)json.opt(j);
				 	map.put(ITEM_NO, item_json.getString("item_no"));
					map.put(ITEM_NAME, item_json.getString("item_name"));
					map.put(ITEM_PRICE, item_json.getString("price"));
					data.add(map);
			 }
			 datacollect.add(data);
		}catch(Exception e)
		{
			if(pBar!=null)  //网络不可用
			{
				pBar.dismiss();  //隐藏进度条
			}
	    }
		return datacollect;
	}
	
	/**
	 * Writes the text to a private file in app storage, replacing any earlier content; I/O errors
	 * are dropped without notice.
	 */
	public void save(String fileName,String content) 
	{
		try {
			FileOutputStream outStream=openFileOutput(fileName,MODE_PRIVATE);
			outStream.write(content.getBytes());
			outStream.close(); 	
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
 	}
	
	/**
	 * Reads the whole file in 1 KB chunks and decodes it as a string, returning null when the file
	 * is missing or unreadable.
	 */
	public String read(String fileName) 
	{
		String content=null;
		try {
			FileInputStream inStream=openFileInput(fileName);
			ByteArrayOutputStream stream=new ByteArrayOutputStream();		
			byte[] buffer=new byte[1024];
			int length=-1;
			while((length=inStream.read(buffer))!=-1){
			stream.write(buffer,0,length);
			}		
			stream.close();
			inStream.close();
			content=stream.toString();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return content;
	}
	
	/**
	 * 将JSONObject中的数据通过key指定的顺序转换到List中
	* @param json
	* @return
	 */
	public static List listFromJsonSorted(JSONObject json) 
	{
		// Gathers each value that is itself a JSONObject into a TreeMap, so the list follows
		// ascending string order of the keys (for example, "10" sorts before "2"). Values that are
		// not objects are skipped, and null input returns null.
		if(json !=null) 
		{
			SortedMap map = new TreeMap();
			Iterator i =json.keys();
			while(i.hasNext())
			{
				try {
					String key = i.next().toString();
					JSONObject j = json.getJSONObject(key);
					map.put(key, j);
				} catch (JSONException e)
				{
					
				}
			}
			return new LinkedList(map.values());
		}
		return null;
	}
	
	protected void onResume()
	{
		super.onResume();
		// Reports the page to the statistics library on resume, paired with the onPause call
		// below.
		StatService.onResume(this);
	}
	
	public void onPause() 
	{
		super.onPause();
		StatService.onPause(this);
	}
}
