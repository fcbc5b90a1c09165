package com.belrania.haomesh.entity;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

/*
 * 返回json格式的基本数据结构类
 */
public class BaseInfo {
	/**
	 * Defaults stay when the JSON omits a key, so a reply without code reads as 999.
	 */
	@Expose
	public String code = "999"; // 返回数据状态 999网络异常

	@Expose
	public String message = "网络异常"; // 返回错误信息

	@Expose
	public JsonElement info; // 返回的Json 数据节点
}
