package com.dorbetec.vep4j;

/**
 * Versions of the site API; each names the path segment that follows MAIN_URL.
 */
public enum APIVersion {
    /**
     * V1 gives request paths such as "POST /v1/add/item".
     */
    V1("v1");

    private final String urlPath;

    APIVersion(String urlPath) {
        this.urlPath = urlPath;
    }

    public String getUrlPath() {
        return urlPath;
    }
}
