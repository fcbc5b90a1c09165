/*
 * ListView adapter that shows one row per LogisticsInfo, with the name, route, telephone, mobile
 * and location each in its own TextView. setLogisticsList swaps in the backing list by reference,
 * and getCount, getItem and getView all read that list. It does not call notifyDataSetChanged
 * itself. getView keeps the five TextViews in a ViewHolder stored as the row's tag, so a recycled
 * row skips findViewById.
 */
package com.belrania.haomesh.logistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.logistics.entity.LogisticsInfo;

import java.util.ArrayList;

public class LogisticsListAdapter extends BaseAdapter {
	/**
	 * The list starts empty, so getCount returns 0 before any list is set.
	 */
	ArrayList<LogisticsInfo> logisticsInfo = new ArrayList<LogisticsInfo>();
	private LayoutInflater inflater;
	private Context context;

	public LogisticsListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setLogisticsList(ArrayList<LogisticsInfo> logisticsList) {
		this.logisticsInfo = logisticsList;
	}

	@Override
	public int getCount() {
		return logisticsInfo.size();
	}

	@Override
	public Object getItem(int arg0) {
		return logisticsInfo.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position serves as the id, so an item's id changes when the list is reordered or
		// replaced.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle; the row is then inflated and its
		// views are looked up once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.lislogistics_list_item, null);			
			holder.lislogistics_listitem_title = (TextView)convertView.findViewById(R.id.lislogistics_listitem_title);
			holder.lislogistics_listitem_luxian = (TextView)convertView.findViewById(R.id.lislogistics_listitem_luxian);
			holder.lislogistics_listitem_tel = (TextView)convertView.findViewById(R.id.lislogistics_listitem_tel);
			holder.lislogistics_listitem_phone = (TextView)convertView.findViewById(R.id.lislogistics_listitem_phone);
			holder.lislogistics_listitem_location = (TextView)convertView.findViewById(R.id.lislogistics_listitem_location);
			
			convertView.setTag(holder);
		} else {
			// A recycled row carries the ViewHolder stored in its tag when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is rebound on each call, because a recycled row still shows the previous
		// item's text.
		holder.lislogistics_listitem_title.setText(logisticsInfo.get(position).LogisticsName);
		holder.lislogistics_listitem_luxian.setText(logisticsInfo.get(position).AlongLine);
		holder.lislogistics_listitem_tel.setText(logisticsInfo.get(position).Telephone);
		holder.lislogistics_listitem_phone.setText(logisticsInfo.get(position).Mobile);
		holder.lislogistics_listitem_location.setText(logisticsInfo.get(position).Location);
		return convertView;

	}
	
	/**
	 * The holder is static, so it holds no reference to the adapter; its five views match the ids
	 * looked up in getView.
	 */
	public static class ViewHolder{
		TextView lislogistics_listitem_title;
		TextView lislogistics_listitem_luxian;
		TextView lislogistics_listitem_tel;
		TextView lislogistics_listitem_phone;
		TextView lislogistics_listitem_location;
	}

}
