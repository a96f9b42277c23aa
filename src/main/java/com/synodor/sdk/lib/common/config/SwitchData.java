/*
 * Holds one flag that SystemConfig.setConfig copies into hasOpenWindow.
 */
package com.synodor.sdk.lib.common.config;

public class SwitchData {
    private boolean ballSwitch;

    public boolean isBallSwitch() {
        return ballSwitch;
    }

    public void setBallSwitch(boolean ballSwitch) {
        this.ballSwitch = ballSwitch;
    }
}
