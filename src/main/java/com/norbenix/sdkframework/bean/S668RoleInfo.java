/*
 * A holder the game fills and passes to S668UniSdk.upRoleInfor, which hands the same object to the
 * channel's submitRoleInfo without reading or changing it. All 23 fields have setters, but only
 * createTime, roleId, roleLevel, roleName, submitType, serverId and serverName have getters, so
 * code outside this class can read back just those seven. Every value except submitType is a
 * string stored as given, including numeric ones such as level, power and balance, and times.
 * Nothing is parsed or validated.
 */
package com.norbenix.sdkframework.bean;

import com.norbenix.sdkframework.enumtion.SubmitType;

/**
 * The game's role, uploaded to the channel.
 */
public class S668RoleInfo {
    private String balance;
    private String balanceID;
    private String balancename;
    /**
     * Stored in whatever format the game supplies; no conversion happens here.
     */
    private String createTime;
    private String partyid;
    private String partyName;
    private String partyroleName;
    private String power;
    private String professionid;
    private String professionName;
    private String roleId;
    /**
     * A string, so a level of 30 is passed as "30"; comparing levels needs the reader to parse it.
     */
    private String roleLevel;
    private String roleName;
    private String roleOldName;
    /**
     * Null until set. LOGIN_GAME is the only constant SubmitType declares, so any value that is
     * set is that one.
     */
    private SubmitType submitType;
    private String uplevelTime;
    private String partyroleid;
    private String vipLevel;
    private String zoneId;
    private String zoneName;
    /**
     * Read back through getServerId and getServerName, unlike zoneId and zoneName, which only have
     * setters.
     */
    private String serverId;
    private String serverName;
    /**
     * Only settable, like roleOldName and uplevelTime.
     */
    private String roleTime;

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBalanceID(String balanceID) {
        this.balanceID = balanceID;
    }

    public void setBalancename(String balancename) {
        this.balancename = balancename;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPartyid(String partyid) {
        this.partyid = partyid;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyroleName(String partyroleName) {
        this.partyroleName = partyroleName;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setProfessionid(String professionid) {
        this.professionid = professionid;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleOldName(String roleOldName) {
        this.roleOldName = roleOldName;
    }

    public SubmitType getSubmitType() {
        return submitType;
    }

    public void setSubmitType(SubmitType submitType) {
        this.submitType = submitType;
    }

    public void setUplevelTime(String uplevelTime) {
        this.uplevelTime = uplevelTime;
    }

    public void setPartyroleid(String partyroleid) {
        this.partyroleid = partyroleid;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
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

    public void setRoleTime(String roleTime) {
        this.roleTime = roleTime;
    }
}
