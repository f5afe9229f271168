/*
 * Stand-in for the SF platform SDK (see com.sf.sdk.SFPlatform): a signed-in account.
 */
package com.sf.sdk.data;

public class SFUser {
    private final String uid;
    private final String name;
    private final String loginName;
    private final String token;
    private final int accountType;
    private final boolean newAccount;
    private final long registerTime;
    private final String countryCode;

    /** accountType 1 is a guest, 2 any other account. */
    public SFUser(String uid, String name, String loginName, String token, int accountType, boolean newAccount,
                  long registerTime, String countryCode) {
        this.uid = uid;
        this.name = name;
        this.loginName = loginName;
        this.token = token;
        this.accountType = accountType;
        this.newAccount = newAccount;
        this.registerTime = registerTime;
        this.countryCode = countryCode;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getToken() {
        return token;
    }

    public int getAccountType() {
        return accountType;
    }

    public boolean isNewAccount() {
        return newAccount;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
