/*
 * Holds a store's profile as Gson parses it from the detail response. Contact fields, level,
 * honors, flags and counts are all strings, and the store's offers and goods come as lists. The
 * goods list starts empty, while offer stays null until Gson or setOffer fills it. The getters and
 * setters hand out and swap the same list references.
 */
package com.belrania.haomesh.shop.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/*店铺详细信息
 * */
public class StoreDetailInfo {

	@Expose
	public String UserId;
	@Expose
	public String UserName;
	@Expose
	public String HeaderImage;
	@Expose
	public String Mobile;
	@Expose
	public String Tel2;
	@Expose
	public String Tel;
	@Expose
	public String Fax;
	@Expose
	public String Email;
	@Expose
	public String Address;
	@Expose
	public String BgImage;
	@Expose
	public String UserLevel;
	@Expose
	public String UserHonors;
	@Expose
	public String AttentionFlag;
	
	@Expose
	public String UserInfo;
	@Expose
	public String OfferCount;
	@Expose
	public String LinkUser;
	@Expose
	public String Attention;
	@Expose
	public ArrayList<OfferInfo4Store> offer;
	@Expose
	public ArrayList<GoodsInfo4Store> goods= new ArrayList<GoodsInfo4Store>();

	public ArrayList<OfferInfo4Store> getOffer() {
		return offer;
	}
	public void setOffer(ArrayList<OfferInfo4Store> offer) {
		this.offer = offer;
	}
	public ArrayList<GoodsInfo4Store> getGoods() {
		return goods;
	}
	public void setGoods(ArrayList<GoodsInfo4Store> goods) {
		this.goods = goods;
	}
	
}
