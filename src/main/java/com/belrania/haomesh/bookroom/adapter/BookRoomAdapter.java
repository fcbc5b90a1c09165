/*
 * Feeds a list of BookRoomInfo rows into a ListView. The activity hands it a list through
 * setLogisticsList and then calls notifyDataSetChanged. getView then fills each visible row,
 * whether newly inflated or recycled, with that entry's Title and Content.
 */
package com.belrania.haomesh.bookroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.bookroom.entity.BookRoomInfo;

import java.util.ArrayList;

public class BookRoomAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<BookRoomInfo> bookRoomInfo = new ArrayList<BookRoomInfo>();
	public BookRoomAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
		
	}
	/**
	 * Keeps the caller's list by reference, not a copy, so later appends the caller makes show up
	 * here once notifyDataSetChanged is called.
	 */
	public void setLogisticsList(ArrayList<BookRoomInfo> lgListInfo){
		this.bookRoomInfo = lgListInfo;
	}
	
	@Override
	public int getCount() {
		return bookRoomInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return bookRoomInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the id; the entity's ID is a String and plays no part here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// Only a new row is inflated and searched for its two TextViews; a recycled row reuses the
		// holder stored in its tag, which avoids repeated findViewById calls while scrolling.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.service_bookroomlist_item, null);
			holder.bookroom_list_title = (TextView) convertView.findViewById(R.id.bookroom_list_title);
			holder.bookroom_list_content = (TextView) convertView.findViewById(R.id.bookroom_list_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bookroom_list_title.setText(bookRoomInfo.get(position).Title);
		holder.bookroom_list_content.setText(bookRoomInfo.get(position).Content);
		return convertView;
	}
	
	public static class ViewHolder {
		TextView bookroom_list_title,bookroom_list_content;
	}
}
