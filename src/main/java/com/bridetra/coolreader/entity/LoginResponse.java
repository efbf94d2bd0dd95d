/*
 * A login reply. It holds the user name, phone number, user id and token strings, and int values
 * for first login, register type, user type and the free-day flag. Remaining days and remaining
 * kubi are kept as text, next to three bd-prefixed strings and a verify icon URL. Among these
 * fields, only verifyIconUrl can be read back through a getter; every other field is only set.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

// 登录应答 (tag 33)
public class LoginResponse extends Item {

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRemainDays(String remainDays) {
        this.remainDays = remainDays;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * An int rather than a boolean, so it keeps whatever integer the parser gives.
     */
    public void setIsFirstLogin(int isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public void setRegistType(int registType) {
        this.registType = registType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Kept as text, so it needs parsing before any comparison.
     */
    public void setRemainKubi(String remainKubi) {
        this.remainKubi = remainKubi;
    }

    public void setIsFreeOneDay(int isFreeOneDay) {
        this.isFreeOneDay = isFreeOneDay;
    }

    public void setBdBdsToken(String bdBdsToken) {
        this.bdBdsToken = bdBdsToken;
    }

    public void setBdTime(String bdTime) {
        this.bdTime = bdTime;
    }

    public void setBdVCodeString(String bdVCodeString) {
        this.bdVCodeString = bdVCodeString;
    }

    public void setVerifyIconUrl(String verifyIconUrl) {
        this.verifyIconUrl = verifyIconUrl;
    }

    public String getVerifyIconUrl() {
        return verifyIconUrl;
    }

    private String username;
    private String phoneNumber;
    private String remainDays;
    private String userId;
    private int isFirstLogin;
    private int registType;
    private String token;
    private int userType;
    private String remainKubi;
    private int isFreeOneDay;
    private String bdBdsToken;
    private String bdTime;
    private String bdVCodeString;
    private String verifyIconUrl;
}
