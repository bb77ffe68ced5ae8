/*
 * Stand-in for the analytics service's client library, which is not rebuilt here.
 * The activities report their resume and pause to it; this stand-in takes the
 * calls and sends nothing, so that the app runs without the service.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
