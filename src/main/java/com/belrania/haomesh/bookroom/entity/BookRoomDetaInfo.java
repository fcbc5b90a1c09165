/*
 * Detail record for one entry, parsed by Gson from a bookinfo reply: title, body, date text and
 * the images the detail screen shows in order.
 */
package com.belrania.haomesh.bookroom.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class BookRoomDetaInfo {

	@Expose
	public String NewsTitle;
	
	@Expose
	public String NewsContent;

	@Expose
	public String NewsDate;
	
	@Expose
	public ArrayList<BookRoomDetaimgInfo> imagelist = new ArrayList<BookRoomDetaimgInfo>();

	public ArrayList<BookRoomDetaimgInfo> getImagelist() {
		return imagelist;
	}

	public void setImagelist(ArrayList<BookRoomDetaimgInfo> imagelist) {
		this.imagelist = imagelist;
	}
	
}
