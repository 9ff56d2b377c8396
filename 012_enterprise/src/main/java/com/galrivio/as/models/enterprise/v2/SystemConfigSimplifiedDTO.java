/*
 * Holds a system's id, name and label, and defines identity by name alone, compared without regard
 * to letter case. Sets and maps therefore treat "Belt1" and "BELT1" as one system whatever their
 * ids or labels. hashCode folds case the same way equals does, so equal objects always land in the
 * same hash bucket.
 */
package com.galrivio.as.models.enterprise.v2;

public class SystemConfigSimplifiedDTO {

    private String systemId;
    private String systemName;
    private String systemLabel;

    /**
     * Leaves all three fields null; with a null name the object equals no other object.
     */
    public SystemConfigSimplifiedDTO() {

    }

    public SystemConfigSimplifiedDTO(String systemId, String systemName, String systemLabel) {
        this.systemId = systemId;
        this.systemName = systemName;
        this.systemLabel = systemLabel;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getSystemLabel() {
        return systemLabel;
    }

    public void setSystemLabel(String systemLabel) {
        this.systemLabel = systemLabel;
    }

    @Override
    public String toString() {
        return "SystemConfigSimplifiedDTO{" +
                "systemId='" + systemId + '\'' +
                ", systemName='" + systemName + '\'' +
                ", systemLabel='" + systemLabel + '\'' +
                '}';
    }

    @Override
    public int hashCode() {
        // Only systemName feeds the hash, ignoring letter case as equals does, and a null name
        // gives 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((systemName == null) ? 0 : caseInsensitiveHash(systemName));
        return result;
    }

    /**
     * Works like String.hashCode, but on each character converted to upper case and then to lower
     * case, the same per-character step equalsIgnoreCase uses. For "Ab": h = 97, then 31*97 + 98 =
     * 3105, so hashCode gives 31 + 3105 = 3136, the same as for "AB" or "ab".
     */
    private static int caseInsensitiveHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false for any object of another type and when either name is null. A subclass
        // instance equals a base instance that has the same name.
        if (obj instanceof SystemConfigSimplifiedDTO) {
            final SystemConfigSimplifiedDTO systemConfigSimplifiedDTO = (SystemConfigSimplifiedDTO) obj;
            if (systemConfigSimplifiedDTO.getSystemName() != null) {
                return this.getSystemName() != null
                        && this.getSystemName().equalsIgnoreCase(systemConfigSimplifiedDTO.getSystemName());
            }
            return false;
        }
        return false;
    }
}
