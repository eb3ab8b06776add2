/*
 * Mutable bean of the player's role data, which the game fills and passes to the user adapter's
 * submitExtraData. The server id is an int while the role level is a String, so callers pass
 * levels as text, such as "12".
 */
package com.evletix.mzsdk;

/**
 * The game's role data, submitted to the channel.
 */
public class UserExtraData
{
  /**
   * DangleTest's value 3 appears in the platform log as "zone 3".
   */
  private int serverID;
  private String serverName;
  private String roleID;
  private String roleName;
  private String roleLevel;

  public int getServerID() {
    return this.serverID;
  }

  public void setServerID(int serverID) {
    this.serverID = serverID;
  }

  public String getServerName() {
    return this.serverName;
  }

  public void setServerName(String serverName) {
    this.serverName = serverName;
  }

  public String getRoleID() {
    return this.roleID;
  }

  public void setRoleID(String roleID) {
    this.roleID = roleID;
  }

  public String getRoleName() {
    return this.roleName;
  }

  public void setRoleName(String roleName) {
    this.roleName = roleName;
  }

  public String getRoleLevel() {
    return this.roleLevel;
  }

  public void setRoleLevel(String roleLevel) {
    this.roleLevel = roleLevel;
  }
}
