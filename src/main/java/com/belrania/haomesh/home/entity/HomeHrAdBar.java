/*
 * One ad bar from the ad payload, filled by Gson, with a class id and name and that bar's list of
 * goods ads.
 */
package com.belrania.haomesh.home.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class HomeHrAdBar {
	@Expose
	public String ClassId;
	@Expose
	public String ClassName;
	@Expose
	public ArrayList<HomeHrAdInfo> Goods = new ArrayList<HomeHrAdInfo>();
	
	/**
	 * The no-arg constructor lets the field initializer run, so Goods starts empty.
	 */
	public HomeHrAdBar(){
	
	}
	
	public void setGoods(ArrayList<HomeHrAdInfo> list){
		this.Goods=list;
	}
	
	public ArrayList<HomeHrAdInfo> getGoods(){
		return Goods;
	}
	
}
