/*
 * Holds one category row as read from server JSON: id, name, image path and text.
 */
package com.belrania.haomesh.goodsCategory.entity;

import com.google.gson.annotations.Expose;

/**
 * 商品分类信息实体类
 *
 */
public class CategoryLeftInfo {
	
	@Expose
	public int ClassId;
	@Expose
	public String ClassName;
	@Expose
	public String ClassImagePath;
	@Expose
	public String ClassText;
	
}
