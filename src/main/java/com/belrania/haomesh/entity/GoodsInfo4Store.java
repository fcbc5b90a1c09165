package com.belrania.haomesh.entity;

import com.google.gson.annotations.Expose;

/* 分类产品 信息 */
public class GoodsInfo4Store {
	/**
	 * Field names match the JSON keys letter for letter under Gson's default naming.
	 */
	@Expose
	public String GoodsId; // 分类产品ID
	@Expose
	public String GoodsName; // 分类产品名称
	@Expose
	public String ImagePath; // 图片地址
}
