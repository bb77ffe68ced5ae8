/*
 * Lets the user send a feedback message tied to a shop name, and offers update checking and exit
 * from the options menu. onCreate starts a background probe that sets Global.is_network, forces
 * the soft keyboard open, and reads shop_name from the launching intent. The send button shows a
 * progress dialog and runs send() on a worker thread. send() posts the form and reports back
 * through mHandle. The update menu item runs getServerVerCode() on a thread and delivers the
 * result to mHandler as a CHECKED_UPDATE message. Global holds the network and version state that
 * these threads share.
 */
package com.brisanix.zjb_release;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdviseActivity extends Activity {

	/**
	 * doUpdate's worker sends this code, and mHandler.handleMessage acts only on messages that
	 * carry it.
	 */
	protected static final int CHECKED_UPDATE = 111;
	/**
	 * Built while the activity is constructed on the main thread, so Runnables that worker threads
	 * post here run on the UI thread, where views, dialogs and toasts may be touched.
	 */
	private Handler mHandle=new Handler();
	EditText ev;
	public String shop_name;
	public Boolean is_send=false;
	public Boolean is_empty=false;
	/**
	 * Assigned only when the message is non-empty, so every posted completion checks it for null
	 * before dismissing.
	 */
	protected Dialog pBar = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.advise_layout);
		//check network
		Thread t_check_net =  new Thread() {
		    public void run() {
		    	try{
		    		String serviceURL = "http://www.vendor.example/android/ver.json";
		    		HttpClient httpClient = new DefaultHttpClient();   			
		    		HttpParams httpParameters = httpClient.getParams();
		    		// Connect timeout is 1200 ms and read timeout is 10 s; exceeding either throws
		    		// and falls into the catch below.
		    		HttpConnectionParams.setConnectionTimeout(httpParameters, 1200);
		    		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		    		HttpGet httpGetRequest = new HttpGet(serviceURL);
		    		HttpResponse response = httpClient.execute(httpGetRequest);
		    		// Only a 200 status sets the flag; any other status leaves Global.is_network
		    		// unchanged and shows nothing to the user.
		    		if (response.getStatusLine().getStatusCode()==200) {
		    			Global.is_network=true;
		    		}
		    	}	
		      catch(Exception e1){		    	
			    // Posting defers the work to the main looper, so it runs after onCreate has
			    // returned and ev has been assigned further down.
			    mHandle.post(new Runnable(){
					@Override
					public void run() {
						if(pBar!=null){
							pBar.dismiss();
						}
						//clear the input
						ev.setText("");
						Toast.makeText(getBaseContext(),"网络不可用，请稍候重试", Toast.LENGTH_SHORT).show();
					}
				});
		    }
		    }
		  };
	  t_check_net.start();
		Button back_btn=(Button)this.findViewById(R.id.button1);
		Button advise_btn=(Button)this.findViewById(R.id.button2);
		ev=(EditText) findViewById(R.id.editText1);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
		imm.showSoftInput(ev,InputMethodManager.SHOW_FORCED);		
		// Forces the keyboard open on entry by calling showSoftInput and then toggleSoftInput.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_NOT_ALWAYS);
		
		//get the shop_name
		Intent intent=getIntent();
		try{
			shop_name=intent.getStringExtra("shop_name");
		}catch(Exception e){
			shop_name="DEVELOPER";
		}
		// getStringExtra returns null when the extra is absent, so both a missing extra and a
		// thrown exception end up posting "DEVELOPER" as shop_name.
		if (shop_name==null){
			shop_name="DEVELOPER";
		}
		back_btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(ev.getWindowToken(),0); 
				AdviseActivity.this.finish();
			}
		});
		
		advise_btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(final View v_f) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(ev.getWindowToken(),0); 
				//check the message length
				String msg=ev.getText().toString();
				// The dialog is shown only for non-empty text, but the thread below always starts,
				// so empty input still reaches send(), which posts the "nothing entered" toast
				// instead.
				if(msg.length()>0){
					pBar = new Dialog(AdviseActivity.this, R.style.progress_dialog);//显示进度条
					pBar.setContentView(R.layout.progress_dialog2);
					pBar.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					pBar.show();
				}
				// send() does blocking network I/O, so it cannot run on the UI thread that handles
				// the click.
				Thread t_send =  new Thread() {
				    public void run() {
				    	send(v_f);	           
				    }
				  };
			    t_send.start();						
			}
		});
	}
	
	public boolean onCreateOptionsMenu(Menu menu) { 
		menu.add(Menu.NONE, 0, 0, "检查更新"); 
		menu.add(Menu.NONE, 1, 0, "退出");
		return true; 
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		case 0:
			doUpdate();
			break;
		case 1:
			doExit();
			break;
		default:
			break;
		}
		return false;
	}
	
	public Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Runs on the UI thread and reads the Global flags that the doUpdate thread wrote
			// before sending. It has three outcomes: start Update, report that the app is already
			// current, or report the network as unavailable.
			if(msg.what==CHECKED_UPDATE){
				if(Global.is_network==true){
					if(Global.need_update==true){
						Update up = new Update(AdviseActivity.this);
						up.doNewVersionUpdate();
					}else{
						Toast.makeText(AdviseActivity.this.getApplicationContext(),"当前版本已经是最新版本", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(AdviseActivity.this.getBaseContext(),"网络不可用，请稍候重试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	public void doUpdate(){
		new Thread(){
			public void run(){
				// The result is stored before the message is sent, so the handler always sees the
				// flag for this check.
				Global.need_update = getServerVerCode();
				Message msg=new Message();
				msg.what=CHECKED_UPDATE;
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	public void doExit(){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(ev.getWindowToken(),0); 
		Global appGlobal = new Global(AdviseActivity.this);
		appGlobal.doExit();
	}
	
	/**
	 * Fetches the version JSON array and copies the first object's verCode and verName into
	 * Global. It returns true only when the server code is strictly greater than the installed
	 * one: installed 5 and server "6" gives true, server "5" gives false. If verCode or verName is
	 * missing or unparsable, it sets -1 and "" and returns false.
	 */
	public boolean getServerVerCode() {
		  boolean need_update_local=false;
		  int vercode = getVerCode(this);
		  try {
			  String url = "http://www.vendor.example/android/ver.json";
			  String verjson = NetworkTool.getContent(url);
			  JSONArray array = new JSONArray(verjson);
			  if (array.length() > 0) {
				JSONObject obj = array.getJSONObject(0);
				try {
					Global.newVerCode = Integer.parseInt(obj.getString("verCode"));
					Global.newVerName = obj.getString("verName");
					Global.is_network=true;
				} catch (Exception e) {
					Global.newVerCode = -1;
					Global.newVerName = "";
					Global.is_network=false;
					return need_update_local;
				}
			  }
		  } catch (Exception e) {
			  Global.is_network=false;
			  return need_update_local;
		  }
		  // When the array is empty, this compares whatever Global.newVerCode held from an earlier
		  // check.
		  if (Global.newVerCode > vercode) {
			  need_update_local = true;
		  }
		  return need_update_local;
	}
	
	/**
	 * Returns -1 if the package is not found, so any server verCode of 0 or more then counts as
	 * newer.
	 */
	public static int getVerCode(Context context) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					"com.brisanix.zjb_release", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verCode;
	}
	
	public void send(View v){
		// Reads the EditText from the worker thread that started in the click handler.
		final String msg=ev.getText().toString();
		if(msg.length()>0){
			HttpClient httpclient = new DefaultHttpClient();		
			HttpPost httppost = new HttpPost("http://www.vendor.example/android/advice.php");
			try{				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("shop_name",shop_name));
				nameValuePairs.add(new BasicNameValuePair("message", msg));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse response = httpclient.execute(httppost);
				//get the response for check if successful
				HttpEntity entity = response.getEntity();				
				BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
				// Prefixing "" turns a null first line into the text "null", so equals never
				// throws; only the first line of the body is compared.
				String retStr = "" + br.readLine();
				br.close();
				httpclient.getConnectionManager().shutdown();
				// On both the OK and the non-OK reply the input is cleared and the activity
				// finishes. Only the exception path below keeps the text and the screen open so
				// the user can retry.
				if(retStr.equals("OK")){
					//actually send complete
					is_send=true;
					mHandle.post(new Runnable(){
						@Override
						public void run() {
							if(pBar!=null){
								pBar.dismiss();
							}
							//clear the input
							ev.setText("");
							Toast.makeText(getBaseContext(),"发送成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				}else{
					//send not success
					mHandle.post(new Runnable(){
						@Override
						public void run() {
							if(pBar!=null){
								pBar.dismiss();
							}
							//clear the input
							ev.setText("");
							Toast.makeText(getBaseContext(),"网络不可用，请稍候重试", Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				}							
			}catch(Exception e){
				e.printStackTrace();
				//network failure: tell the user and let them try again
				mHandle.post(new Runnable(){
					@Override
					public void run() {
						if(pBar!=null){
							pBar.dismiss();
						}
						Toast.makeText(getBaseContext(),"网络不可用，请稍候重试", Toast.LENGTH_SHORT).show();
					}
				});
			}	

		}else{
			// No dialog was shown for empty input, so this path only posts a toast.
			is_empty=true;
			mHandle.post(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(getBaseContext(),"您还没输入内容呢", Toast.LENGTH_SHORT).show();
				}
			});
		}	    
	}
}
