/*
 * The account a third-party sign-in returned: platformId (Google's ID token, Facebook's user id),
 * nickname and avatar URL. UserHelper sends them on in a LoginRequest or BindRequest.
 */
package com.u8.user.entity;

public class LoginInfo {

    private String platformId;
    private String nickName;
    private String avatar;

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        return "LoginInfo{platformId='" + platformId + "', nickName='" + nickName + "', avatar='" + avatar + "'}";
    }
}
