/*
 * Holds the connection details and access flags of one integrated application server. The full
 * constructor fills every field except sharedWithGroups, which is set separately through its
 * setter. The no-argument constructor leaves all fields at their defaults, for mappers that fill
 * the object through setters.
 */
package com.galrivio.il.commons.model.global.config;

import java.util.Set;

/**
 * An integrated application server (external dashboard). groupIds is a comma-separated list of login group ids; sharedWithGroups holds their names.
 */
public class IntegratedAppServerDTO {

    private String appName;
    private String appCode;
    private String url;
    private String userName;
    private String password;
    /**
     * A single string of ids, whereas sharedWithGroups is a Set. Callers must split it on commas
     * themselves, and nothing here keeps the two in step.
     */
    private String groupIds;
    /**
     * Primitive flags default to false, so an object built with the no-argument constructor grants
     * neither read nor write until they are set.
     */
    private boolean readPermission;
    private boolean writePermission;
    private Set<String> sharedWithGroups;

    public IntegratedAppServerDTO() {
    }

    /**
     * Stores each argument as given, with no checks, and leaves sharedWithGroups null.
     */
    public IntegratedAppServerDTO(String appName, String appCode, String url, String userName, String password, String groupIds,
            boolean readPermission, boolean writePermission) {
        this.appName = appName;
        this.appCode = appCode;
        this.url = url;
        this.userName = userName;
        this.password = password;
        this.groupIds = groupIds;
        this.readPermission = readPermission;
        this.writePermission = writePermission;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    public boolean isReadPermission() {
        return readPermission;
    }

    public void setReadPermission(boolean readPermission) {
        this.readPermission = readPermission;
    }

    public boolean isWritePermission() {
        return writePermission;
    }

    public void setWritePermission(boolean writePermission) {
        this.writePermission = writePermission;
    }

    /**
     * Returns the stored set itself, which is null unless setSharedWithGroups was called.
     */
    public Set<String> getSharedWithGroups() {
        return sharedWithGroups;
    }

    public void setSharedWithGroups(Set<String> sharedWithGroups) {
        this.sharedWithGroups = sharedWithGroups;
    }

    /**
     * Leaves the password out of the text, so printing the object does not show it, while url,
     * userName and groupIds are included.
     */
    @Override
    public String toString() {
        return "IntegratedAppServerDTO [appName=" + appName + ", appCode=" + appCode + ", url=" + url + ", userName=" + userName + ", groupIds=" + groupIds + ", readPermission=" + readPermission + ", writePermission=" + writePermission + ", sharedWithGroups=" + sharedWithGroups + "]";
    }
}
