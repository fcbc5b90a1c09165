/*
 * Holds a single @Expose msg string for Gson to fill from a response.
 */
package com.belrania.haomesh.personalFragm.entity;

import com.google.gson.annotations.Expose;

public class WrongInfo {
    @Expose
    public String msg;
}
