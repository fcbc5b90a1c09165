/*
 * Gson target for one logistics company entry; LogisticsListAdapter binds each of its five fields
 * to a TextView in a row.
 */
package com.belrania.haomesh.logistics.entity;

import com.google.gson.annotations.Expose;

public class LogisticsInfo {
	@Expose
	public String AlongLine;
	@Expose
	public String Location;
	@Expose
	public String LogisticsName;
	@Expose
	public String Mobile;
	@Expose
	public String Telephone;
}
