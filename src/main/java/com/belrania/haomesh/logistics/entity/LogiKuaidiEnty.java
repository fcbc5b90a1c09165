/*
 * Gson target for one area name, used as an item of LogisticsKuaidiInfo.KDList.
 */
package com.belrania.haomesh.logistics.entity;

import com.google.gson.annotations.Expose;

public class LogiKuaidiEnty {
	@Expose
	public String AreaName;
}
