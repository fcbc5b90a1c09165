/*
 * Plain holder for one goods record parsed from JSON by Gson; every field is a String, including
 * flags such as IsShow.
 */
package com.belrania.haomesh.goodslist.entity;

import com.google.gson.annotations.Expose;

public class GoodsListInfo {

	@Expose
	public String GoodsId;
	@Expose
	public String GoodsClass;
	@Expose
	public String GoodsName;
	@Expose
	public String GoodsText;
	@Expose
	public String IsShelf;
	@Expose
	public String ImagePath;
	@Expose
	public String IsShow;

}
