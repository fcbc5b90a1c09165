/*
 * Backs a list of top-level goods categories, binding each CategoryInfo's image, name and text
 * into a recycled row. Data arrives by reference through setTypeList, and the caller triggers the
 * redraw with notifyDataSetChanged. Rows keep their child views in a ViewHolder set as the tag,
 * and images are loaded through the shared ImageLoader with the app's default options.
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
import com.belrania.haomesh.entity.CategoryInfo;
import com.belrania.widget.ImageCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 商品一级分类
 */
public class NewGoodsCategoryAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount returns 0 before any data is set.
	 */
	ArrayList<CategoryInfo> typeList = new ArrayList<CategoryInfo>();
	private LayoutInflater inflater;

	public NewGoodsCategoryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the given list itself; passing null makes the next getCount call fail on size.
	 */
	public void setTypeList(ArrayList<CategoryInfo> typeList) {
		this.typeList = typeList;
	}

	@Override
	public int getCount() {
		return typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position stands in for an id, which stays valid only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a brand-new row pays for inflation and the three lookups; a reused row reads them
		// back from getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_goods_category, null);
			holder.img = (ImageView) convertView.findViewById(R.id.item_newgoods_category_img);
			holder.name = (TextView) convertView.findViewById(R.id.item_newgoods_category_tv_name);
			holder.text = (TextView) convertView.findViewById(R.id.item_newgoods_category_tv_name2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CategoryInfo info = typeList.get(position);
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
