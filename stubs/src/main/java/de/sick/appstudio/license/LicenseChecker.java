/*
 * STAND-IN for the maker's licence library, which is served on no registry. It is not the real
 * checker: it holds only the members APLicense calls, and it always refuses (no key checks out,
 * no permission is valid, nothing is granted).
 */
package de.sick.appstudio.license;

import java.io.File;

/**
 * Stand-in licence checker: whatever file it is given, its permission is refused.
 */
public class LicenseChecker {

    private Permission permission = new Permission("");

    /**
     * Takes the licence file; the stand-in reads nothing from it.
     * @param file the licence file
     */
    public void setPermission(final File file) {
        permission = new Permission(file.getPath());
    }

    public Permission getPermission() {
        return permission;
    }

    public String getName() {
        return "";
    }

    /**
     * @return always false: no licence is valid with the stand-in
     */
    public boolean isValid() {
        return false;
    }
}
