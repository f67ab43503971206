/*
 * Holds the client-wide API version, language and currency that account objects read each time
 * they build a request. The factory methods pass this instance into each account, so setter calls
 * here change requests sent later by accounts already created.
 */
package com.dorbetec.vep4j;

import com.dorbetec.vep4j.account.AppAccount;
import com.dorbetec.vep4j.account.ObserverAccount;
import com.dorbetec.vep4j.object.Currency;
import com.dorbetec.vep4j.object.Language;

public class Vep4j {
    /**
     * Static, so one base address serves every instance; AppAccount prefixes it to the version
     * path and endpoint.
     */
    public static String MAIN_URL = "https://api.service.example/";
    private Language language;
    private Currency currency;
    private APIVersion apiVersion;

    public Vep4j(APIVersion apiVersion, Language language, Currency currency) {
        this.apiVersion = apiVersion;
        this.language = language;
        this.currency = currency;
    }

    /**
     * The key becomes the account token, sent as the app_api_key header.
     */
    public AppAccount createAccessibleAppAccount(String key) {
        return new AppAccount(this, key);
    }

    public ObserverAccount createAccessibleObserverAccount() {
        return new ObserverAccount(this);
    }

    /* * * * * * * * * * * * * *
     *
     *        GETTERS / SETTERS
     *
     * * * * * * * * * * * * * */

    public APIVersion getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(APIVersion apiVersion) {
        this.apiVersion = apiVersion;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

}
