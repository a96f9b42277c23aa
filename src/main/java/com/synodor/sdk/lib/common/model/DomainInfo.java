/*
 * Serializable pairing of a domain alias with its url string; both start null and are stored
 * exactly as given, with no validation.
 */
package com.synodor.sdk.lib.common.model;

import java.io.Serializable;

public class DomainInfo implements Serializable {
    private String domainAlias;
    private String domainUrl;

    public String getDomainAlias() {
        return domainAlias;
    }

    public void setDomainAlias(String domainAlias) {
        this.domainAlias = domainAlias;
    }

    public String getDomainUrl() {
        return domainUrl;
    }

    public void setDomainUrl(String domainUrl) {
        this.domainUrl = domainUrl;
    }
}
