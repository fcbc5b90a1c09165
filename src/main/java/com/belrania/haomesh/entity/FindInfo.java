/*
 * One entry of the discovery feed as mapped by Gson: title, author and company details, text,
 * counts, dates and a list of images. Counts and flags such as AttentionSl and IsShow arrive as
 * strings, so callers must parse them.
 */
package com.belrania.haomesh.entity;

import com.google.gson.annotations.Expose;
import com.belrania.haomesh.find.entity.BizInfo4Find;

import java.util.ArrayList;

//发现--信息列表
public class FindInfo {
	@Expose
	public String ID;
	
	@Expose
	public String Title; // 信息标题
	
	@Expose
	public String HeaderImage; // 用户头像
	
	@Expose
	public String CompanyName;  // 企业名称
	
	@Expose
	public String Level;  // 级别
	
	@Expose
	public String AttentionSl;  // 关注数量
	
	/**
	 * Initialised empty so a reply without ImageArray still yields a list; setImagelist swaps in
	 * the caller's list rather than copying it.
	 */
	@Expose
	public ArrayList<BizInfo4Find> ImageArray = new ArrayList<BizInfo4Find>();  // 图片集合

	@Expose
	public String ImagePath;  // 图片地址
	
	@Expose
	public String IsShow ;     // 是否查看商家店面（0：无公司，1：有公司）
	
	@Expose
	public String Content ;    // 内容
	
	@Expose
	public String NewDate ;    // 创建日期
	
	@Expose
	public String CommentsPagePath ;    // 评论页面
	
	@Expose
	public String CommentsSl ;      /* 评论数量*/
	
	@Expose
	public String OfferID ;  //OfferID: 信息编号。
	public ArrayList<BizInfo4Find> getImagelist() {
		return ImageArray;
	}
	public void setImagelist(ArrayList<BizInfo4Find> imagelist) {
		this.ImageArray = imagelist;
	}
	
}
