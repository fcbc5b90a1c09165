/*
 * Feeds a list of comment records into list rows, each showing the commenter's avatar image, name,
 * comment text and date. The caller hands over the list with setFindCommentList. getCount, getItem
 * and getView then all read that same list by position. getView recycles row views through a
 * ViewHolder kept in each row's tag.
 */
package com.belrania.haomesh.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.find.entity.FindCommentInfo;
import com.belrania.widget.ImageCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FindCommentAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts empty, so the list shows no rows until one is set. The setter keeps the caller's list
     * reference rather than a copy, so the adapter sees later changes the caller makes to it.
     * Setting null makes getCount throw.
     */
    ArrayList<FindCommentInfo> findCommentInfo=new ArrayList<FindCommentInfo>();
    
    public FindCommentAdapter(Context context){
    	this.context=context;
    	inflater=LayoutInflater.from(context);
    }
    public void setFindCommentList(ArrayList<FindCommentInfo> findCommentInfo){
    	this.findCommentInfo=findCommentInfo;
    }    
	@Override
	public int getCount() {
		return findCommentInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return findCommentInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id no longer names the same comment once the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row is inflated and searched for its four views. A recycled row gets them
		// back from its tag and skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_find_comment, null);
			holder.fcheader = (ImageView) convertView
					.findViewById(R.id.find_comment_header1);
			holder.fctvname = (TextView) convertView
					.findViewById(R.id.find_comment_title1);
			holder.fctvcontent = (TextView) convertView
					.findViewById(R.id.find_comment_content1);
			holder.fctvtime = (TextView) convertView
					.findViewById(R.id.find_comment_time1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image loader fetches the avatar URL asynchronously into the row's ImageView, which
		// may be a recycled one.
		ImageLoader.getInstance().displayImage(findCommentInfo.get(position).HeaderImage, holder.fcheader,
				ImageCacheUtil.OPTIONS.default_options);
		holder.fctvname.setText(findCommentInfo.get(position).PersonelName);
		holder.fctvcontent.setText(findCommentInfo.get(position).CommentsContent);
		holder.fctvtime.setText(findCommentInfo.get(position).CommentsDate);
		return convertView;
	}
	public static class ViewHolder {
		ImageView fcheader;
		TextView fctvname;
		TextView fctvcontent;
		TextView fctvtime;
	}
	

}
