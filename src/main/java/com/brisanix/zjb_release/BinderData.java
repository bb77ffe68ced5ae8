/*
 * Adapts a list of HashMap rows into list views, each showing a shop name, a call count, a logo
 * and a call button. The displayed count is the server count in SERVE_TIMES plus a local count of
 * unsent dials, kept in the "DAILCOUNT" preferences under "dail_count"+name. Logos come from a
 * bundled drawable whose name matches the URL's file name, otherwise from AsyncImageLoad through
 * getImageBitmap's disk cache. Tapping the button bumps the local count, updates the row, posts
 * the count on a thread and then starts a phone call. When the server replies "OK", the local
 * count is reset to 0 and the new base count is saved via GlobalAppData and Global.
 */
package com.brisanix.zjb_release;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class BinderData extends BaseAdapter { 

	/**
	 * getImageBitmap stores files here, named by the MD5 of the URL plus ".bin".
	 */
	private File cache;
    public InputStream is;
	List<HashMap<String, String>> dataCollection;
	static final String SERVICE = "shop_name";
	static final String IMG_URL = "img_logo";
	static final String PHONE = "phone";
	static final String SERVE_TIME = "serve_time";
	static final String SERVE_TIMES = "serve_times";
	private Activity act;
	private SharedPreferences preferences;
	public String dail_str;
	public int int_temp;
	/**
	 * This field is overwritten on every getView call, so the click listener captures the local
	 * copy row instead.
	 */
	ViewHolder holder;
	ImageView thumb_image;
	LayoutInflater inflater;
	
	public BinderData() { 
		
	}
	/**
	 * Passed to GlobalAppData.setData together with the row position to identify which entry to
	 * update.
	 */
	public int index;
	
	public BinderData(Activity act, List<HashMap<String, String>> map,int index) { 
		dataCollection = map;
		this.act = act;
		this.index=index;
		cache = new File(Environment.getExternalStorageDirectory(), "ZhaiJiaBaoAPP");
        if (!cache.exists()) {
            cache.mkdirs();
        }
		inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	static class ViewHolder{ 
		 TextView vService;
		TextView vPhone;
		TextView vServe_time;
		ImageView vListImage;
		ImageButton vImageBtn;
	} 
	
	public int getCount() { 
		return dataCollection.size(); 
	}
	
	public Object getItem(int position) { 
		return null; 
	} 
	
	public long getItemId(int position) { 
		return 0; 
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View vi=convertView;
	    //---getting the row view--- 
	    if (convertView == null){
	    	
	    	// Inflates only when there is no recycled view; the holder stored in the tag lets
	    	// recycled rows skip findViewById.
	    	vi = inflater.inflate(R.layout.list_row, null);
	       
	    	holder = new ViewHolder();
		    holder.vService=(TextView) vi.findViewById(R.id.service);
			holder.vServe_time=(TextView) vi.findViewById(R.id.service_time);
			holder.vListImage=(ImageView) vi.findViewById(R.id.list_image);
			holder.vImageBtn=(ImageButton) vi.findViewById(R.id.imageView1);

		   vi.setTag(holder); 

	   } else{
			holder=(ViewHolder) vi.getTag();
	   }
	  
		holder.vService.setText(dataCollection.get(position).get(SERVICE));
		final String service_temp= dataCollection.get(position).get(SERVICE);
		//get the dail_count according to the  service_temp dail_count
		preferences=act.getSharedPreferences("DAILCOUNT", Context.MODE_PRIVATE);
		// A shop that has not been dialed yet reads 0.
		final int dail_count=preferences.getInt("dail_count"+service_temp, 0);
		String str=dataCollection.get(position).get(SERVE_TIMES);
		final String temp_str=str;
		// Example: SERVE_TIMES "12" and a stored dail_count of 3 show "15 人拨打过".
		int temp=Integer.parseInt(str) + dail_count;
		this.int_temp=temp;
		str=Integer.toString(temp);
		str = str + " 人拨打过";
		holder.vServe_time.setText(str);
		final String url=dataCollection.get(position).get(IMG_URL);
		final String phone=dataCollection.get(position).get(PHONE);
				
		//use a bundled drawable if one matches the image name, otherwise load it by url
		String url_check = url;  
        // Example: "a/b/foo.png" becomes "foo.png" and then "foo"; getIdentifier returns 0 when no
        // drawable by that name exists.
        url_check = url_check.substring(url_check.lastIndexOf("/") + 1);  
        url_check = url_check.split("\\.")[0];  // 去掉 .png 
        int id = act.getResources().getIdentifier(url_check, "drawable", act.getPackageName());
		if(id>0){
			// drawable exists
			Drawable image = act.getResources().getDrawable(id);
			holder.vListImage.setImageDrawable(image);
		}else{
			// get image by url
		   new AsyncImageLoad(holder.vListImage).execute(url);
		}
		
		//click the phone button to add dail count; once the server accepts it, reset dail count to 0
		final ViewHolder row = holder;
		// The listener is replaced on every bind, so a recycled row always acts on its current
		// position's data.
		holder.vImageBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// record the dial and send the count to the server
					int temp=dail_count;
					temp +=1;
					dail_str=Integer.toString(temp);
					// Example: temp_str "12" with a new local count of 4 displays 16.
					int_temp = Integer.parseInt(temp_str) + temp;
					
					String str=Integer.toString(int_temp);
					//get the shared preference
					preferences=act.getSharedPreferences("DAILCOUNT", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor=preferences.edit();
					editor.putInt("dail_count"+service_temp, temp);
					// Commits before the send starts, so a failed send still leaves the count
					// stored for the next bind.
					editor.commit();
					row.vServe_time.setText(str);
					Thread t_send =  new Thread() {
					    public void run() {
					    	HttpClient httpclient = new DefaultHttpClient();		
							HttpPost httppost = new HttpPost("http://www.vendor.example/android/count_add.php");
							try{				
								List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
								nameValuePairs.add(new BasicNameValuePair("service",service_temp));
								// dail_str is an adapter field that the thread reads when it runs,
								// not when it is created.
								nameValuePairs.add(new BasicNameValuePair("dail_count", dail_str));
								httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
								HttpResponse response = httpclient.execute(httppost);
								//get the response for check if successful
								HttpEntity entity = response.getEntity();	
								StringBuilder sb=new StringBuilder();
								BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
								String line=br.readLine();
								while(line != null){
									sb.append(line);
									line=br.readLine();
								}
								br.close();
								httpclient.getConnectionManager().shutdown();
								// All response lines are joined without separators, and the result
								// must be exactly "OK".
								if(sb.toString().equals("OK")){
									preferences=act.getSharedPreferences("DAILCOUNT", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor=preferences.edit();
									editor.putInt("dail_count"+service_temp, 0);
									editor.commit();
									// Example: temp_str "12" stores "13" as the new base count,
									// since the local counter was just reset to 0.
									int temp = Integer.parseInt(temp_str);
									temp +=1;
									((GlobalAppData)act.getApplication()).setData(index,position, Integer.toString(temp));									
									Global gl = new Global(act);//for save data
									gl.newData();
								}
							}catch(Exception e){
								
							}
					    }
					  };
					t_send.start();	

					// Starts the call right away without waiting for the send thread.
					Intent phoneIntent = new Intent(
							"android.intent.action.CALL", Uri.parse("tel:" + phone));
					act.startActivity(phoneIntent);
				}
			});		
		
		return vi;
	} 

	/**
	 * On a cache hit it decodes the file and deletes it if decoding yields null. On a miss it
	 * downloads and decodes the image, then writes it as PNG only when decoding succeeded. It
	 * returns null when the data is not an image.
	 */
	public Bitmap getImageBitmap(String url, File cache) throws Exception
	{
	    String name = MD5.getMD5(url)+".bin";
	    File file = new File(cache, name);
	    Bitmap bm = null;
	    if (file.exists()) {
	        BitmapFactory.Options opts = new BitmapFactory.Options();
	        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        bm = BitmapFactory.decodeFile(file.getPath(), opts);
	        if(bm==null)
	            file.delete();
	    }
	    else {
	    	 is = new URL(url).openStream();
	        bm = BitmapFactory.decodeStream(is);
	        is.close();
	        if (bm != null) {
	            FileOutputStream fos = new FileOutputStream(file);
	            bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
	            fos.close();
	        }
	    }
	    return bm;
	}
	private final class AsyncImageLoad extends AsyncTask<String, Integer, Bitmap>{

		ImageView bmImage;
		public AsyncImageLoad(ImageView bmpage){
			this.bmImage = bmpage;
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			final String url = params[0];
			Bitmap bm = null;
			//为了使程序更快,可以在读取后缓存
			
			try {
                bm = getImageBitmap(url, cache);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bm;
		}
		@Override
        protected void onPostExecute(Bitmap result) {
            //设置ImageView的图片
            if(result!=null){
				bmImage.setImageBitmap(result);
			}else{
				// Runs on the UI thread; when no bitmap was produced, the bundled "placeholder"
				// drawable is shown instead.
				int imageResource = act.getResources().getIdentifier("placeholder","drawable", act.getPackageName());
				Drawable image = bmImage.getContext().getResources().getDrawable(imageResource);
				bmImage.setImageDrawable(image);
			}
        }
		
	}
	
	private static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(7);
	private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();  
}
