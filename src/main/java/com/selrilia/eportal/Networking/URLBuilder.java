/*
 * Builds portal URLs from a relative path by escaping spaces as %20 and adding a prefix: the site
 * root, the download folder, or the language-specific API base.
 */
package com.selrilia.eportal.Networking;

import java.util.Locale;

public class URLBuilder {
    /** The portal's address: the system property "portal.url", or the school's server. */
    public static final String PORTAL = System.getProperty("portal.url", "http://portal.example/");
    /**
     * Fixed when the class loads, e.g. language "fr" gives PORTAL + "api/fr/"; a later change of
     * the default locale does not alter it.
     */
    public static final String BASE = PORTAL + "api/" + Locale.getDefault().getLanguage() + "/";

    public String url;
    public URLBuilder(String url) {
        this.url = url;
    }

    public String getURL() {
        return  BASE + url.replace(" ", "%20");
    }
    public String getFileURL() {
        return  PORTAL + "download/" + url.replace(" ", "%20");
    }

    public String getSiteURL() {
        return  PORTAL + url.replace(" ", "%20");
    }

    public String getStudent() {
        return BASE + "student/" + url.replace(" ", "%20");

    }



}
