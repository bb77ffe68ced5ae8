/*
 * Fetches a URL with a blocking GET and returns the body decoded as UTF-8, lines joined with no
 * line breaks. Connecting and reading each time out after 5000 ms, and any failure is thrown to
 * the caller.
 */
package com.brisanix.zjb_release;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkTool {

	// 获取url返回的内容，网络不通时抛出异常
	public static String getContent(String url) throws Exception {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		HttpConnectionParams.setSoTimeout(httpParameters, 5000);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		HttpResponse hs = client.execute(new HttpGet(url));
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(hs
				.getEntity().getContent(), "UTF-8"));
		String str = br.readLine();
		while (str != null) {
			sb.append(str);
			str = br.readLine();
		}
		br.close();
		// The client is created per call, so shutting down its connection manager releases that
		// call's connection.
		client.getConnectionManager().shutdown();
		return sb.toString();
	}
}
