/*
 * Carries one company entry of a group: its attention id, company id and name.
 */
package com.belrania.haomesh.shop.entity;

import com.google.gson.annotations.Expose;

/*
 * 关注分组中的公司
 */
public class ListGuanZhuInfoStore {
	@Expose
	public String AttentionId;
	@Expose
	public String CompanyId;
	@Expose
	public String CompanyName;


}
