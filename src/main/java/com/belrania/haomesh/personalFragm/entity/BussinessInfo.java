/*
 * Carries a company profile as public String fields for name, description, honours, attention,
 * user, images, phones, fax, mobile, email and address, plus a list of BussinessFilter groups.
 * Every field carries @Expose, and filter starts empty rather than null.
 */
package com.belrania.haomesh.personalFragm.entity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class BussinessInfo {
    @Expose
    public String CompanyName;
    @Expose
    public String CompanyInfo;
    @Expose
    public String CompanyHonors;
    @Expose
    public String Attention;
    @Expose
    public String UserName;
    @Expose
    public String LetterSL;
    @Expose
    public String HeaderImage;
    @Expose
    public String BgImage;
    @Expose
    public String Tel;
    @Expose
    public String Tel2;
    @Expose
    public String Fax;
    @Expose
    public String Mobile;
    @Expose
    public String Email;
    @Expose
    public String Address;
    @Expose
    public ArrayList<BussinessFilter> filter = new ArrayList<BussinessFilter>();
}
