/*
 * Shows categories as expandable groups whose children are the GoodsTypeInfo entries in each
 * category's ClassList. Both view methods inflate a fresh layout on every call and ignore
 * convertView. The group row swaps its arrow icon to match the expanded state.
 */
package com.belrania.haomesh.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.entity.CategoryInfo;
import com.belrania.haomesh.entity.GoodsTypeInfo;

import java.util.ArrayList;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Replaced by reference in setTypeList; getGroupCount tolerates null, but the other methods
	 * index into it directly.
	 */
	ArrayList<CategoryInfo> typeList = new ArrayList<CategoryInfo>();
	Activity mContext;

	public MyExpandableListAdapter(Activity context) {
		mContext = context;
	}

	public void setTypeList(ArrayList<CategoryInfo> list) {
		typeList = list;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, this does not guard against a null ClassList.
		return typeList.get(groupPosition).ClassList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View cv = mContext.getLayoutInflater().inflate(
				R.layout.category_child_item, null);
		TextView txtchild = (TextView) cv.findViewById(R.id.txtchild);
		GoodsTypeInfo gti = (GoodsTypeInfo) getChild(groupPosition,
				childPosition);
		txtchild.setText(gti.ClassName);
		// The child's ClassId goes into the view tag so a child-click handler can read it back
		// from the view.
		cv.setTag(gti.ClassId);
		return cv;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<GoodsTypeInfo> list = typeList.get(groupPosition).ClassList;
		// A group with a null ClassList reports zero children and so expands to nothing.
		return list == null ? 0 : typeList.get(groupPosition).ClassList
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return typeList.get(groupPosition).ClassName;
	}

	@Override
	public int getGroupCount() {
		return typeList == null ? 0 : typeList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View gv = mContext.getLayoutInflater().inflate(
				R.layout.category_group_item, null);
		TextView txtgroup = (TextView) gv.findViewById(R.id.txtgroup);
		txtgroup.setText(getGroup(groupPosition).toString());
		ImageView img = (ImageView) gv.findViewById(R.id.imggroup);
		if (isExpanded)
			img.setImageResource(R.drawable.item_down);
		else
			img.setImageResource(R.drawable.item_right);
		return gv;
	}

	@Override
	public boolean hasStableIds() {
		// False because the ids are plain positions, which shift when the list changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
