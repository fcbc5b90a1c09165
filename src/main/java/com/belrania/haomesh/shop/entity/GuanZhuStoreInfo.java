/*
 * Holds one named group and the companies in it; the list starts empty, and its setter replaces
 * the reference outright.
 */
package com.belrania.haomesh.shop.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class GuanZhuStoreInfo {
	@Expose
	public String GroupId;
	@Expose
	public String GroupName;
	@Expose
	public ArrayList<ListGuanZhuInfoStore> List=new ArrayList<ListGuanZhuInfoStore>();
	public ArrayList<ListGuanZhuInfoStore> getlist() {
		return List;
	}
	public void setImagelist(ArrayList<ListGuanZhuInfoStore> list) {
		List = list;
	}


}
