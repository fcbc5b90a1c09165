/*
 * Gson-mapped detail record with a title, content, date, phone, address, user and contact fields,
 * a background image and an avatar URL, plus a list of image entries. All scalar values are kept
 * as strings.
 */
package com.belrania.haomesh.find.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class FindDetailInfo {
	    
		/**
		 * 图片地址
		 */
	    @Expose
		public ArrayList<BizInfo4Find> imagelist=new ArrayList<BizInfo4Find>();
	    
	    @Expose
		public String NewsTitle;//新闻标题
		
	    @Expose
		public String NewsContent;//新闻内容
		
	    @Expose
		public String Tel;//电话
		
	    @Expose
		public String UserId;//用户ID
		
	    @Expose
		public String UserLevel;//会员级别
		
	    @Expose
		public String UserName;//用户名称
		
	    @Expose
		public String NewsDate;
		
	    @Expose
		public String BgImage;
		
	    @Expose
		public String LinkUser;//联系用户
		
	    @Expose
		public String HeaderImage;//头像URL
		
	    @Expose
		public String Address;//地址

		/**
		 * Returns the list itself, not a copy. The list starts empty, so it is non-null until it
		 * is replaced.
		 */
		public ArrayList<BizInfo4Find> getImagelist() {
			return imagelist;
		}

		public void setImagelist(ArrayList<BizInfo4Find> imagelist) {
			this.imagelist = imagelist;
		}
}
