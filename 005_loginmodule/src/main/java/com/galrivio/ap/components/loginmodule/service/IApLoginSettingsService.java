/*
 * Declares reading, saving and verifying of login configuration. This covers generic key-based
 * settings, the LDAP, database and OpenID provider settings, and the active auth provider. Each
 * provider kind follows a get, createOrUpdate and verify pattern, but the checked exceptions
 * differ. For example, SQLException appears only on verifyDbSettings, TimeoutException only on
 * createOrUpdateDbSettings, and JSONException with RestClientException only on
 * verifyOpenidSettings.
 */
package com.galrivio.ap.components.loginmodule.service;

import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.components.loginmodule.model.ApLoginDbSettings;
import com.galrivio.ap.components.loginmodule.model.ApLoginLdapSettings;
import com.galrivio.ap.components.loginmodule.model.ApLoginOpenIdSettings;
import com.galrivio.ap.components.loginmodule.model.ApLoginSettings;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginAuthProvider;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidAttributeValueException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import javax.management.InvalidAttributeValueException;

import org.apache.commons.configuration2.ex.ConfigurationException;
import org.json.JSONException;
import org.springframework.web.client.RestClientException;

public interface IApLoginSettingsService {

    void updateSettings(List<ApLoginSettings> apLoginSettings) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException;

    List<ApLoginSettings> getSettings();

    /**
     * Returns a plain String for the key, whereas getLoginSettingByKey returns the whole
     * ApLoginSettings record.
     */
    String getSettingsByKey(String key);

    ApLoginSettings getLoginSettingByKey(String key);

    ApLoginLdapSettings getLdapSettings() throws IOException, ConfigurationException, InvalidAttributeValueException;

    void createOrUpdateLdapSettings(ApLoginLdapSettings settingsObject) throws IOException, ConfigurationException, InvalidAttributeValueException;

    boolean verifyLdapSettings(ApLoginLdapSettings ldapSettings) throws InvalidAttributeValueException;

    ApLoginDbSettings getDbSettings() throws IOException, ConfigurationException, InvalidAttributeValueException;

    void createOrUpdateDbSettings(ApLoginDbSettings settingsObject) throws IOException, ConfigurationException, InvalidAttributeValueException, TimeoutException;

    /**
     * Takes both the provider and its settings as Strings, unlike the typed createOrUpdate methods
     * around it.
     */
    void saveAuthProvider(String authProvider, String settingsObject) throws IOException, ConfigurationException;

    boolean verifyDbSettings(ApLoginDbSettings dbSettings) throws InvalidAttributeValueException, SQLException;

    ApLoginAuthProvider getAuthProvider();

    /**
     * A Set is returned, so each provider name appears at most once.
     */
    Set<String> getLdapProviders();

    ApLoginOpenIdSettings getOpenIdSettings() throws ConfigurationException, InvalidAttributeValueException;

    void createOrUpdateOpenIdSettings(ApLoginOpenIdSettings settingsObject) throws ConfigurationException, InvalidAttributeValueException, MalformedURLException, URISyntaxException, IOException;

    /**
     * Returns nothing and reports a problem only by throwing InvalidAttributeValueException, while
     * verifyLdapSettings answers with a boolean.
     */
    void validateLdapParameters(ApLoginLdapSettings apLoginLdapSettings) throws InvalidAttributeValueException;

    boolean verifyOpenidSettings(ApLoginOpenIdSettings apLoginOpenIdSettings) throws JSONException, RestClientException, InvalidAttributeValueException;

    /**
     * Exposes the license service held behind this settings service.
     */
    ILicenseService getLicenseService();
}
