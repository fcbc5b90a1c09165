/*
 * Backs the left-hand category list. It holds a list of CategoryLeftInfo rows, builds one row view
 * per position showing that row's ClassName, and highlights at most one position. The host sets
 * data with setLeftTypeList and the highlight with setSelectedPosition, then calls a notify method
 * so the ListView asks getView again; neither setter redraws anything itself.
 */
package com.belrania.haomesh.goodsCategory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.goodsCategory.entity.CategoryLeftInfo;

import java.util.ArrayList;

/**
 * 商品分类
 * @ClassName: CategoryMenuLeftAdapter
 */
public class CategoryMenuLeftAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount is 0 before data arrives; setLeftTypeList swaps in the caller's
	 * list by reference.
	 */
	ArrayList<CategoryLeftInfo>  leftTypeList = new ArrayList<CategoryLeftInfo>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int selectedPosition = -1;
	private String uid = null;
	private int uuid = -1;
	private String cname;

	public CategoryMenuLeftAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setLeftTypeList(ArrayList<CategoryLeftInfo> leftTypeList) {
		this.leftTypeList = leftTypeList;
	}

	@Override
	public int getCount() {
		return leftTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return leftTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids follow list order rather than ClassId.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// A row is inflated only when the ListView offers no recycled view; the holder in the tag
		// keeps both child views so reused rows skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_goods_category_leftmenu, null);
			holder.item_category_name = (TextView) convertView.findViewById(R.id.item_goods_category_menuleft_name);
			holder.lift_jiantou = (ImageView) convertView.findViewById(R.id.item_goods_category_menuleft_jt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.item_category_name.setText(leftTypeList.get(position).ClassName);// 设置信息
		
		// Both branches set every property because a recycled view may still show the highlight of
		// the row it held before.
		if (selectedPosition == position) {
			holder.item_category_name.setSelected(true);
			holder.item_category_name.setPressed(true);
			holder.lift_jiantou.setVisibility(View.VISIBLE);
			holder.item_category_name.setTextColor(Color.BLACK);
			System.out.println("设着了颜色" + position);
		} else {
			holder.item_category_name.setSelected(false);
			holder.item_category_name.setPressed(false);
			holder.lift_jiantou.setVisibility(View.GONE);
			holder.item_category_name.setTextColor(convertView.getResources()
					.getColor(R.color.category_text));
		}
		return convertView;
	}
	
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public static class ViewHolder {
		TextView item_category_name;
		ImageView lift_jiantou;// 箭头
	}
	
	public void setName(String name) {
		cname = name;
	}

}
