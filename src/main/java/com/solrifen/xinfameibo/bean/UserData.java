/*
 * Holds a user record that Gson fills by matching JSON keys to the private field names, so
 * renaming a field silently stops its key from being read. There are no setters. A key absent from
 * the JSON leaves a String field null and a number field 0, and a caller cannot tell that 0 apart
 * from a stored zero.
 */
package com.solrifen.xinfameibo.bean;

/**
 * The logged-in user, stored by JS as JSON under user_info_key and read with Gson.
 */
public class UserData {
    private String city;
    private String cityName;
    private String headImgUri;
    private String identity;
    private String nickname;
    private String phone;
    private String province;
    private String provinceName;
    private String signature;
    private String token;
    private String acceptInviteCode;
    private String gradeName;
    private String iconUri;
    /**
     * Gson parses int fields strictly, so a value such as 2.5 under this key fails the whole parse
     * instead of being truncated.
     */
    private int followCount;
    private int id;
    private String inviteCode;
    private String nextGradeName;
    private String nextIconUri;
    private String realName;
    private int status;
    private int nextIntervalMin;
    private int topIntegral;
    /**
     * Held as a float, so a decimal amount such as 0.1 is stored only approximately, and
     * arithmetic on balances can drift in the last digits.
     */
    private float balance;

    public String getCity() {
        return city;
    }

    public String getCityName() {
        return cityName;
    }

    public String getHeadImgUri() {
        return headImgUri;
    }

    public String getIdentity() {
        return identity;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getSignature() {
        return signature;
    }

    public String getToken() {
        return token;
    }

    public String getAcceptInviteCode() {
        return acceptInviteCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getIconUri() {
        return iconUri;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getId() {
        return id;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getNextGradeName() {
        return nextGradeName;
    }

    public String getNextIconUri() {
        return nextIconUri;
    }

    public String getRealName() {
        return realName;
    }

    public int getStatus() {
        return status;
    }

    public int getNextIntervalMin() {
        return nextIntervalMin;
    }

    public int getTopIntegral() {
        return topIntegral;
    }

    public float getBalance() {
        return balance;
    }
}
