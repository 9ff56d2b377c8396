/*
 * STAND-IN for the maker's licence library, which is served on no registry. It is not the real
 * permission: it holds only the members APLicense calls, and it always refuses (no key checks
 * out, no permission is valid, nothing is granted).
 */
package de.sick.appstudio.license;

import java.time.Instant;

/**
 * Stand-in permission: expired, invalid, with an unverified key and nothing granted.
 */
public class Permission {

    /**
     * @param license the licence text or file; the stand-in reads nothing from it
     */
    public Permission(final String license) {
        // nothing is read: no licence checks out
    }

    /** @return an empty type: no feature, system or product is granted */
    public String getType() {
        return "{}";
    }

    public boolean isExpired() {
        return true;
    }

    public boolean checkKey() {
        return false;
    }

    public boolean isValid() {
        return false;
    }

    public String getCompany() {
        return "";
    }

    public String getCompanyID() {
        return "";
    }

    public String getContact() {
        return "";
    }

    public String getExpiration() {
        return "";
    }

    public Instant getExpirationDate() {
        return Instant.EPOCH;
    }

    public String[] getProducts() {
        return new String[0];
    }

    public String[] getFullNames() {
        return new String[0];
    }
}
