/*
 * Holds image resource names and a resource version as plain mutable fields reached through
 * SdkInitInfo. SystemConfig.setConfig copies nothing from it, so these values stay here unless
 * other code reads them.
 */
package com.synodor.sdk.lib.common.config;

public class ResourceData {

    /**
     * Each String field stays null until its setter runs, so readers must handle null for any
     * image the init data did not supply.
     */
    private String logoActive;

    private String logoLeft;

    private String logoRight;

    private String openImageAcross;

    private String openImageVertical;

    /**
     * A primitive int, so an instance whose version was never set reports 0 rather than null.
     */
    private int resourceVersion;

    public String getLogoActive() {
        return logoActive;
    }

    public void setLogoActive(String logoActive) {
        this.logoActive = logoActive;
    }

    public String getLogoLeft() {
        return logoLeft;
    }

    public void setLogoLeft(String logoLeft) {
        this.logoLeft = logoLeft;
    }

    public String getLogoRight() {
        return logoRight;
    }

    public void setLogoRight(String logoRight) {
        this.logoRight = logoRight;
    }

    public String getOpenImageAcross() {
        return openImageAcross;
    }

    public void setOpenImageAcross(String openImageAcross) {
        this.openImageAcross = openImageAcross;
    }

    public String getOpenImageVertical() {
        return openImageVertical;
    }

    public void setOpenImageVertical(String openImageVertical) {
        this.openImageVertical = openImageVertical;
    }

    public int getResourceVersion() {
        return resourceVersion;
    }

    public void setResourceVersion(int resourceVersion) {
        this.resourceVersion = resourceVersion;
    }
}
