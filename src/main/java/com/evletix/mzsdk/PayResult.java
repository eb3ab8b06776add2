/*
 * Bean that the channel fills on a successful payment and MZSDK.onPaySuccess hands to the game.
 * Its fields stay null unless set.
 */
package com.evletix.mzsdk;

/**
 * A successful payment, as the game receives it.
 */
public class PayResult
{
  private String productID;
  private String productName;
  /**
   * DangleTest expects this to echo the extension set in PayParams.
   */
  private String extension;

  public String getProductID() {
    return this.productID;
  }

  public void setProductID(String productID) {
    this.productID = productID;
  }

  public String getProductName() {
    return this.productName;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  public String getExtension() {
    return this.extension;
  }

  public void setExtension(String extension) {
    this.extension = extension;
  }
}
