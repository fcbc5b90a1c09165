/*
 * Gson-mapped holder for a single splash image path string.
 */
package com.belrania.haomesh.entity;

import com.google.gson.annotations.Expose;

public class AppSplashInfo {
	@Expose
	public String ImagePath;
}
