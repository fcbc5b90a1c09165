/*
 * Carries the date and title of one offer, filled by Gson.
 */
package com.belrania.haomesh.shop.entity;

import com.google.gson.annotations.Expose;

/*
 * 供应信息实体
 */
public class OfferInfo4Store {
	@Expose
	public String OfferDate;
	@Expose
	public String OfferTitle;


}
