/*
 * Serializable holder of brand display data: a hasBrand flag, names, a theme colour, and icon,
 * splash-path and coin-logo strings, each image field paired with a "Three" counterpart. It has no
 * logic: each getter returns what the matching setter last stored, strings default to null and
 * hasBrand to false. With no declared serialVersionUID, the serialized version is computed from
 * the class shape. Adding, removing or renaming a field therefore breaks reading instances
 * serialized before the change.
 */
package com.synodor.sdk.lib.common.model;

import java.io.Serializable;

public class BrandInfo implements Serializable {

    /**
     * False until set, so an unfilled instance reports no brand.
     */
    private boolean hasBrand;
    private String halfIcon;
    private String icon;
    private String sdkName;
    private String brandId;
    private String brandCoinLogoThree;
    /**
     * Kept as the raw string; this class does no colour parsing or format check.
     */
    private String themeColor;
    private String horizontalPath;
    private String verticalPath;
    /**
     * A plain string; this class neither parses nor compares versions.
     */
    private String brandVersion;
    /**
     * These four "Three" fields, like brandCoinLogoThree above, are stored independently of their
     * unsuffixed partners, so setting one never changes the other.
     */
    private String iconThree;
    private String halfIconThree;
    private String horizontalPathThree;
    private String verticalPathThree;

    private String brandCoinName;
    private String brandCoinLogo;

    public String getBrandCoinLogoThree() {
        return brandCoinLogoThree;
    }

    public void setBrandCoinLogoThree(String brandCoinLogoThree) {
        this.brandCoinLogoThree = brandCoinLogoThree;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public boolean isHasBrand() {
        return hasBrand;
    }

    public void setHasBrand(boolean hasBrand) {
        this.hasBrand = hasBrand;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHalfIcon() {
        return halfIcon;
    }

    public void setHalfIcon(String halfIcon) {
        this.halfIcon = halfIcon;
    }

    public String getHorizontalPath() {
        return horizontalPath;
    }

    public void setHorizontalPath(String horizontalPath) {
        this.horizontalPath = horizontalPath;
    }

    public String getVerticalPath() {
        return verticalPath;
    }

    public void setVerticalPath(String verticalPath) {
        this.verticalPath = verticalPath;
    }

    public String getBrandVersion() {
        return brandVersion;
    }

    public void setBrandVersion(String brandVersion) {
        this.brandVersion = brandVersion;
    }

    public String getIconThree() {
        return iconThree;
    }

    public void setIconThree(String iconThree) {
        this.iconThree = iconThree;
    }

    public String getHalfIconThree() {
        return halfIconThree;
    }

    public void setHalfIconThree(String halfIconThree) {
        this.halfIconThree = halfIconThree;
    }

    public String getHorizontalPathThree() {
        return horizontalPathThree;
    }

    public void setHorizontalPathThree(String horizontalPathThree) {
        this.horizontalPathThree = horizontalPathThree;
    }

    public String getVerticalPathThree() {
        return verticalPathThree;
    }

    public void setVerticalPathThree(String verticalPathThree) {
        this.verticalPathThree = verticalPathThree;
    }

    public String getBrandCoinName() {
        return brandCoinName;
    }

    public void setBrandCoinName(String brandCoinName) {
        this.brandCoinName = brandCoinName;
    }

    public String getBrandCoinLogo() {
        return brandCoinLogo;
    }

    public void setBrandCoinLogo(String brandCoinLogo) {
        this.brandCoinLogo = brandCoinLogo;
    }
}
