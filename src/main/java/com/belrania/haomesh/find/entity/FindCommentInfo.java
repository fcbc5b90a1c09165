/*
 * Gson-mapped comment record with an id, avatar URL, commenter name, comment text and date, all
 * strings; the adapter displays every field but the id.
 */
package com.belrania.haomesh.find.entity;

import com.google.gson.annotations.Expose;

public class FindCommentInfo {
	    @Expose
		public String CommentsId;
	    @Expose
		public String HeaderImage;//头像URL
	    @Expose
		public String PersonelName;//用户名称
	    @Expose
		public String CommentsContent;//评论内容
	    @Expose
		public String CommentsDate;//评论日期
}
