/*
 * Gson-mapped image path, title and number of one top ad.
 */
package com.belrania.haomesh.home.entity;

import com.google.gson.annotations.Expose;

public class HomeTopAdInfo {
	@Expose
	public String ImagePath;
	@Expose
	public String AdTitle;
	@Expose
	public String AdNum;
}
