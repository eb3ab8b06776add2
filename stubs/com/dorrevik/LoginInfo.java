// Stand-in for the Dorrevik platform SDK's sign-in result (the platform is not part of this project).
package com.dorrevik;

public class LoginInfo
{
  private String msg;
  private String umid;
  private String userName;
  private String nickName;
  private String token;
  private String checkTokenUrl;

  public LoginInfo(String msg) {
    this.msg = msg;
  }

  public LoginInfo(String msg, String umid, String userName, String nickName, String token, String checkTokenUrl) {
    this(msg);
    this.umid = umid;
    this.userName = userName;
    this.nickName = nickName;
    this.token = token;
    this.checkTokenUrl = checkTokenUrl;
  }

  public String getMsg() {
    return this.msg;
  }

  public String getUmid() {
    return this.umid;
  }

  public String getUserName() {
    return this.userName;
  }

  public String getNickName() {
    return this.nickName;
  }

  public String getToken() {
    return this.token;
  }

  public String getCheckTokenUrl() {
    return this.checkTokenUrl;
  }
}
