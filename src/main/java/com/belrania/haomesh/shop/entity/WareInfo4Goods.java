/*
 * Carries one image of a product: its id and path.
 */
package com.belrania.haomesh.shop.entity;

import com.google.gson.annotations.Expose;

public class WareInfo4Goods {

	@Expose
	public String ImageId;
	@Expose
	public String ImagePath;

}
