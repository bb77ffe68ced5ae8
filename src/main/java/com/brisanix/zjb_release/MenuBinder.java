/*
 * Adapts a list of string maps to list rows: each map fills one menu_list_row with the values
 * stored under the three key constants, giving number, name and price. A row view that comes back
 * for reuse carries its ViewHolder as a tag, so the three TextViews are looked up once per
 * inflated view and not on every call.
 */
package com.brisanix.zjb_release;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

// 价格清单的适配器：每行显示编号、名称、价格
public class MenuBinder extends BaseAdapter {

	static final String ITEM_NO = "item_no";
	static final String ITEM_NAME = "item_name";
	static final String ITEM_PRICE = "item_price";
	List<HashMap<String, String>> dataCollection;
	LayoutInflater inflater;

	public MenuBinder(Activity act, List<HashMap<String, String>> map) {
		// The list is kept by reference, so changes made to it later show up once the adapter's
		// data is reported as changed.
		dataCollection = map;
		inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	static class ViewHolder {
		TextView vNo;
		TextView vName;
		TextView vPrice;
	}

	public int getCount() {
		return dataCollection.size();
	}

	public Object getItem(int position) {
		return dataCollection.get(position);
	}

	public long getItemId(int position) {
		// The id is the position itself, so ids follow the order of the list.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.menu_list_row, null);
			holder = new ViewHolder();
			holder.vNo = (TextView) vi.findViewById(R.id.menu_no);
			holder.vName = (TextView) vi.findViewById(R.id.menu_tag);
			holder.vPrice = (TextView) vi.findViewById(R.id.item_price);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// A key missing from the map gives null, which a TextView shows as empty text.
		HashMap<String, String> item = dataCollection.get(position);
		holder.vNo.setText(item.get(ITEM_NO));
		holder.vName.setText(item.get(ITEM_NAME));
		holder.vPrice.setText(item.get(ITEM_PRICE));
		return vi;
	}
}
