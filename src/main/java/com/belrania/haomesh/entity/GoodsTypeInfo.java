package com.belrania.haomesh.entity;

import com.google.gson.annotations.Expose;

//首页产品分类 二级目录
public class GoodsTypeInfo {
	/**
	 * Same keys as CategoryInfo without ClassList, so second-level entries carry no children.
	 */
	@Expose
	public String ClassId; // 产品分类ID
	
	@Expose
	public String ClassName; // 产品分类名称
	
	@Expose
	public String ClassText; // 分类描述
	
	@Expose
	public String ClassImagePath; // 分类图片
}
