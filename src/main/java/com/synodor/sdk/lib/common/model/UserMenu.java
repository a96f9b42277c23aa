/*
 * Plain holder of six link strings, a FloatShowMsg and two booleans, with no logic: each getter
 * returns what its setter last stored. The links and floatShowMsg start null, and both booleans
 * start false. FloatShowMsg is used without an import, so it resolves from this same package.
 * Unlike BrandInfo, the class is not Serializable, so default serialization of an object that
 * holds one fails.
 */
package com.synodor.sdk.lib.common.model;

public class UserMenu {
    //预防沉迷链接
    private String preventIndulgeLink;
    //初始化用户预埋点链接
    private String initUserPreBuriedLink;
    //防沉迷指引链接
    private String preventGuideLink;
    //海报素材链接
    private String posterLink;
    //通知列表链接
    private String messageLink;
    //用户身份证明
    private String userIdentityLink;
    //悬浮球消息展示判断
    private FloatShowMsg floatShowMsg;
    //是否已经提醒过绑定手机号
    private boolean hasShowBindPhone;
    //是否首次qq登录
    private boolean hasFirstQQLogin;

    public String getInitUserPreBuriedLink() {
        return initUserPreBuriedLink;
    }

    public void setInitUserPreBuriedLink(String initUserPreBuriedLink) {
        this.initUserPreBuriedLink = initUserPreBuriedLink;
    }

    public String getPreventIndulgeLink() {
        return preventIndulgeLink;
    }

    public void setPreventIndulgeLink(String preventIndulgeLink) {
        this.preventIndulgeLink = preventIndulgeLink;
    }

    public String getPreventGuideLink() {
        return preventGuideLink;
    }

    public void setPreventGuideLink(String preventGuideLink) {
        this.preventGuideLink = preventGuideLink;
    }

    public String getUserIdentityLink() {
        return userIdentityLink;
    }

    public void setUserIdentityLink(String userIdentityLink) {
        this.userIdentityLink = userIdentityLink;
    }

    /**
     * Null until setFloatShowMsg is called, so callers reading into it need a null check.
     */
    public FloatShowMsg getFloatShowMsg() {
        return floatShowMsg;
    }

    public void setFloatShowMsg(FloatShowMsg floatShowMsg) {
        this.floatShowMsg = floatShowMsg;
    }

    /**
     * False until set, like hasShowBindPhone.
     */
    public boolean isHasFirstQQLogin() {
        return hasFirstQQLogin;
    }

    public void setHasFirstQQLogin(boolean hasFirstQQLogin) {
        this.hasFirstQQLogin = hasFirstQQLogin;
    }

    /**
     * Defaults to false, so an unfilled instance reports that the bind-phone reminder has not been
     * shown.
     */
    public boolean isHasShowBindPhone() {
        return hasShowBindPhone;
    }

    public void setHasShowBindPhone(boolean hasShowBindPhone) {
        this.hasShowBindPhone = hasShowBindPhone;
    }

    public String getPosterLink() {
        return posterLink;
    }

    public void setPosterLink(String posterLink) {
        this.posterLink = posterLink;
    }

    public String getMessageLink() {
        return messageLink;
    }

    public void setMessageLink(String messageLink) {
        this.messageLink = messageLink;
    }
}
