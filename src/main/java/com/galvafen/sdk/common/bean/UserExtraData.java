/*
 * Mutable bean of one role report: the game sets the role, server and progress fields and passes
 * it to submitExtraData. That call hands it on only when the user plugin supports submitExtraData.
 * Numeric-looking values such as level, vip, money and power are kept as strings, so callers
 * format them before setting. Unset fields stay null or 0.
 */
package com.galvafen.sdk.common.bean;

/**
 * Role data the game reports. dataType: 1 enter game, 2 create role, 3 level up, 4 exit.
 */
public class UserExtraData {

    /**
     * Stored as given, since setDataType accepts any int.
     */
    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * Level is a String, so a level of 12 is set as "12".
     */
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String vip;
    private String partyName;
    private String moneyNum;
    private String power;
    private long roleCTime;
    private long roleLevelIMTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setRoleLevelIMTime(long roleLevelIMTime) {
        this.roleLevelIMTime = roleLevelIMTime;
    }
}
