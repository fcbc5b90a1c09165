/*
 * Feeds a list view with second-level category rows, each showing an image, a name and a text line
 * from a CategoryLeftInfo. The owner supplies data through setRightTypeList and must then call
 * notifyDataSetChanged itself, because the setter only swaps the reference. getView recycles rows
 * through a ViewHolder stored in the row's tag and loads images through the shared ImageLoader.
 */
package com.belrania.haomesh.goodsCategory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.goodsCategory.entity.CategoryLeftInfo;
import com.belrania.widget.ImageCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 商品二级分类(右侧)
 */
public class CategoryMenuRightAdapter extends BaseAdapter {

	ArrayList<CategoryLeftInfo> rightTypeList = new ArrayList<CategoryLeftInfo>();
	private LayoutInflater inflater;

	public CategoryMenuRightAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the caller's list itself, not a copy; it must not be null because getCount calls size
	 * on it.
	 */
	public void setRightTypeList(ArrayList<CategoryLeftInfo> rightTypeList) {
		this.rightTypeList = rightTypeList;
	}

	@Override
	public int getCount() {
		return rightTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return rightTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its three child views looked up once; recycled rows take the
		// holder from their tag, so findViewById is not repeated while scrolling.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_goods_category_rightmenu, null);
			holder.img = (ImageView) convertView.findViewById(R.id.item_newgoods_category_imgright);
			holder.name = (TextView) convertView.findViewById(R.id.item_newgoods_category_tv_nameright);
			holder.text = (TextView) convertView.findViewById(R.id.item_newgoods_category_tv_name2right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CategoryLeftInfo info = rightTypeList.get(position);
		// The recycled ImageView gets a new image request for this position, so an image from the
		// row's earlier use is not left showing.
		ImageLoader.getInstance().displayImage(info.ClassImagePath, holder.img, ImageCacheUtil.OPTIONS.default_options);
		holder.name.setText(info.ClassName);
		holder.text.setText(info.ClassText);
		return convertView;
	}

	public static class ViewHolder {
		ImageView img;
		TextView name;
		TextView text;
	}
}
