/*
 * Pairs the shared success and error fields of a response with one IAP value, which the setter can
 * replace.
 */
package com.dorbetec.vep4j.object.iap;

import com.dorbetec.vep4j.object.UrlResponse;

public class IAPResponse extends UrlResponse {
    private IAP iap;

    public IAPResponse(boolean success, String error, IAP iap) {
        super(success, error);
        this.iap = iap;
    }

    public IAP getIap() {
        return iap;
    }

    public void setIap(IAP iap) {
        this.iap = iap;
    }
}
