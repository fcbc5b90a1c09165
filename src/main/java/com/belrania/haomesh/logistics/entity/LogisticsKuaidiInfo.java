/*
 * Gson target for the province and express-company payload: two lists of area names, each of which
 * stays empty when its key is absent.
 */
package com.belrania.haomesh.logistics.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class LogisticsKuaidiInfo {
	@Expose
	public ArrayList<LogiPronEnty> ProList = new ArrayList<LogiPronEnty>();
	@Expose
	public ArrayList<LogiKuaidiEnty> KDList = new ArrayList<LogiKuaidiEnty>();
}
