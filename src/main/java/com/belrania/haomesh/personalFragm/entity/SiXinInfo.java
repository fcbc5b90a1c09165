/*
 * One message: the date, sender name and content shown by PersonSiXinAdapter, plus an IsLook
 * string and an int Id, all marked @Expose.
 */
package com.belrania.haomesh.personalFragm.entity;

import com.google.gson.annotations.Expose;

public class SiXinInfo {
    @Expose
    public String SendDate;
    @Expose
    public String SendUserName;
    @Expose
    public String Content;
    @Expose
    public String IsLook;
    @Expose
    public int Id;
}
