/*
 * Stand-in for the SF platform SDK (see com.sf.sdk.SFPlatform): an order for one product.
 */
package com.sf.sdk.data;

public class SFOrder {
    private final String orderTime = String.valueOf(System.currentTimeMillis());
    private String productID;
    private String productName;
    private String productDesc;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    private String price;
    private String currency;
    private String cpOrderID;
    private String extra;
    private String payNotifyUrl;

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getProductID() {
        return productID;
    }
}
