/*
 * Gson-mapped image entry of a detail record, holding its image path and its id.
 */
package com.belrania.haomesh.find.entity;

import com.google.gson.annotations.Expose;

public class BizInfo4Find {
	@Expose
	public String ImagePath;//图片地址
	@Expose
	public String ImageId;
}
