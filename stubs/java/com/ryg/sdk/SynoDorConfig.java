// Stand-in for the SDK shell's config bean that the game fills in before init.
package com.ryg.sdk;

/**
 * The game's app id and key, its platform id and the back-end environment number.
 */
public class SynoDorConfig {
    private String appId;
    private String appKey;
    private String platformId;
    private int environment;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }
}
