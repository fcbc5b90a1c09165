/*
 * Gson-mapped fields of one goods ad inside an ad bar.
 */
package com.belrania.haomesh.home.entity;

import com.google.gson.annotations.Expose;

public class HomeHrAdInfo {
	@Expose
	public String ImagePath;
	@Expose
	public String AdDes;
	@Expose
	public String AdNum;
	@Expose
	public String AdTitle;
}
