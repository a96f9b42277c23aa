/*
 * Groups the parts of the SDK init data: page URLs, image resources, a sid string and switch
 * flags. SystemConfig.setConfig reads pageData and switchData, so both must be set before that
 * call or it throws NullPointerException.
 */
package com.synodor.sdk.lib.common.config;

public class SdkInitInfo {

    private PageData pageData;

    private ResourceData resourceData;

    /**
     * setConfig does not read sid.
     */
    private String sid;

    private SwitchData switchData;

    public PageData getPageData() {
        return pageData;
    }

    public void setPageData(PageData pageData) {
        this.pageData = pageData;
    }

    public ResourceData getResourceData() {
        return resourceData;
    }

    public void setResourceData(ResourceData resourceData) {
        this.resourceData = resourceData;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public SwitchData getSwitchData() {
        return switchData;
    }

    public void setSwitchData(SwitchData switchData) {
        this.switchData = switchData;
    }
}
