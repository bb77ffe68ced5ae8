/*
 * Holds app-wide state that activities reach through getApplication(): the selected tab, a list
 * position, a customer count as text, and the per-tab lists of row maps that IntruActivity loads
 * and passes in through putData.
 */
package com.brisanix.zjb_release;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GlobalAppData extends Application{
	private int current_index = 0;// 现在所处的tab序号
	private int current_position = 0;//当前位置
	private String current_num="0";// 现在的顾客数目
	public Boolean isFromMenu = false;// 是否通过菜单到达
	/**
	 * The outer list is indexed by tab (0 to 2) and the inner list by row. It stays null until
	 * putData is called.
	 */
	private ArrayList<List<HashMap<String, String>>> dataCollection;
	static final String SERVE_TIMES = "serve_times";

	@Override
	public void onCreate() {
		super.onCreate();
	};

	public int getCurrentIndex() {
		return current_index;
	}

	public void putCurrentIndex(int index) {
		current_index = index;
	}

	public String getCurrentNum() {
		return current_num;
	}

	public void putCurrentNum(String str) {
		current_num = str;
	}

	public int getCurrentPos() {
		return current_position;
	}

	public void putCurrentPos(int index) {
		current_position = index;
	}
	
	public ArrayList<List<HashMap<String, String>>> getData() {
		return dataCollection;
	}

	/**
	 * Overwrites the serve_times entry of one row. putData must have been called first, and both
	 * indexes must be in range.
	 */
	public void setData(int index,int position,String num) {
		dataCollection.get(index).get(position).put(SERVE_TIMES, num);
	}

	public void putData(ArrayList<List<HashMap<String, String>>> dataCollection) {
		this.dataCollection = dataCollection;
	}
}
