/*
 * Serializable public-field record of one role; every field starts as an empty string rather than
 * null.
 */
package com.synodor.sdk.lib.common.model;

import java.io.Serializable;

public class RoleInfo implements Serializable {
    public String roleId = "";
    public String roleName = "";
    public String roleServer = "";//区服id
    public String roleGrade = "";
    public String roleCamp = "";
}
