/*
 * Mutable bean that carries one payment request from the game to the channel's pay call. Every
 * field starts as null or 0 and is set through its setter. The price is an int count of cents:
 * GameActivity's 600 is 6.00, and DangleTest's 650 shows up in the platform log as 6.5.
 */
package com.evletix.mzsdk;

/**
 * One payment request from the game. The price is in cents.
 */
public class PayParams
{
  private String productId;
  private String productName;
  private String productDesc;
  /**
   * In cents; for example 650 is 6.50.
   */
  private int price;
  /**
   * When the game leaves it null, DangleTest's payment log prints "order null".
   */
  private String orderID;
  /**
   * DangleTest expects the same value back in PayResult's extension on success ("ext-1" in,
   * "ext-1" out).
   */
  private String extension;
  private String serverId;
  private String serverName;
  private String roleId;
  private String roleName;

  public String getProductId() {
    return this.productId;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public String getProductName() {
    return this.productName;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  public String getProductDesc() {
    return this.productDesc;
  }

  public void setProductDesc(String productDesc) {
    this.productDesc = productDesc;
  }

  public int getPrice() {
    return this.price;
  }

  public void setPrice(int price) {
    this.price = price;
  }

  public String getOrderID() {
    return this.orderID;
  }

  public void setOrderID(String orderID) {
    this.orderID = orderID;
  }

  public String getExtension() {
    return this.extension;
  }

  public void setExtension(String extension) {
    this.extension = extension;
  }

  public String getServerId() {
    return this.serverId;
  }

  public void setServerId(String serverId) {
    this.serverId = serverId;
  }

  public String getServerName() {
    return this.serverName;
  }

  public void setServerName(String serverName) {
    this.serverName = serverName;
  }

  public String getRoleId() {
    return this.roleId;
  }

  public void setRoleId(String roleId) {
    this.roleId = roleId;
  }

  public String getRoleName() {
    return this.roleName;
  }

  public void setRoleName(String roleName) {
    this.roleName = roleName;
  }
}
