/*
 * Wraps a single filter value string, marked @Expose for Gson.
 */
package com.belrania.haomesh.personalFragm.entity;

import com.google.gson.annotations.Expose;

public class BussinessValeInfo {
    @Expose
    public String Value;
}
