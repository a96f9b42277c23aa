package com.synodor.sdk.lib.common.model;

import java.io.Serializable;

/**
 * Message the floating ball shows after login, and the page its click opens. Both stay null
 * until set.
 */
public class FloatShowMsg implements Serializable {
    /**
     * Serializable with no serialVersionUID: changing these fields changes the computed id, and
     * copies serialized before fail to read back.
     */
    private String text;
    private String url;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
