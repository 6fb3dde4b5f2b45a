package com.selrilia.eportal.Networking;

import java.util.Locale;

public class URLBuilder {
    public static final String BASE = "http://portal.example/api/" + Locale.getDefault().getLanguage() + "/";

    public String url;
    public URLBuilder(String url) {
        this.url = url;
    }

    public String getURL() {
        return  BASE + url.replace(" ", "%20");
    }
    public String getFileURL() {
        return  "http://portal.example/download/" + url.replace(" ", "%20");
    }

    public String getSiteURL() {
        return  "http://portal.example/" + url.replace(" ", "%20");
    }

    public String getStudent() {
        return BASE + "student/" + url.replace(" ", "%20");

    }



}
