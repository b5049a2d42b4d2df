/*
 * A plain holder the game fills before calling S668UniSdk.pay, which reads every getter and copies
 * the values into the order request under its own keys. Server id and name become dsid and dsname;
 * role id, name and level become drid, drname and drlevel; extParams becomes dext and the price
 * becomes dmoney. Nothing here checks or converts a value, so unset strings stay null and the
 * price stays 0.0.
 */
package com.norbenix.sdkframework.bean;

/**
 * One purchase as the game describes it.
 */
public class S668PayInfo {
    private String productId;
    private String productName;
    /**
     * Sent as dmoney through string concatenation, which uses Float.toString: 6f gives "6.0" and
     * 0.5f gives "0.5".
     */
    private float productPrice;
    /**
     * The game's own order id. pay sends it as doid to the SDK server only; it is not in the map
     * handed to the channel.
     */
    private String s668OrderId;
    private String payNotifyUrl;
    /**
     * Goes out as payNotifyMethod next to payNotifyUrl, both copied without checks.
     */
    private String payNotifyMethod;
    private String roleName;
    private String roleId;
    /**
     * Kept as a string and sent unchanged as drlevel.
     */
    private String roleLeve;
    private String serverId;
    private String serverName;
    private String zoneId;
    private String zoneName;
    private String extParams;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public float getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }

    public String getS668OrderId() {
        return s668OrderId;
    }

    public void setS668OrderId(String s668OrderId) {
        this.s668OrderId = s668OrderId;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getPayNotifyMethod() {
        return payNotifyMethod;
    }

    public void setPayNotifyMethod(String payNotifyMethod) {
        this.payNotifyMethod = payNotifyMethod;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLeve() {
        return roleLeve;
    }

    public void setRoleLeve(String roleLeve) {
        this.roleLeve = roleLeve;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getExtParams() {
        return extParams;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }
}
