/*
 * Serializable wrapper around one RegisterSwitchBean held as bizSwitch, which stays null until
 * set.
 */
package com.synodor.sdk.lib.common.model;

import java.io.Serializable;

public class SwitchBean implements Serializable {
    private RegisterSwitchBean bizSwitch;

    public RegisterSwitchBean getBizSwitch() {
        return bizSwitch;
    }

    public void setBizSwitch(RegisterSwitchBean bizSwitch) {
        this.bizSwitch = bizSwitch;
    }
}
