/*
 * Plain holder of a mweburl string and a body string, both null until set. Unlike BrandInfo or
 * DomainInfo, it is not Serializable.
 */
package com.synodor.sdk.lib.common.model;

public class PayMetadata {
    private String mweburl;
    private String body;

    public String getMweburl() {
        return mweburl;
    }

    public void setMweburl(String mweburl) {
        this.mweburl = mweburl;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
