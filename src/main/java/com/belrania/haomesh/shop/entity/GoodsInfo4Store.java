/*
 * Carries a goods id, name and image path, filled by Gson.
 */
package com.belrania.haomesh.shop.entity;

import com.google.gson.annotations.Expose;

/*
 * 供应信息实体
 */
public class GoodsInfo4Store {
	@Expose
	public String GoodsId;
	@Expose
	public String GoodsName;
	@Expose
	public String ImagePath;


}
