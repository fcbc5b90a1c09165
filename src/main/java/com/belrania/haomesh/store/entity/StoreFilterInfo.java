/*
 * Holds one filter group's selectable values. setGoods swaps in the caller's list and getValue
 * hands back that same list.
 */
package com.belrania.haomesh.store.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 商家筛选项
 */
public class StoreFilterInfo {
	@Expose
	public ArrayList<StoreValeInfo> FilterValue = new ArrayList<StoreValeInfo>();
	
	public void setGoods(ArrayList<StoreValeInfo> Value){
		this.FilterValue = Value;
	}
	
	public ArrayList<StoreValeInfo> getValue(){
		return this.FilterValue;
	}
	
}
