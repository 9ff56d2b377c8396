/*
 * Bundles a locale choice and its value with flags for a global preference, a personal preference
 * and a table change, plus a nested input settings object. All state is set and read through
 * accessors, with no checks between fields.
 */
package com.galrivio.ap.services.settings.dto;

public class LocaleEventDTO {

    private String locale;
    private String localeValue;
    /**
     * The primitive flags default to false; because the accessors drop the is prefix, JavaBeans
     * naming exposes them as globalPreferenceFlag and myPreferenceFlag.
     */
    private boolean isGlobalPreferenceFlag;
    private boolean isMyPreferenceFlag;
    private boolean tableChangeFlag;
    /**
     * Created eagerly, so the getter returns a usable object before any setter runs; calling
     * setInputAppSettingDTO(null) undoes that.
     */
    private InputAppSettingDTO inputAppSettingDTO = new InputAppSettingDTO();

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLocaleValue() {
        return localeValue;
    }

    public void setLocaleValue(String localeValue) {
        this.localeValue = localeValue;
    }

    public boolean isGlobalPreferenceFlag() {
        return isGlobalPreferenceFlag;
    }

    public void setGlobalPreferenceFlag(boolean isGlobalPreferenceFlag) {
        this.isGlobalPreferenceFlag = isGlobalPreferenceFlag;
    }

    public boolean isMyPreferenceFlag() {
        return isMyPreferenceFlag;
    }

    public void setMyPreferenceFlag(boolean isMyPreferenceFlag) {
        this.isMyPreferenceFlag = isMyPreferenceFlag;
    }

    public boolean isTableChangeFlag() {
        return tableChangeFlag;
    }

    public void setTableChangeFlag(boolean tableChangeFlag) {
        this.tableChangeFlag = tableChangeFlag;
    }

    public InputAppSettingDTO getInputAppSettingDTO() {
        return inputAppSettingDTO;
    }

    public void setInputAppSettingDTO(InputAppSettingDTO inputAppSettingDTO) {
        this.inputAppSettingDTO = inputAppSettingDTO;
    }

    @Override
    public String toString() {
        return "LocaleEventDTO [locale=" + locale + ", localeValue=" + localeValue + ", isGlobalPreferenceFlag=" + isGlobalPreferenceFlag
                + ", isMyPreferenceFlag=" + isMyPreferenceFlag + ", tableChangeFlag=" + tableChangeFlag + ", inputAppSettingDTO=" + inputAppSettingDTO + "]";
    }

}
