/*
 * Shows each attention group as a row with its name and a checkbox, ticked when the company given
 * at construction is among that group's companies. A static map, shared by every instance, gets
 * keys 0 to 29 at construction and further keys when setStoreGZInfo installs a longer list.
 * getView only asks whether a row's position is a key and never reads the stored values. Callers
 * set the list with setStoreGZInfo and then refresh the view themselves.
 */
package com.belrania.haomesh.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrania.haomesh.R;
import com.belrania.haomesh.shop.entity.GuanZhuStoreInfo;
import com.belrania.haomesh.shop.entity.ListGuanZhuInfoStore;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreGuanZhuAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<GuanZhuStoreInfo> gzStoreInfo = new ArrayList<GuanZhuStoreInfo>();
	/**
	 * Holder of the row most recently bound; getView reassigns it on every call.
	 */
	ViewHolder holder;
	private String companyid;
	public static class ViewHolder {
		TextView store_guanzhu_groupname;
		public CheckBox checkBok;
		
	}
	public StoreGuanZhuAdapter(Context context, String companyid) {
		this.context = context;
		this.companyid = companyid;
		inflater = LayoutInflater.from(context);
		initDate();
	}
	//初始化isSelected的数据 
	private void initDate(){ 
		// Preloads keys 0 to 29 in the shared map; setStoreGZInfo adds the keys of longer lists.
		for(int i=0;i<30;i++) { 
			getIsSelected().put(i, false);
		} 
	} 

	/**
	 * Swaps the list reference and adds map keys past 29; nothing here notifies the view to redraw.
	 */
	public void setStoreGZInfo(ArrayList<GuanZhuStoreInfo> gzStoreInfo) {
		this.gzStoreInfo = gzStoreInfo;
		for (int i = 30; i < gzStoreInfo.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	@Override
	public int getCount() {
		return gzStoreInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return gzStoreInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.store_guanzhu_item, null);
			holder.store_guanzhu_groupname = (TextView) convertView.findViewById(R.id.store_guanzhu_groupname);
			holder.checkBok = (CheckBox) convertView.findViewById(R.id.store_guanzhu_checkBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Collects one entry per matching company; only whether its size is zero matters.
		ArrayList<String> cunzai = new ArrayList<String>();

		holder.store_guanzhu_groupname.setText(gzStoreInfo.get(position).GroupName);
		// Storing the position on the checkbox lets code holding just the checkbox recover its
		// row.
		holder.checkBok.setTag(position);

		ArrayList<ListGuanZhuInfoStore> listInfo = gzStoreInfo.get(position).List;
		// Cleared first, so a group with an empty List does not keep a recycled row's tick.
		holder.checkBok.setChecked(false);
		//遍历分组，判断该公司在不在组里
		for (int i = 0; i<listInfo.size(); i++) {
			String listCompanyid=listInfo.get(i).CompanyId;
			// Either reference equality or equals counts as a match. For a group [A, B] with
			// companyid B, the box stays unchecked after A and becomes checked after B.
			if (companyid==listCompanyid||companyid.equals(listCompanyid)) {
				System.out.println("有该公司的组--"+gzStoreInfo.get(position).GroupName);
				cunzai.add("1");

			}
			// 根据该公司是否在组里设置checkbox的选中状况  
			if(getIsSelected().containsKey(position))  {  
				if(cunzai.size()!=0)  {  
					holder.checkBok.setChecked(true); 
				}else {  
					holder.checkBok.setChecked(false); 
				}  
			}else {  
				System.out.println("不是");
				holder.checkBok.setChecked(false); 
			}

		}
		return convertView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {  
		return isSelected;  
	}  

	private static HashMap<Integer,Boolean> isSelected = new HashMap<Integer, Boolean>();

}
