/*
 * Manages the login module's settings in three stores. Key/value settings live in a repository and
 * are validated before saving. LDAP, OpenID and database connection settings live in properties
 * files whose paths come from the Spring Environment, and each kind has a verifier that opens a
 * real LDAP bind, fetches an OpenID discovery document, or opens a MySQL connection. Writing any
 * of the three connection configurations also records the chosen provider in a services properties
 * file under config.dir. getAuthProvider later compares that file with the running Environment to
 * build an alert. updateSettings loads all rows once, then passes each submitted entry through key
 * checks, validateSettingKeyAndValueByList and validateSettingsField, which patches the loaded
 * list before the whole list is saved.
 */
package com.galrivio.ap.components.loginmodule.service;

import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.components.loginmodule.model.ApLoginDbSettings;
import com.galrivio.ap.components.loginmodule.model.ApLoginLdapSettings;
import com.galrivio.ap.components.loginmodule.model.ApLoginOpenIdSettings;
import com.galrivio.ap.components.loginmodule.model.ApLoginSettings;
import com.galrivio.ap.components.loginmodule.repository.IApLoginSettingsRepository;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserProfileRepository;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginAuthProvider;
import com.galrivio.ap.components.loginmodule.settings.configuration.constant.ApLoginSettingsConstants;
import com.galrivio.ap.components.loginmodule.settings.configuration.constant.ApLoginUserConstants;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidAttributeValueException;
import com.galrivio.ap.components.loginmodule.settings.security.provider.IApLoginLdapProviderType;
import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;
import com.galrivio.ap.fileutils.APFileUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import javax.management.InvalidAttributeValueException;
import javax.naming.AuthenticationException;
import javax.naming.AuthenticationNotSupportedException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * This class is used for getting/updating the AP Login settings
 **/
@Service
public class ApLoginSettingsService implements IApLoginSettingsService {

	/** The settings repository. */
	private IApLoginSettingsRepository settingsRepository;

	/** The env. */
	@Autowired
	private Environment env;

	/**
	 * Used only by getLdapProviders, which collects every IApLoginLdapProviderType bean from this
	 * context to decide which LDAP provider names are accepted.
	 */
	@Autowired
	private ApplicationContext applicationContext;
	
	/**
	 * Used by validateInactiveUserExempt to confirm that every username in the exempt list exists
	 * as a user profile.
	 */
	@Autowired
	private IApLoginUserProfileRepository userProfileRepository;

	/**
	 * Not read by any method in this class apart from getLicenseService, which hands it to
	 * callers.
	 */
	@Autowired
	private ILicenseService licenseService;
	
	@Override
	public ILicenseService getLicenseService() {
		return licenseService;
	}
	
	/** The Constant LOG. */
	private static final Logger LOG = LoggerFactory.getLogger(ApLoginSettingsService.class);

	/**
	 * Constructor to set {@link Environment}
	 * 
	 * @param env object of {@link Environment}
	 */
	public ApLoginSettingsService(final Environment env) {
		// Every config file path, database property and auth-provider value read below comes from
		// this Environment, so it must be in place before any method runs.
		this.env = env;
	}

	/**
	 * This method is used for update the settings in database by accepting list of
	 * settings as input parameter.
	 * 
	 * @param settings the settings
	 * @throws InvalidAttributeValueException
	 * @throws ApLoginInvalidAttributeValueException
	 * 
	 */
	@Override
	public final void updateSettings(final List<ApLoginSettings> settings)
			throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {
		// Loaded once before the loop. validateSettingsField replaces entries in this list as each
		// submitted setting passes, so each saveAll writes the changes of every entry processed so
		// far together with the untouched rows.
		List<ApLoginSettings> settingsList =  getSettingsRepository().findAll();
		// Collects the updated entities; after each save the whole collection so far is passed to
		// getSettingsMap, whose return value is discarded.
		List<ApLoginSettings> tempList = new ArrayList<>();
		ApLoginSettings obj = null;
		// Entries are validated and saved one at a time, so saveAll has already run for earlier
		// entries by the time a later entry throws.
		for (final Iterator<ApLoginSettings> iterator = settings.iterator(); iterator.hasNext();) {
			final ApLoginSettings setting = iterator.next();
			// Both the key and the value must be non-null and non-empty. Because an empty value is
			// rejected here, the empty-value branches in the later validators are never reached
			// from this path.
			if (setting.getKey() == null || setting.getKey().isEmpty() || setting.getValue() == null
					|| setting.getValue().isEmpty()) {
				throw new InvalidAttributeValueException("SETTINGS_KEY_VALUE_PAIR");
			}

			// The key must start with letters and may continue with groups of one or more
			// underscores or dots, each followed by letters. The character class also admits a
			// literal comma. For example "idle_timeout" and "group.name.length.max" match, while
			// "key1" fails because digits are never allowed.
			if (!ApLoginUtility.isValid(setting.getKey(), "^[a-z,A-Z]+([_.]{1,}[a-z,A-Z]{1,})*$")) {
				throw new InvalidAttributeValueException("SETTINGS_KEY_REGEX_MISMATCH");
			}
			// factor cannot be updated
			checkIfKeysUpdateAllowed(setting);
			// Confirms that the key already exists. Unknown keys are rejected with the key itself
			// prefixed to the message code, so new settings cannot be created through this method.
			obj = getSettingsRepository().getSettingbyKey(setting.getKey());
			if (obj == null) {
				throw new InvalidAttributeValueException(setting.getKey() + " SETTINGS_KEY_NOT_EXIST");
			}
			// The key written back is the one the row was found by, so only the value actually
			// changes on the fetched entity.
			obj.setKey(setting.getKey());
			obj.setValue(setting.getValue());
			tempList.add(obj);
			// The validator either returns true or throws, so the save and the map refresh run for
			// every entry that passes validation.
			if ( validateSettingKeyAndValueByList(obj ,settingsList))  {
			getSettingsRepository().saveAll(settingsList);
			ApLoginUtility.getSettingsMap(tempList);
			}
		}
	}

	/**
	 * Only the key "factor" is refused and every other key passes. As a result the "factor" case
	 * in validateSettingsField is not reached from updateSettings.
	 */
	private void checkIfKeysUpdateAllowed(ApLoginSettings setting) throws InvalidAttributeValueException {
		switch (setting.getKey()) {
			case "factor":
				throw new InvalidAttributeValueException("MODIFY_FACTOR_NOT_ALLOWED");
	
			default:
				break;
		}

	}

	/**
	 * Method to validate particular settings key with other key's value
	 * 
	 * @param setting, {@link ApLoginSettings}
	 * @param settingsList List {@link ApLoginSettings}
	 * @return true when the validation passes
	 * @throws InvalidAttributeValueException            java exception
	 * @throws ApLoginInvalidAttributeValueException
	 */
	private boolean validateSettingKeyAndValueByList(final ApLoginSettings setting,
			final List<ApLoginSettings> settingsList) throws InvalidAttributeValueException, ApLoginInvalidAttributeValueException {
		// These hold the timeout/reminder pair being compared. They are set only when the key is
		// one of the two idle-timeout keys, and otherwise the final comparison is skipped.
		String idleTimeoutValue = null;
		String idleTimeoutReminderValue = null;
		if (setting.getKey().equals("idle_timeout")) {
			idleTimeoutValue = setting.getValue();
			// The value must be a positive integer with no leading zero: "30" passes, while "0"
			// and "030" fail.
			if (!StringUtils.isEmpty(setting.getValue()) && !ApLoginUtility.isValid(setting.getValue(),
					"^[1-9]\\d*$")) {
					throw new ApLoginInvalidAttributeValueException("INVALID_IDLE_TIMEOUT","idle_timeout");
				}

			// The counterpart comes from the list loaded by updateSettings, which may already
			// carry a reminder submitted earlier in the same request. An idle_timeout_reminder row
			// is assumed to exist.
			ApLoginSettings apLoginSettings = settingsList.stream().filter(p -> p.getKey().equals("idle_timeout_reminder")).findFirst().orElse(null);
			idleTimeoutReminderValue = apLoginSettings.getValue();
		}
		if (setting.getKey().equals("idle_timeout_reminder")) {
			idleTimeoutReminderValue = setting.getValue();
			   if (!StringUtils.isEmpty(setting.getValue()) && !ApLoginUtility.isValid(setting.getValue(),
					   "^[1-9]\\d*$")) {
					throw new ApLoginInvalidAttributeValueException("INVALID_IDLE_TIMEOUT_REMINDER","idle_timeout_reminder");
			   }
			// Mirrors the branch above: a submitted reminder is checked against the idle_timeout
			// row currently held in the list.
			ApLoginSettings apLoginSettings = settingsList.stream().filter(p -> p.getKey().equals("idle_timeout")).findFirst().orElse(null);
			idleTimeoutValue = apLoginSettings.getValue();
		}
		
		// Runs before the pair comparison and already writes the new value into settingsList. If
		// the comparison then throws, updateSettings skips saveAll for this entry.
		validateSettingsField(setting, settingsList);
		// The timeout must be strictly greater than the reminder. Timeout 30 with reminder 30
		// fails (30 <= 30), while 30 with 5 passes. The reminder is parsed as a double and
		// truncated, so a stored "5.9" compares as 5, whereas the timeout must parse as a plain
		// int.
		if (!StringUtils.isEmpty(idleTimeoutValue) && !StringUtils.isEmpty(idleTimeoutReminderValue) && 
				  Integer.parseInt(idleTimeoutValue) <= Double.valueOf(idleTimeoutReminderValue).intValue()) {
			throw new ApLoginInvalidAttributeValueException("INVALID_VALUE","idle_timeout","idle_timeout_reminder");
		}
		return true;
	
	}

	/**
	 * This method is used for getting the settings list from database.
	 * 
	 * @return the settings
	 */
	@Override
	public final List<ApLoginSettings> getSettings() {
		// Returns every stored row without filtering; this is the same call updateSettings uses to
		// build its working list.
		return getSettingsRepository().findAll();
	}

	@Override
	public final String getSettingsByKey(final String key) {
		// Returns only the value; a key with no row yields null, so callers cannot distinguish a
		// missing key from a row whose value is null.
		final ApLoginSettings setting = getSettingsRepository().getSettingbyKey(key);
		if (setting != null) {
			return setting.getValue();
		}
		return null;
	}

	@Override
	public ApLoginSettings getLoginSettingByKey(final String key) {
		// Returns the entity itself, or null when the key has no row.
		final ApLoginSettings loginSetting = getSettingsRepository().getSettingbyKey(key);
		if (loginSetting != null) {
			return loginSetting;
		}
		return null;
	}

	/**
	 * Gets the settings repository.
	 * 
	 * @return the settings repository
	 */
	public final IApLoginSettingsRepository getSettingsRepository() {
		return settingsRepository;
	}

	/**
	 * Sets the settings repository.
	 * 
	 * @param settingsRepository the new settings repository
	 */
	@Autowired
	public final void setSettingsRepository(final IApLoginSettingsRepository settingsRepository) {
		// Every repository access in the class goes through getSettingsRepository, so the
		// repository injected here serves reads and writes alike.
		this.settingsRepository = settingsRepository;
	}

	/**
	 * Method for reading LDAP settings from properties file
	 * 
	 * @return ApLoginLdapSettings object
	 * @throws IOException
	 * @throws ConfigurationException
	 * @throws InvalidAttributeValueException
	 */
	@Override
	public final ApLoginLdapSettings getLdapSettings() throws IOException, ConfigurationException, InvalidAttributeValueException {
		// The file path is the value of the Environment property ldap.config. A missing or empty
		// property fails in getConfigfilePath before any file is read.
		PropertiesConfiguration props = APFileUtils.readProperties(getConfigfilePath("ldap.config"));
		final ApLoginLdapSettings ldapSettings = new ApLoginLdapSettings();
		ldapSettings.setDn(props.getString("ldap.dn"));
		ldapSettings.setLdapUrl(props.getString("ldap.url"));
		// getProperty returns the raw stored object, which is cast to String instead of being read
		// through getString like the other keys.
		ldapSettings.setLdapPassword((String) props.getProperty("ldap.password"));
		ldapSettings.setLdapProvider(props.getString("ldap.provider"));
		ldapSettings.setSearchFilter(props.getString("ldap.search.filter"));
		ldapSettings.setLdapUsername(props.getString("ldap.username"));
		return ldapSettings;
	}

	/**
	 * Method for reading OPENID / SSO settings from OpenId properties file
	 * 
	 * @return ApLoginOpenIdSettings object
	 * @throws ConfigurationException
	 * @throws InvalidAttributeValueException
	 */
	@Override
	public ApLoginOpenIdSettings getOpenIdSettings() throws ConfigurationException, InvalidAttributeValueException {
	    // Uses the openid.config property for the path. When that property is missing,
	    // getConfigfilePath raises the same LDAP_CONFIG_PARAMETER_MISSING code as for the LDAP
	    // file.
	    PropertiesConfiguration props = APFileUtils.readProperties(getConfigfilePath("openid.config"));
		final ApLoginOpenIdSettings openIdSettings = new ApLoginOpenIdSettings();
		openIdSettings.setClientId(props.getString("client.id"));
		openIdSettings.setClientSecret(props.getString("client.secret"));
		openIdSettings.setScopes(props.getString("scopes"));
		openIdSettings.setRedirectUrl(props.getString("redirect.url"));
		openIdSettings.setAuthorizationUrl(props.getString("authorization.url"));
		openIdSettings.setTokenUrl(props.getString("token.url"));
		openIdSettings.setJwkUrl(props.getString("jwk.url"));
		openIdSettings.setLogoutUrl(props.getString("logout.url"));
		return openIdSettings;
	}
	/**
	 * Method for validating and writing OPENID settings to the properties file
	 * 
	 * @param openIdSettings object of {@link ApLoginOpenIdSettings}
	 * @throws IOException
	 * @throws ConfigurationException
	 * @throws InvalidAttributeValueException
	 */
	@Override
	public final void createOrUpdateOpenIdSettings(final ApLoginOpenIdSettings openIdSettings)
			throws ConfigurationException, IOException, InvalidAttributeValueException {
		// Presence checks run first, so the trim and split calls in the next two validators never
		// see a null field.
		validateOpenIdSettings(openIdSettings);
		validateOpenidUrls(openIdSettings);
		// Scopes are split on commas with no trimming. "openid,email" yields the tokens "openid"
		// and "email", but "openid, email" yields " email" with a leading space, and every token
		// must be in the allowed list exactly as written.
		validateOpenidScopes(openIdSettings.getScopes());
		// Read-modify-write: keys in the file that are not set below are kept as they were.
		PropertiesConfiguration props = APFileUtils.readProperties(getConfigfilePath("openid.config"));
		props.setProperty("client.id", openIdSettings.getClientId());
		props.setProperty("client.secret", openIdSettings.getClientSecret());
		props.setProperty("scopes", openIdSettings.getScopes());
		props.setProperty("redirect.url", openIdSettings.getRedirectUrl());
		props.setProperty("authorization.url", openIdSettings.getAuthorizationUrl());
		props.setProperty("token.url", openIdSettings.getTokenUrl());
		props.setProperty("jwk.url", openIdSettings.getJwkUrl());
		props.setProperty("logout.url", openIdSettings.getLogoutUrl());
		APFileUtils.writeProperties(props, getConfigfilePath("openid.config"));
		// Records OpenID as the saved provider, with the lowercased enum value as auth.provider
		// and the literal string as auth.provider.type. This may set current.provider.modified
		// when the running provider is the same.
		saveAuthProvider(ApLoginUserConstants.AuthProviders.OPENID.toString().toLowerCase() , "sickid");
	}

	@Override
	public boolean verifyOpenidSettings(ApLoginOpenIdSettings openIdSettings) throws JSONException, RestClientException, InvalidAttributeValueException {
		// A new client is built on every call, and the fetch happens only after the presence and
		// format checks the create path runs have been skipped here.
		RestTemplate restTemplate = new RestTemplate();
		// The discovery document comes from the issuer that openid.discovery.url names, not from the
		// submitted URLs. The three endpoints must match it character for character, so a trailing
		// slash difference fails. Redirect, logout, client and scopes are not compared. Network and
		// JSON errors propagate to the caller.
		String settingsParameters = restTemplate.getForObject(env.getProperty("openid.discovery.url",
				"https://id.vendor.example/auth/realms/services/.well-known/openid-configuration"), String.class);
		// JSONObject.get throws JSONException when a key is absent, and each endpoint value is
		// cast to String.
		JSONObject myresponse = new JSONObject(settingsParameters);
		String autorizationUrl = (String) myresponse.get("authorization_endpoint");
		String tokenUrl = (String) myresponse.get("token_endpoint");
		String jwkUrl = (String) myresponse.get("jwks_uri");
		// No presence checks run in this method, so the submitted authorization, token and JWK
		// URLs must be non-null before the equals calls.
		if (!openIdSettings.getAuthorizationUrl().equals(autorizationUrl)) {
			throw new InvalidAttributeValueException("OPENID_SETTINGS_AUTHORIZATION_URL_INVALID");
		}
		if (!openIdSettings.getTokenUrl().equals(tokenUrl)) {
				throw new InvalidAttributeValueException("OPENID_SETTINGS_TOKEN_URL_INVALID");
		}
		if (!openIdSettings.getJwkUrl().equals(jwkUrl)) {
			throw new InvalidAttributeValueException("OPENID_SETTINGS_JWK_URL_INVALID");
		}

		// Reached only when all three endpoints match; every mismatch throws instead of returning
		// false.
		return true;
	}
	/**
	 * Method for writing LDAP settings to the properties file
	 * 
	 * @param ldapSettings object of {@link ApLoginLdapSettings}
	 * @throws IOException
	 * @throws ConfigurationException
	 * @throws InvalidAttributeValueException
	 */
	@Override
	public final void createOrUpdateLdapSettings(final ApLoginLdapSettings ldapSettings)
			throws IOException, ConfigurationException, InvalidAttributeValueException {
		// No validation runs in this method; the six values are written as supplied into the
		// existing file.
		PropertiesConfiguration props = APFileUtils.readProperties(getConfigfilePath("ldap.config"));
		props.setProperty("ldap.dn", ldapSettings.getDn());
		props.setProperty("ldap.url", ldapSettings.getLdapUrl());
		props.setProperty("ldap.password", ldapSettings.getLdapPassword());
		props.setProperty("ldap.provider", ldapSettings.getLdapProvider());
		props.setProperty("ldap.search.filter", ldapSettings.getSearchFilter());
		props.setProperty("ldap.username", ldapSettings.getLdapUsername());
		APFileUtils.writeProperties(props, getConfigfilePath("ldap.config"));	
		// The LDAP provider name supplied by the caller becomes auth.provider.type, for example
		// "OpenLDAP" or "Active Directory".
		saveAuthProvider(ApLoginUserConstants.AuthProviders.LDAP.toString().toLowerCase(), ldapSettings.getLdapProvider());
	}

	/**
	 * Method to verify LDAP settings
	 * 
	 * @param ldapSettingsObject Object of {@link ApLoginLdapSettings}
	 * @return boolean value whether LDAP settings is correct
	 * @throws InvalidAttributeValueException
	 */
	@Override
	public final boolean verifyLdapSettings(final ApLoginLdapSettings ldapSettingsObject) throws InvalidAttributeValueException {
        // Stays false on every connection or search failure. Only invalid parameters, an
        // unsupported provider, or an invalid search filter throw instead.
        boolean isValidLdapSettings = false;
		DirContext context = null;		
		// Before any network call, this guarantees a provider that matches a registered provider
		// bean, a non-blank URL and DN, and the credential rules for that provider.
		validateLdapParameters(ldapSettingsObject);
		String ldapProvider = ldapSettingsObject.getLdapProvider();			
		final Hashtable<String, String> environment = new Hashtable<>();	
		// Uses the JDK's built-in JNDI LDAP factory with simple (name and password) bind
		// authentication.
		environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		LOG.info("LDAP initial context {}", "com.sun.jndi.ldap.LdapCtxFactory");		
		environment.put(Context.PROVIDER_URL, ldapSettingsObject.getLdapUrl());
		LOG.info("LDAP provider URI is {}", ldapSettingsObject.getLdapUrl());		
		environment.put(Context.SECURITY_AUTHENTICATION, "simple");
		LOG.info("LDAP security Authentication is {}", "simple");		
		String ldapPrincipal = null;
		// For Active Directory the principal is username@domain, with the domain derived from the
		// DN. A blank filter is replaced by one that matches user objects whose userPrincipalName
		// equals {0}, which is this principal.
		if (ldapProvider.equalsIgnoreCase("Active Directory")) {
			final StringBuilder ldapDomainName = ApLoginUtility.getLdapDomainName(ldapSettingsObject.getDn());
			ldapPrincipal = ldapSettingsObject.getLdapUsername() + "@" + ldapDomainName.toString();		
			environment.put(Context.SECURITY_PRINCIPAL, ldapPrincipal);
			LOG.info("LDAP security principla for domain {}", ldapPrincipal);
			if(ldapSettingsObject.getSearchFilter() == null || ldapSettingsObject.getSearchFilter().isBlank()) {
				ldapSettingsObject.setSearchFilter("(&(objectClass=user)(userPrincipalName={0}))");
			}
		}else if(ldapProvider.equalsIgnoreCase("OpenLDAP")) {
			// With no username, an OpenLDAP check returns false without attempting any bind.
			if(ObjectUtils.isEmpty(ldapSettingsObject.getLdapUsername())) {
				return isValidLdapSettings;
			}
			// The username must already be an RDN. For example "cn=admin" with DN
			// "dc=example,dc=org" gives the principal "cn=admin,dc=example,dc=org".
			ldapPrincipal = ldapSettingsObject.getLdapUsername() + "," + ldapSettingsObject.getDn();		
			environment.put(Context.SECURITY_PRINCIPAL, ldapPrincipal);
			LOG.info("LDAP security principal for domain {}", ldapPrincipal);
		}else {
			// Any provider name other than these two is refused here, even one that
			// validateLdapParameters accepted because a bean registered it.
			throw new InvalidAttributeValueException("LDAP_PROVIDER_INVALID");
		}
		// Search filter arguments: {0} is the full bind principal and {1} is the raw username.
		// isUserPresentInSearchResult compares result entries against these same two values.
		String [] ldapSearchArgs = new String[] {environment.get(Context.SECURITY_PRINCIPAL), ldapSettingsObject.getLdapUsername()};
		environment.put(Context.SECURITY_CREDENTIALS, ldapSettingsObject.getLdapPassword());	
		try {
			// Creating the context performs the bind, and looking up the DN then confirms that the
			// base entry is reachable with those credentials.
			context = new InitialDirContext(environment);
			context.lookup(ldapSettingsObject.getDn());
			// Set before the optional search, which may lower it to false when the bind user is
			// not found under the DN.
			isValidLdapSettings = true;
			// For Active Directory a filter is always present by now because of the default set
			// earlier. For OpenLDAP with a blank filter, a successful bind and lookup alone make
			// the result true.
			if(!(ldapSettingsObject.getSearchFilter() == null || ldapSettingsObject.getSearchFilter().isBlank())) {
				// An invalid-filter exception from the search is not a NamingException, so it
				// leaves this method; the finally block still closes the context.
				isValidLdapSettings = isUserPresentInSearchResult(context, ldapSettingsObject, ldapSearchArgs);
			}
			if(isValidLdapSettings) {
			LOG.info("LDAP Connection Successful with following LDAP properties {}, {}, {}, {}",
					context.getEnvironment().get(Context.PROVIDER_URL), 
					context.getEnvironment().get(Context.SECURITY_PRINCIPAL), 
					context.getEnvironment().get(Context.SECURITY_AUTHENTICATION), 
					context.getEnvironment().get(Context.INITIAL_CONTEXT_FACTORY));
			}
			else {
				LOG.error("LDAP Connection failed with following LDAP properties {}, {}, {}, {}, user was not present in search result",
							context.getEnvironment().get(Context.PROVIDER_URL), 
							context.getEnvironment().get(Context.SECURITY_PRINCIPAL), 
							context.getEnvironment().get(Context.SECURITY_AUTHENTICATION), 
							context.getEnvironment().get(Context.INITIAL_CONTEXT_FACTORY));		
			}
		} catch (AuthenticationNotSupportedException exception) {
			LOG.error("The authentication is not supported by the server: {} ",exception.getMessage(),exception);
		} catch (AuthenticationException exception) {
			LOG.error("Incorrect password or username : {} ",exception.getMessage(),exception);
		} catch (NamingException exception) {
			LOG.error("Error when trying to create the context : {} ",exception.getMessage(),exception);
		} catch(NumberFormatException exception) {
			LOG.error("Incorrect LDAP Url : {} ",exception.getMessage(),exception);
		} finally {
			// Closes the context on every path, including the thrown search-filter exception; a
			// failure to close is only logged.
			if(context != null) {
				try {
					context.close();
				} catch (NamingException e) {
					LOG.error("Error when trying to close the context : {} ",e.getMessage(),e);
				}
			}
		}	
		return isValidLdapSettings;
	}

	/**
	 * Searches the subtree under the DN with the configured filter and reports whether any result
	 * entry identifies the bind user. Matching rules differ for OpenLDAP and Active Directory.
	 */
	private boolean isUserPresentInSearchResult(DirContext context, ApLoginLdapSettings ldapSettingsObject , String[] ldapSearchArgs) throws NamingException, InvalidAttributeValueException {
		Attribute principalNameAttr;
		Attribute samAccountNameAttr;
		SearchControls searchControls = new SearchControls();
		searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		String searchFilter = ldapSettingsObject.getSearchFilter();
		// Without a filter or arguments no search is issued and the result is false.
		if (searchFilter == null || searchFilter.isBlank() || ldapSearchArgs == null || ldapSearchArgs.length == 0) {
			return false;
		}
		try {
		// JNDI substitutes the arguments into the {0} and {1} placeholders of the filter, escaping
		// them as filter values.
		NamingEnumeration<SearchResult> results =  context.search(ldapSettingsObject.getDn(), searchFilter, ldapSearchArgs, searchControls);
		if (results.hasMoreElements()) {
			Iterator<SearchResult> searchResultItr = results.asIterator();
			while (searchResultItr.hasNext()) {
				SearchResult result = searchResultItr.next();
				// For OpenLDAP the entry name relative to the search base is compared with the
				// username. Under base "dc=example,dc=org", the entry "cn=admin,dc=example,dc=org"
				// has the name "cn=admin", which matches the username "cn=admin".
				if(ldapSettingsObject.getLdapProvider().equalsIgnoreCase("OpenLDAP")) {
					String name = result.getName();
					if(name != null) {
						if(name.equalsIgnoreCase(ldapSearchArgs[1])) {
							return true;						
						}
					}
				}else {
					// For Active Directory either attribute may match: userPrincipalName against
					// the full principal, or sAMAccountName against the bare username. Only the
					// first value of each attribute is checked.
					principalNameAttr = result.getAttributes().get("userprincipalname");
					samAccountNameAttr = result.getAttributes().get("samaccountname");
					if (principalNameAttr != null) {
						String principalName = (String) principalNameAttr.get(0);
						if (principalName.equalsIgnoreCase(ldapSearchArgs[0])) {
							return true;					
						}	
					}
					if(samAccountNameAttr != null) {
						String samAccountName = (String) samAccountNameAttr.get(0);
						if(samAccountName.equalsIgnoreCase(ldapSearchArgs[1])){
							return true;
						}
					}
				}
			}
		}
		// Also reached when the search returns no entries at all.
		return false;
		}
		catch(InvalidSearchFilterException e) {
			// The invalid filter is logged and turned into LDAP_SEARCH_FILTER_INVALID so callers
			// can report it.
			LOG.error("Invalid Search Filter: {}", searchFilter);
			throw new InvalidAttributeValueException("LDAP_SEARCH_FILTER_INVALID");
		}	
	}


	/**
	 * Method to read the DB settings from the environment and returns it
	 * 
	 * @throws IOException            java exception
	 * @throws ConfigurationException java exception
	 * @throws InvalidAttributeValueException
	 */
	@Override
	public final ApLoginDbSettings getDbSettings() throws IOException, ConfigurationException, InvalidAttributeValueException {

		// Reads the running Environment rather than the db.config file that
		// createOrUpdateDbSettings writes. Integer.parseInt throws NumberFormatException when the
		// port property is missing or not numeric.
		final ApLoginDbSettings dbSettings = new ApLoginDbSettings();
		dbSettings.setDbName(env.getProperty("loginModuleComponent.db.name"));
		dbSettings.setHost(env.getProperty("loginModuleComponent.db.host"));
		dbSettings.setPort(Integer.parseInt(env.getProperty("loginModuleComponent.db.port")));
		dbSettings.setUserName(env.getProperty("loginModuleComponent.db.username"));
		dbSettings.setPassword(env.getProperty("loginModuleComponent.db.password"));
		return dbSettings;
	}

	/**
	 * Method to write the DB settings to the properties file
	 * 
	 * @param dbSettings object of {@link ApLoginDbSettings}
	 * @throws IOException                    java exception
	 * @throws ConfigurationException         java exception
	 * @throws InvalidAttributeValueException
	 * @throws TimeoutException
	 */
	@Override
	public final void createOrUpdateDbSettings(final ApLoginDbSettings dbSettings)
			throws IOException, ConfigurationException, InvalidAttributeValueException, TimeoutException {
		// No validation runs in this method; the values are written into the existing file, with
		// the port stored as its decimal string.
		PropertiesConfiguration props = APFileUtils.readProperties(getConfigfilePath("db.config"));
		props.setProperty("loginModuleComponent.db.name", dbSettings.getDbName());
		props.setProperty("loginModuleComponent.db.host", dbSettings.getHost());
		props.setProperty("loginModuleComponent.db.port", String.valueOf(dbSettings.getPort()));
		props.setProperty("loginModuleComponent.db.username", dbSettings.getUserName());
		props.setProperty("loginModuleComponent.db.password", dbSettings.getPassword());	
		APFileUtils.writeProperties(props, getConfigfilePath("db.config"));
		// The database provider uses the same lowercased enum value for both auth.provider and
		// auth.provider.type.
		saveAuthProvider(ApLoginUserConstants.AuthProviders.DB.toString().toLowerCase(), ApLoginUserConstants.AuthProviders.DB.toString().toLowerCase());
	}

	/**
	 * Validates whether database credentials provided have access for the host
	 * database
	 * 
	 * @param dbSettings, object of {@link ApLoginDbSettings}
	 * @return boolean value for db settings is correct or not
	 */
	@Override
	public final boolean verifyDbSettings(final ApLoginDbSettings dbSettings) throws InvalidAttributeValueException {
        boolean isVerified = false;
		// Missing or blank fields throw here, before any driver is loaded or connection attempted.
		verifyDbParameters(dbSettings);
		Connection conn = null;
		StringBuilder dbUrl;

		try {
			// When the MySQL driver class is not on the classpath, the error is logged and the
			// method returns false.
			Class.forName("com.mysql.cj.jdbc.Driver");
			dbUrl = new StringBuilder("jdbc:mysql://");
			dbUrl.append(dbSettings.getHost()).append(":").append(dbSettings.getPort());
			dbUrl.append("/").append(dbSettings.getDbName());
			dbUrl.append("?").append("useSSL=false&serverTimezone=UTC");		
			conn = DriverManager.getConnection(dbUrl.toString(), dbSettings.getUserName(), dbSettings.getPassword());			
		} catch (ClassNotFoundException e) {
			LOG.error("Class Not Found for following db setting {} {}", dbSettings.toString(), e);
		} catch (final SQLException e) {
			LOG.error("Sql Exception Occured for follwoing db setting {} {}", dbSettings.toString(), e);

		}
		finally {
			// Success is judged solely by whether a connection was obtained; it is closed at once,
			// and a failure to close does not undo the true result.
			if (null != conn) {
				isVerified = true;
				try {
					conn.close();
				} catch (final SQLException e) {
					LOG.error("Sql Exception Occured for follwoing db setting {} {}", dbSettings.toString(), e);
				}
			}
		}	
		return isVerified;
	}

	@Override
	public final void validateLdapParameters(final ApLoginLdapSettings ldapSettings) throws InvalidAttributeValueException {
		// Checks run in a fixed order (object, provider, URL, DN, then credentials), and the first
		// failure determines the message code.
		if (ldapSettings == null) {
			throw new InvalidAttributeValueException("LDAP_PARAMETER_MISSING");
		}
		if (null != ldapSettings.getLdapProvider() && !ldapSettings.getLdapProvider().trim().isEmpty()) {
			// The trimmed name must exactly match one of the types reported by the registered
			// provider beans. When no such beans exist, every provider is rejected.
			if (!this.getLdapProviders().contains(ldapSettings.getLdapProvider().trim())) {
				throw new InvalidAttributeValueException("LDAP_PROVIDER_INVALID");
			}
		} else {
				throw new InvalidAttributeValueException("LDAP_PROVIDER_NULL_OR_EMPTY");
		}
		// The empty if-bodies pass valid values through, so only a null or blank value reaches the
		// throwing else branch.
		if (null != ldapSettings.getLdapUrl() && !ldapSettings.getLdapUrl().trim().isEmpty()) {
		} else {
			throw new InvalidAttributeValueException("LDAP_URL_NULL_OR_EMPTY");
		}

		if (null != ldapSettings.getDn() && !ldapSettings.getDn().trim().isEmpty()) {
		} else {
			throw new InvalidAttributeValueException("LDAP_DN_NULL_OR_EMPTY");
		}
		
		// These provider comparisons ignore case and do not trim, unlike the membership test
		// above, so " OpenLDAP" passes that test only if a bean reports it with the space and then
		// skips both credential checks.
		if(ldapSettings.getLdapProvider().equalsIgnoreCase("Active Directory")) {
			verifyActiveDirectoryCredentials(ldapSettings);
		}
		if(ldapSettings.getLdapProvider().equalsIgnoreCase("OpenLDAP")) {
			verifyOpenLdapCredentials(ldapSettings);
		}
	}

	/**
	 * Checks the fields in a fixed order, and the first missing or invalid one determines the
	 * message code.
	 */
	public void verifyDbParameters(final ApLoginDbSettings dbSettings) throws InvalidAttributeValueException {
		if (dbSettings == null) {
			throw new InvalidAttributeValueException("DB_PARAMETER_MISSING");
		}
		
		if (null != dbSettings.getDbName() && !dbSettings.getDbName().trim().isEmpty()) {
		} else {
			throw new InvalidAttributeValueException("DB_NAME_NULL_OR_EMPTY");
		}

		if (null != dbSettings.getHost() && !dbSettings.getHost().trim().isEmpty()) {
		} else {
			throw new InvalidAttributeValueException("DB_HOST_NULL_OR_EMPTY");
		}
		// Only negative ports are refused, so 0 passes this check.
		if (dbSettings.getPort() < 0) {
			throw new InvalidAttributeValueException("DB_PORT_NEGATIVE");
		}
		if (null != dbSettings.getUserName() && !dbSettings.getUserName().trim().isEmpty()) {
		} else {
			throw new InvalidAttributeValueException("DB_USERNAME_NULL_OR_EMPTY");
		}
		// The password must contain non-whitespace characters; an all-space password is treated as
		// missing.
		if (null != dbSettings.getPassword() && !dbSettings.getPassword().trim().isEmpty()) {
		} else {
			throw new InvalidAttributeValueException("DB_PASSWORD_NULL_OR_EMPTY");
		}
	}

	@Override
	public ApLoginAuthProvider getAuthProvider() {
		// Builds an alert describing how the provider saved in the services file differs from the
		// one the running Environment was started with.
		ApLoginAuthProvider loginAuthProvider = new ApLoginAuthProvider();
		String appConfig = null;
		String originalAuthProvider = null;
		boolean isAuthProviderChanged = false;
		// The services file is expected under config.dir. If reading it throws
		// ConfigurationException, the error is logged and the database defaults below are used
		// instead.
		if (env.containsProperty("config.dir")) {
			appConfig = env.getProperty("config.dir").concat("/").concat("bip-services.properties");
		}
		PropertiesConfiguration propertiesConfiguration = null;
		try {
			propertiesConfiguration = APFileUtils.readProperties(appConfig);
		} catch (ConfigurationException e) {
			LOG.error(e.getLocalizedMessage());
		}
		String authProvider;
		String authProviderType;
		boolean currentProviderModifiedValue;
		if (propertiesConfiguration != null) {		
			// Keys absent from the file read as null, and current.provider.modified reads as
			// false.
			authProvider = propertiesConfiguration.getString("auth.provider", null);
			authProviderType = propertiesConfiguration.getString("auth.provider.type", null);
			currentProviderModifiedValue = propertiesConfiguration
					.getBoolean("current.provider.modified", false);
		} else {
			authProvider = ApLoginUserConstants.AuthProviders.DB.toString().toLowerCase();
			authProviderType = ApLoginUserConstants.AuthProviders.DB.toString().toLowerCase();
			currentProviderModifiedValue = false;
		}
		// The running provider comes from the Environment and falls back to the lowercased
		// database provider when the property is unset.
		if (env.containsProperty("auth.provider")) {
			originalAuthProvider = env.getProperty("auth.provider");
		} else {
			originalAuthProvider = ApLoginUserConstants.AuthProviders.DB.toString().toLowerCase();
		}
		// Compares the running provider with the saved one, ignoring case. For example, running
		// "db" with saved "ldap" yields AUTH_PROVIDER_CHANGED with the arguments "DB" and "LDAP".
		if (!originalAuthProvider.equalsIgnoreCase(authProvider)) {
			isAuthProviderChanged = true;
			loginAuthProvider.setAlertMessage("AUTH_PROVIDER_CHANGED");
			loginAuthProvider.setMsgArgs(originalAuthProvider.toUpperCase(), authProvider.toUpperCase());
		} else if (env.getProperty("auth.provider.type") != null
				&& !authProviderType.equalsIgnoreCase(env.getProperty("auth.provider.type"))) {
			isAuthProviderChanged = true;
			loginAuthProvider.setAlertMessage("AUTH_PROVIDER_TYPE_CHANGED");
			loginAuthProvider.setMsgArgs(env.getProperty("auth.provider.type").toUpperCase(),
					authProviderType.toUpperCase());
		}
		// Same provider and type, but the file records that the current provider's settings were
		// rewritten, so only the running provider is passed as an argument.
		if (!isAuthProviderChanged && currentProviderModifiedValue) {
			loginAuthProvider.setAlertMessage("AUTH_PROVIDER_SETTINGS_MODIFIED");
			loginAuthProvider.setMsgArgs(originalAuthProvider.toUpperCase());
		}
		// When nothing differs and nothing was modified, any alert is cleared to null.
		if (!currentProviderModifiedValue && !isAuthProviderChanged) {
			loginAuthProvider.setAlertMessage(null);
		}
		// The running provider is returned on every path, whether or not an alert was set.
		loginAuthProvider.setOriginalAuthProvider(originalAuthProvider);
		return loginAuthProvider;
	}

	@Override
	public void saveAuthProvider(String authProvider, String authProviderType) throws ConfigurationException, IOException {
		String appConfig = null;
		if (env.containsProperty("config.dir")) {
			appConfig = env.getProperty("config.dir").concat("/").concat("bip-services.properties");
		}
		PropertiesConfiguration props = APFileUtils.readProperties(appConfig);
		// The provider is stored lowercased, while the type is stored exactly as passed in.
		props.setProperty("auth.provider", authProvider.toLowerCase());
		props.setProperty("auth.provider.type", authProviderType);
		if (env.containsProperty("auth.provider")) {
			final String originalAuthProvider = env.getProperty("auth.provider");
			if (null != originalAuthProvider && originalAuthProvider.equalsIgnoreCase(authProvider)) {				
				// setProperty replaces an existing value, and addProperty is used when the key is
				// absent from the file.
				if (props.containsKey("current.provider.modified")) {
					props.setProperty("current.provider.modified", true);
				} else {
					props.addProperty("current.provider.modified", true);
				}
			}
		}
		APFileUtils.writeProperties(props, appConfig);
	}

	private String getConfigfilePath(String configName) throws InvalidAttributeValueException {
		// Maps a property name to the file path it holds. Every failure uses the
		// LDAP_CONFIG_PARAMETER_MISSING code, whichever of the three config files is being looked
		// up.
		if (configName == null || configName.isEmpty() || !env.containsProperty(configName) || env.getProperty(configName) == null || env.getProperty(configName).isEmpty()) {
			throw new InvalidAttributeValueException("LDAP_CONFIG_PARAMETER_MISSING");
		}
		return env.getProperty(configName);
	}

	@Override
	public final Set<String> getLdapProviders() {
		final Set<String> ldapProviderTypes = new HashSet<>();
		final Map<String, IApLoginLdapProviderType> ldapProviderTypeMap = applicationContext.getBeansOfType(IApLoginLdapProviderType.class);
	    // When the bean map is null, the set stays empty, and validateLdapParameters then rejects
	    // every provider name.
	    final Collection<IApLoginLdapProviderType> ldapProviders = null != ldapProviderTypeMap ? ldapProviderTypeMap
				.values() : null;
		if (ldapProviders != null) {
			for (final IApLoginLdapProviderType ldapProviderType : ldapProviders) {
				ldapProviderTypes.add(ldapProviderType.getLdapType());
			}
		}
		return ldapProviderTypes;
	}

	private void validateOpenIdSettings(ApLoginOpenIdSettings openIdSettings) throws InvalidAttributeValueException {
		// Checks run in a fixed order, and the first missing or blank field determines the code.
		// Every field is required, including the client secret and the logout URL.
		if (openIdSettings == null) {
			throw new InvalidAttributeValueException("OPENID_PARAMETERS_MISSING");
		}
		if (null != openIdSettings.getRedirectUrl() && !openIdSettings.getRedirectUrl().trim().isEmpty()) {
		} else {
			throw new InvalidAttributeValueException("OPENID_REDIRECT_URL_MISSING");
		}
		if (null != openIdSettings.getAuthorizationUrl() && !openIdSettings.getAuthorizationUrl().trim().isEmpty()) {
		} else {
			throw new InvalidAttributeValueException("OPENID_AUTHORIZATION_URL_MISSING");
		}
		if (null != openIdSettings.getJwkUrl() && !openIdSettings.getJwkUrl().trim().isEmpty()) {
		} else {
			throw new InvalidAttributeValueException("OPENID_JWK_URL_MISSING");
		}
		if (null != openIdSettings.getTokenUrl() && !openIdSettings.getTokenUrl().trim().isEmpty()) {
		} else {
			throw new InvalidAttributeValueException("OPENID_TOKEN_URL_MISSING");
		}
		if (null != openIdSettings.getLogoutUrl() && !openIdSettings.getLogoutUrl().trim().isEmpty()) {
		} else {
			throw new InvalidAttributeValueException("OPENID_LOGOUT_URL_MISSING");
		}
		if (null != openIdSettings.getScopes() && !openIdSettings.getScopes().trim().isEmpty()) {
		} else {
			throw new InvalidAttributeValueException("OPENID_SCOPES_MISSING");
		}
		if (null != openIdSettings.getClientId() && !openIdSettings.getClientId().trim().isEmpty()) {
		} else {
			throw new InvalidAttributeValueException("OPENID_CLIENT_ID_MISSING");
		}
		if (null != openIdSettings.getClientSecret() && !openIdSettings.getClientSecret().trim().isEmpty()) {
		} else {
			throw new InvalidAttributeValueException("OPENID_CLIENT_SECRET_MISSING");
		}
	}
	
	private void validateOpenidScopes(String scopes) throws InvalidAttributeValueException {
		// split drops trailing empty strings but keeps leading ones: "openid," yields ["openid"],
		// while ",openid" yields ["", "openid"], and the empty token must then be in the list.
		String[] scopeArray = scopes.split(",");
		for (String scope : scopeArray) {
			if(!ApLoginSettingsConstants.OPENID_SCOPES_LIST.contains(scope)) {
				throw new InvalidAttributeValueException("OPENID_SCOPES_INVALID");
			}
		}
	
	}
	
	private void validateOpenidUrls(final ApLoginOpenIdSettings openIdSettings) throws InvalidAttributeValueException {
			// Each URL is trimmed before the format check; the preceding presence checks guarantee
			// that none is null. The order of checks decides which code is reported.
			if (!ApLoginUtility.isValidURLFormat(openIdSettings.getRedirectUrl().trim())) {
		       throw new InvalidAttributeValueException("OPENID_REDIRECT_URL_INVALID");

			}
			if (!ApLoginUtility.isValidURLFormat(openIdSettings.getAuthorizationUrl().trim())) {
				throw new InvalidAttributeValueException("OPENID_AUTHORIZATION_URL_INVALID");

			}
			if (!ApLoginUtility.isValidURLFormat(openIdSettings.getJwkUrl().trim())) {
				throw new InvalidAttributeValueException("OPENID_JWK_URL_INVALID");

			}
			if (!ApLoginUtility.isValidURLFormat(openIdSettings.getLogoutUrl().trim())) {
				throw new InvalidAttributeValueException("OPENID_LOGOUT_URL_INVALID");

			}
			if (!ApLoginUtility.isValidURLFormat(openIdSettings.getTokenUrl().trim())) {
				throw new InvalidAttributeValueException("OPENID_TOKEN_URL_INVALID");

			}		
	}

	/**
	 * Active Directory always needs both a username and a non-blank password, because the bind
	 * principal is built from the username.
	 */
	private void verifyActiveDirectoryCredentials(final ApLoginLdapSettings ldapSettings) throws InvalidAttributeValueException {
		if (null != ldapSettings.getLdapUsername() && !ldapSettings.getLdapUsername().trim().isEmpty()) {
		} else {
			throw new InvalidAttributeValueException("LDAP_USERNAME_NULL_OR_EMPTY");
		}
		if (null != ldapSettings.getLdapPassword() && !ldapSettings.getLdapPassword().trim().isEmpty()) {
		} else {
			throw new InvalidAttributeValueException("LDAP_PASSWORD_NULL_OR_EMPTY");
		}
	}

	/**
	 * OpenLDAP credentials are all-or-nothing. A password without a username fails, and a username
	 * without a non-blank password fails, while both empty passes; verifyLdapSettings then returns
	 * false without binding.
	 */
	private void verifyOpenLdapCredentials(final ApLoginLdapSettings ldapSettings)
			throws InvalidAttributeValueException {
		// isEmpty treats a whitespace-only password as present, so " " as a password still
		// requires a username.
		if (!StringUtils.isEmpty(ldapSettings.getLdapPassword())) {
			if (null != ldapSettings.getLdapUsername() && !ldapSettings.getLdapUsername().trim().isEmpty()) {

			} else {
				throw new InvalidAttributeValueException("LDAP_USERNAME_NULL_OR_EMPTY");
			}
		}

		if (!StringUtils.isEmpty(ldapSettings.getLdapUsername())) {
			if (null != ldapSettings.getLdapPassword() && !ldapSettings.getLdapPassword().trim().isEmpty()) {

			} else {
				throw new InvalidAttributeValueException("LDAP_PASSWORD_NULL_OR_EMPTY");
			}
		}

	}

	/**
	 * Checks that the comma separated exempt list contains the default exempt users
	 * and only valid, existing usernames.
	 */
	private boolean validateInactiveUserExempt(final String value) {
		// The comma-separated list is split with no trimming. It must contain every default exempt
		// user, and every name must match the pattern and exist; "admin, ops" fails because " ops"
		// starts with a space.
		final List<String> inactiveUserExemptList = Arrays.asList(value.split(","));
		if (!inactiveUserExemptList.containsAll(ApLoginUserConstants.DEFAULT_INACTIVE_USER_EXEMPT)) {
			return false;
		}
		for (final String user : inactiveUserExemptList) {
			// A name starts with letters or digits and may continue with groups of one "_" or "."
			// followed by letters or digits. "john.doe" passes, while "a..b" and an empty token
			// fail.
			if (!(ApLoginUtility.isValid(user, "^[a-zA-Z0-9]+([_\\.]{1}[a-zA-Z0-9]{1,})*[a-zA-Z0-9]*$"))
					|| ObjectUtils.isEmpty(userProfileRepository.findByUsername(user))) {
				return false;
			}
		}
		return true;
	}

	private void validateSettingsField(final ApLoginSettings setting, final List<ApLoginSettings> settingsList ) throws ApLoginInvalidAttributeValueException
	{
		// A non-empty argument array, not the message, signals failure. Every failing case below
		// sets both, and keys without a case leave both unset.
		String validationExceptionMessage = null;
		Object[] validationExceptionArgs = {};
		ApLoginSettings pairSetting = null;
		
		
		// Keys without a case, such as the idle-timeout keys checked earlier, skip straight to the
		// replacement step below.
		switch (setting.getKey()) {
		case "no_of_previous_password":
			// The value must be a positive integer between 1 and MAX_NO_OF_PREVIOUS_PASSWORD
			// inclusive.
			if (!(isValidPositiveIntegerBetweenRange(
					setting.getValue(),
					1,
					ApLoginUserConstants.MAX_NO_OF_PREVIOUS_PASSWORD))) {
						validationExceptionMessage = "INVALID_NO_OF_PREVIOUS_PASSWORD";
						validationExceptionArgs = new Object[] {"no_of_previous_password"};
					}
			break;
			
		case "factor":
			// Only a positive integer is accepted, though updateSettings refuses this key before
			// it gets here.
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage = "INVALID_FACTOR";
				validationExceptionArgs = new Object[] {"factor"};
			}
			break;
			
		case "ldap.user.default.group.id":
			// Accepts an optional leading minus and values up to Integer.MAX_VALUE, with no lower
			// bound.
			if (!(isValidIntegerValue(setting.getValue()))) {
				validationExceptionMessage = "INVALID_LDAP_USER_DEFAULT_GROUP_ID";
				validationExceptionArgs = new Object[] {"ldap.user.default.group.id"};
			}
			break;
				
		case "isGuestEnabled":
			if (!(isValidBooleanValue(setting.getValue()))) {
				validationExceptionMessage = "INVALID_IS_GUEST_ENABLED";
				validationExceptionArgs = new Object[] {"isGuestEnabled"};
			}
			break;
		case "inactive_user_disabled_days":
			// Zero is allowed here, so "0" passes, unlike the positive-only length settings below.
			if (!(isValidNonNegativeInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"inactive_user_disabled_days"};
				
			}
			break;
		case "inactive_user_disabled_exempt":
			if (!(validateInactiveUserExempt(setting.getValue()))) {
				validationExceptionMessage ="INVALID_INACTIVE_USER_DISABLED_EXEMPT";
				validationExceptionArgs = new Object[] {"inactive_user_disabled_exempt"};
				
			}
			break;
		// Each max/min pair follows this pattern: the value must be a positive integer and must
		// not fall below its counterpart in the working list. For example, max "5" against min "8"
		// gives INVALID_MAX_RANGE, while equal values pass.
		case "username_max_length":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"username_max_length"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("username_min_length")).findFirst().orElse(null);
				// The counterpart may already hold a value submitted earlier in the same request.
				// Sending min 10 and then max 8 updates min to 10 first, after which 8 < 10 fails.
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) < Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MAX_RANGE";
				validationExceptionArgs = new Object[] {"username_max_length", "username_min_length"};
				}
		}
			break;
		// For the min side the test is reversed: min "12" against max "10" gives
		// INVALID_MIN_RANGE.
		case "username_min_length":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"username_min_length"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("username_max_length")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) > Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MIN_RANGE";
				validationExceptionArgs = new Object[] {"username_min_length", "username_max_length"};
				}
		}
			break;
		// Checked against group.name.length.min when that row exists; when the counterpart row is
		// absent, only positivity is checked.
		case "group.name.length.max":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"group.name.length.max"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("group.name.length.min")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) < Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MAX_RANGE";
				validationExceptionArgs = new Object[] {"group.name.length.max", "group.name.length.min"};
				}
		}
			break;
		case "group.name.length.min":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"group.name.length.min"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("group.name.length.max")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) > Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MIN_RANGE";
				validationExceptionArgs = new Object[] {"group.name.length.min", "group.name.length.max"};
				}
		}
			break;
		// Role name max 3 with min 3 passes, because only strictly smaller values fail.
		case "role.name.length.max":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"role.name.length.max"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("role.name.length.min")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) < Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MAX_RANGE";
				validationExceptionArgs = new Object[] {"role.name.length.max", "role.name.length.min"};
				}
		}
			break;
		case "role.name.length.min":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"role.name.length.min"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("role.name.length.max")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) > Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MIN_RANGE";
				validationExceptionArgs = new Object[] {"role.name.length.min", "role.name.length.max"};
				}
		}
			break;
			
		// The display-name and description pairs below use the same rule with their own key names
		// in the error arguments.
		case "role.displayname.length.max":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"role.displayname.length.max"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("role.displayname.length.min")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) < Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MAX_RANGE";
				validationExceptionArgs = new Object[] {"role.displayname.length.max", "role.displayname.length.min"};
				}
		}
			break;
		case "role.displayname.length.min":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"role.displayname.length.min"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("role.displayname.length.max")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) > Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MIN_RANGE";
				validationExceptionArgs = new Object[] {"role.displayname.length.min", "role.displayname.length.max"};
				}
		}
			break;
		case "group.displayname.length.max":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"group.displayname.length.max"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("group.displayname.length.min")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) < Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MAX_RANGE";
				validationExceptionArgs = new Object[] {"group.displayname.length.max", "group.displayname.length.min"};
				}
		}
			break;
		case "group.displayname.length.min":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"group.displayname.length.min"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("group.displayname.length.max")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) > Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MIN_RANGE";
				validationExceptionArgs = new Object[] {"group.displayname.length.min", "group.displayname.length.max"};
				}
		}
			break;
		case "group.description.length.max":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"group.description.length.max"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("group.description.length.min")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) < Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MAX_RANGE";
				validationExceptionArgs = new Object[] {"group.description.length.max", "group.description.length.min"};
				}
		}
			break;
		case "group.description.length.min":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"group.description.length.min"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("group.description.length.max")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) > Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MIN_RANGE";
				validationExceptionArgs = new Object[] {"group.description.length.min", "group.description.length.max"};
				}
		}
			break;
		// Upper-case keys are matched exactly as written, so "first_name_max_length" falls through
		// with no check.
		case "FIRST_NAME_MAX_LENGTH":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"FIRST_NAME_MAX_LENGTH"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("FIRST_NAME_MIN_LENGTH")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) < Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MAX_RANGE";
				validationExceptionArgs = new Object[] {"FIRST_NAME_MAX_LENGTH", "FIRST_NAME_MIN_LENGTH"};
			}
		}
			break;
		case "FIRST_NAME_MIN_LENGTH":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"FIRST_NAME_MIN_LENGTH"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("FIRST_NAME_MAX_LENGTH")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) > Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MIN_RANGE";
				validationExceptionArgs = new Object[] {"FIRST_NAME_MIN_LENGTH", "FIRST_NAME_MAX_LENGTH"};
				}
		}
			break;
		case "LAST_NAME_MAX_LENGTH":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"LAST_NAME_MAX_LENGTH"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("LAST_NAME_MIN_LENGTH")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) < Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MAX_RANGE";
				validationExceptionArgs = new Object[] {"LAST_NAME_MAX_LENGTH", "LAST_NAME_MIN_LENGTH"};
			}
		}
			break;
		case "LAST_NAME_MIN_LENGTH":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"LAST_NAME_MIN_LENGTH"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("LAST_NAME_MAX_LENGTH")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) > Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MIN_RANGE";
				validationExceptionArgs = new Object[] {"LAST_NAME_MIN_LENGTH", "LAST_NAME_MAX_LENGTH"};
				}
		}
			break;
		// Email max "0" fails the positivity check before any comparison with the min.
		case "user.email.length.max":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"user.email.length.max"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("user.email.length.min")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) < Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MAX_RANGE";
				validationExceptionArgs = new Object[] {"user.email.length.max", "user.email.length.min"};
			}
		}
			break;
		case "user.email.length.min":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"user.email.length.min"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("user.email.length.max")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) > Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MIN_RANGE";
				validationExceptionArgs = new Object[] {"user.email.length.min", "user.email.length.max"};
				}
		}
			break;
		case "global.description.length.max":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"global.description.length.max"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("global.description.length.min")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) < Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MAX_RANGE";
				validationExceptionArgs = new Object[] {"global.description.length.max", "global.description.length.min"};
			}
		}
			break;
		case "global.description.length.min":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"global.description.length.min"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("global.description.length.max")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) > Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MIN_RANGE";
				validationExceptionArgs = new Object[] {"global.description.length.min", "global.description.length.max"};
				}
		}
			break;
		case "global.displayname.length.max":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"global.displayname.length.max"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("global.displayname.length.min")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) < Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MAX_RANGE";
				validationExceptionArgs = new Object[] {"global.displayname.length.max", "global.displayname.length.min"};
			}
		}
			break;
		case "global.displayname.length.min":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"global.displayname.length.min"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("global.displayname.length.max")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) > Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MIN_RANGE";
				validationExceptionArgs = new Object[] {"global.displayname.length.min", "global.displayname.length.max"};
				}
		}
			break;
		// Global name max "2147483648" exceeds Integer.MAX_VALUE and fails the positivity check,
		// so the parseInt below never sees it.
		case "global.name.length.max":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"global.name.length.max"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("global.name.length.min")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) < Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MAX_RANGE";
				validationExceptionArgs = new Object[] {"global.name.length.max", "global.name.length.min"};
			}
		}
			break;
		case "global.name.length.min":
			if (!(isValidPositiveInteger(setting.getValue()))) {
				validationExceptionMessage ="INVALID_NO_OF_PREVIOUS_PASSWORD";
				validationExceptionArgs = new Object[] {"global.name.length.min"};
				
			}else {
				pairSetting = settingsList.stream().filter(p -> p.getKey().equals("global.name.length.max")).findFirst().orElse(null);
				if(pairSetting != null && (Integer.parseInt(setting.getValue()) > Integer.parseInt(pairSetting.getValue()))) {
				validationExceptionMessage ="INVALID_MIN_RANGE";
				validationExceptionArgs = new Object[] {"global.name.length.min", "global.name.length.max"};
				}
		}
			break;				
		
		}
		// Throws with the message and arguments set by the matching case.
		if(validationExceptionArgs.length > 0) {
			throw new ApLoginInvalidAttributeValueException(validationExceptionMessage, validationExceptionArgs);
		}else {
			// Replaces the row with the same key in the working list with the new value; the
			// replaced row moves to the end of the list. updateSettings has already confirmed
			// through the repository that such a row exists.
			pairSetting = settingsList.stream().filter(p -> p.getKey().equals(setting.getKey())).findFirst().orElse(null);
			settingsList.remove(pairSetting);
			pairSetting.setKey(setting.getKey());
			pairSetting.setValue(setting.getValue());
			settingsList.add(pairSetting);
		}
	}
		
	private boolean isValidIntegerValue(final String settingValue) {
		// BigInteger compares values of any length without overflow. "2147483648" is rejected
		// while "-99999999999" is accepted, because only the upper bound is enforced.
		if (ApLoginUtility.isValid(settingValue, "^[-]?\\d*$")) {
			final BigInteger maxInt = BigInteger.valueOf(Integer.MAX_VALUE);
			final BigInteger value = new BigInteger(settingValue);
			return value.compareTo(maxInt) <= 0;
		}
		return false;
	}
	private boolean isValidPositiveInteger(final String settingValue) {
		// There is no sign and no leading zero: "0" and "007" fail, "2147483647" passes, and
		// "2147483648" fails the bound check.
		if (ApLoginUtility.isValid(settingValue, "^[1-9]\\d*$")) {
			final BigInteger maxInt = BigInteger.valueOf(Integer.MAX_VALUE);
			final BigInteger value = new BigInteger(settingValue);
			return value.compareTo(maxInt) <= 0;
		}
		return false;
	}

	private boolean isValidNonNegativeInteger(final String settingValue) {
		// Leading zeros are allowed, so "0" and "007" pass, up to Integer.MAX_VALUE.
		if (ApLoginUtility.isValid(settingValue, "^[0-9]\\d*$")) {
			final BigInteger maxInt = BigInteger.valueOf(Integer.MAX_VALUE);
			final BigInteger value = new BigInteger(settingValue);
			return value.compareTo(maxInt) <= 0;
		}
		return false;
	}
	private boolean isValidPositiveIntegerBetweenRange(final String settingValue, final int minValue, final int maxValue) {
		// Short-circuiting guarantees that parseInt only sees values already bounded by
		// Integer.MAX_VALUE. For example, "5" with range 1 to 10 passes, and "11" fails.
		return isValidPositiveInteger(settingValue) && Integer.parseInt(settingValue) >= minValue
				&& Integer.parseInt(settingValue) <= maxValue;
	}

	private boolean isValidBooleanValue(final String settingValue) {
		// Only these spellings are accepted; "TRUE", "yes" and "2" are rejected.
		return ApLoginUtility.isValid(settingValue, "true|True|false|False|0|1");
	}
}
