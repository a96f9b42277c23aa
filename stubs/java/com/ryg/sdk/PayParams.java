// Stand-in for the SDK shell's payment bean: the game's order plus the tag the plug-in sets.
package com.ryg.sdk;

import java.io.Serializable;

/**
 * Serialised with fastjson for the pay page, so every field has a getter and a setter.
 */
public class PayParams implements Serializable {
    /**
     * Matches the pay callback to the recharge call that set it.
     */
    private String tag;
    private String cpOrderId;
    private String productName;
    /**
     * In fen.
     */
    private int price;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
