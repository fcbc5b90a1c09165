package com.belrania.haomesh.logistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.logistics.entity.LogisticsAreaInfo;

import java.util.ArrayList;

/**
 * 物流筛选下拉框: 每项(及下拉项)在 log_js_area 中显示 areaName
 */
public class LogisticsSpinnerAdapter extends ArrayAdapter<LogisticsAreaInfo> {
	private LayoutInflater inflater;
	private int resource;
	private int dropDownResource;

	public LogisticsSpinnerAdapter(Context context, int resource, ArrayList<LogisticsAreaInfo> list) {
		super(context, resource, list);
		inflater = LayoutInflater.from(context);
		this.resource = resource;
		// The drop-down starts with the same layout as the closed view until
		// setDropDownViewResource replaces it.
		this.dropDownResource = resource;
	}

	@Override
	public void setDropDownViewResource(int resource) {
		super.setDropDownViewResource(resource);
		// A copy of the id is kept because bind inflates layouts itself rather than leaving that
		// to ArrayAdapter.
		dropDownResource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, parent, resource);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, parent, dropDownResource);
	}

	private View bind(int position, View convertView, ViewGroup parent, int layout) {
		if (convertView == null) {
			// Passing the parent with attachToRoot false gives the row the parent's layout params
			// without adding it there.
			convertView = inflater.inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.log_js_area)).setText(getItem(position).getAreaName());
		return convertView;
	}
}
