/*
 * Mutable bean describing one purchase, filled by the game and handed to GalvaFenGameSDK.pay,
 * which passes the same object to GuoPanSDK. It mixes product fields (id, name, description,
 * price, count), in-game currency fields (coin name and amount, ratio) and the role and server the
 * purchase is for. No setter checks its input.
 */
package com.galvafen.sdk.model;

/**
 * One purchase. price is in fen (1/100 yuan).
 */
public class PayParams {

    /**
     * orderID and extension are free text kept exactly as set, and null until set.
     */
    private String orderID;
    private String extension;
    private boolean fixedPay;
    private int productId;
    private String productName;
    private String productDesc;
    /**
     * Being an int, price holds at most 2,147,483,647 units.
     */
    private int price;
    private int ratio;
    private int buyNum;
    private String coinName;
    private int coinNum;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String partyName;
    private String vip;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFixedPay(boolean fixedPay) {
        this.fixedPay = fixedPay;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * price, ratio, productId and the other int fields are 0 when never set, and callers cannot
     * tell that apart from an explicit 0.
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    /**
     * The role fields parallel those of UserExtraData but are stored separately, so filling one
     * object does not change the other.
     */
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

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
