/*
 * Gson-mapped holder for a single ImagePath string, built through its empty constructor.
 */
package com.belrania.haomesh.entity;

import com.google.gson.annotations.Expose;

public class JHeadChangeInfo {

	public JHeadChangeInfo() {
		
	}
	
	@Expose
	public String ImagePath;
}
