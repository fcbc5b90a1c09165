/*
 * Gson target for one area name, used as an item of LogisticsKuaidiInfo.ProList.
 */
package com.belrania.haomesh.logistics.entity;

import com.google.gson.annotations.Expose;

public class LogiPronEnty {
	@Expose
	public String AreaName;
}
