/*
 * Gson model for one store entry. Every field is a string, so values such as Level stay text and
 * callers must parse them.
 */
package com.belrania.haomesh.store.entity;

import com.google.gson.annotations.Expose;

public class StoreListInfo {
    @Expose
    public String ID;

    @Expose
    public String Name;

    @Expose
    public String Tel;

    @Expose
    public String Level;

    @Expose
    public String Content;

    @Expose
    public String Attention;

    @Expose
    public String ImagePath;


    @Expose
    public String commpany;
}
