/*
 * Stand-in for Google Play Billing's AccountIdentifiers: the obfuscated account and profile ids
 * that a purchase flow set, as a Purchase reads them from its JSON.
 */
package com.android.billingclient.api;

public final class AccountIdentifiers {
    private final String obfuscatedAccountId;
    private final String obfuscatedProfileId;

    AccountIdentifiers(String obfuscatedAccountId, String obfuscatedProfileId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }

    @Override
    public String toString() {
        return "AccountIdentifiers{obfuscatedAccountId=" + obfuscatedAccountId
                + ", obfuscatedProfileId=" + obfuscatedProfileId + "}";
    }
}
