/*
 * Serializable set of four independent on/off switches, quick, mobile, other and custom, that
 * SwitchBean carries as bizSwitch. It has no logic: each switch is false until set, so an instance
 * that was never filled reports every one of them off.
 */
package com.synodor.sdk.lib.common.model;

import java.io.Serializable;

public class RegisterSwitchBean implements Serializable {

    private boolean quickStatus;
    private boolean mobileStatus;
    private boolean otherStatus;
    private boolean customStatus;

    public boolean isCustomStatus() {
        return customStatus;
    }

    public void setCustomStatus(boolean customStatus) {
        this.customStatus = customStatus;
    }

    public boolean isMobileStatus() {
        return mobileStatus;
    }

    public void setMobileStatus(boolean mobileStatus) {
        this.mobileStatus = mobileStatus;
    }

    public boolean isOtherStatus() {
        return otherStatus;
    }

    public void setOtherStatus(boolean otherStatus) {
        this.otherStatus = otherStatus;
    }

    public boolean isQuickStatus() {
        return quickStatus;
    }

    public void setQuickStatus(boolean quickStatus) {
        this.quickStatus = quickStatus;
    }
}
