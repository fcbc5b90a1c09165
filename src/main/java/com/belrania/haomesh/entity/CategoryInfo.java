/*
 * Top-level product category as mapped by Gson: id, name, description and image, plus its
 * second-level categories in ClassList.
 */
package com.belrania.haomesh.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

//首页产品分类 一级目录
public class CategoryInfo {
	@Expose
	public String ClassId; // 产品分类ID
	
	@Expose
	public String ClassName; // 产品分类名称
	
	@Expose
	public String ClassText; // 分类描述
	
	@Expose
	public String ClassImagePath;  // 分类主图片
	
	@Expose
	public ArrayList<GoodsTypeInfo> ClassList;  // 分类产品列表
	
}
