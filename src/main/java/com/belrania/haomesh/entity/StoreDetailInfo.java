/*
 * Store page data for one member as mapped by Gson: profile, contact, follower count, images, a
 * recommended-offer summary and the store's goods.
 */
package com.belrania.haomesh.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/* 店面信息 */
public class StoreDetailInfo {
	
	@Expose
	public String UserId; // 会员ID
	
	@Expose
	public String UserName; // 会员名称
	
	@Expose
	public String UserInfo; // 会员信息
	
	@Expose
	public String UserLevel;  // 认证级别
	
	@Expose
	public String Tel;  // 电话
	
	@Expose
	public String Attention; // 关注数量
	
	@Expose
	public String HeaderImage; // 头像
	
	@Expose
	public String BgImage; // 背景
	
	@Expose
	public String OfferTitle; // 推荐信息标题
	
	@Expose
	public String OfferCount; // 推荐信息数量
	
	@Expose
	public String OfferDate;  // 推荐信息时间
	
	/**
	 * Starts empty so code looping over goods gets a list even when the reply has no goods field.
	 */
	@Expose
	public ArrayList<GoodsInfo4Store> goods = new ArrayList<GoodsInfo4Store>();  // 商品 

}
