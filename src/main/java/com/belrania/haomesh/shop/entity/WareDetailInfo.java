/*
 * Holds a product's details as Gson parses them, all as strings, including its seller's name,
 * level and images. The image list starts empty, and its setter replaces the reference.
 */
package com.belrania.haomesh.shop.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/*产品详细信息
 * */
public class WareDetailInfo {
	@Expose
	public String GoodsId;
	@Expose
	public String UserName;
	@Expose
	public String UserLevel;
	@Expose
	public String UserId;
	@Expose
	public String Tel;
	@Expose
	public String GoodsText;
	@Expose
	public String GoodsName;
	@Expose
	public String GoodsClass;
	@Expose
	public String BgImage;
	@Expose
	public String HeaderImage;
	@Expose
	public ArrayList<WareInfo4Goods> imagelist=new ArrayList<WareInfo4Goods>();

	public ArrayList<WareInfo4Goods> getImagelist() {
		return imagelist;
	}
	public void setImagelist(ArrayList<WareInfo4Goods> imagelist) {
		this.imagelist = imagelist;
	}

	
}
