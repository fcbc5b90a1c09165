/*
 * Holds one filter's list of BussinessValeInfo values. setBussiness and getValue replace and
 * return the same list reference without copying.
 */
package com.belrania.haomesh.personalFragm.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class BussinessFilter {
    @Expose
    public ArrayList<BussinessValeInfo> FilterValue = new ArrayList<BussinessValeInfo>();

    public void setBussiness(ArrayList<BussinessValeInfo> filterValue) {

        FilterValue = filterValue;

    }

    public ArrayList<BussinessValeInfo> getValue() {
        return FilterValue;
    }
}
