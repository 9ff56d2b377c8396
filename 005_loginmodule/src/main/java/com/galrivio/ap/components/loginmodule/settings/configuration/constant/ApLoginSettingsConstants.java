/*
 * Holds the login module's shared string constants in one non-instantiable class. The constants
 * fall into five groups: property keys for length limits and for LDAP, database and OpenID
 * settings; default limits written as text; upper-case error codes whose text repeats the
 * constant's own name; separators and fixed tokens; and OpenID claim and discovery field names.
 * Every member is a static final String except OPENID_SCOPES_LIST. None of them depends on
 * another, so they can be read in any order without setup.
 */
package com.galrivio.ap.components.loginmodule.settings.configuration.constant;

import java.util.Arrays;
import java.util.List;

//Ap-Login-Settings Related
public final class ApLoginSettingsConstants {
	/**
	 * The two username keys use underscore-style text, unlike the dotted keys for names and
	 * descriptions. A lookup matches the key text exactly as written here.
	 */
	public static final String MIN_LENGTH_KEY_FOR_USERNAME = "username_min_lenth";  //$NON-NLS-1$
	public static final String MAX_LENGTH_KEY_FOR_USERNAME = "username_max_lenth";  //$NON-NLS-1$
	/**
	 * The leading space lets the word follow a number directly, so "3" + LITERAL_CHARACTERS gives
	 * "3 characters".
	 */
	public static final String LITERAL_CHARACTERS = " characters";
	/**
	 * Defaults are stored as text, so a caller needing a number must convert them;
	 * Integer.parseInt("3") gives 3. Each min/max default pair keeps min below max: username
	 * 3..50, name 4..20, display name 5..50, description 5..100.
	 */
	public static final String DEFAULT_MIN_LENGTH_VAL_FOR_USERNAME = "3";
	public static final String DEFAULT_MAX_LENGTH_VAL_FOR_USERNAME = "50";
	public static final String DEFAULT_MIN_LENGTH_VAL_FOR_NAME = "4";
	public static final String DEFAULT_MIN_LENGTH_VAL_FOR_DISPLAY_NAME = "5";
	public static final String DEFAULT_MIN_LENGTH_VAL_FOR_DESCRIPTION = "5";
	public static final String DEFAULT_MAX_LENGTH_VAL_FOR_NAME = "20";
	public static final String DEFAULT_MAX_LENGTH_VAL_FOR_DISPLAY_NAME = "50";
	public static final String DEFAULT_MAX_LENGTH_VAL_FOR_DESCRIPTION = "100";
	public static final String DEFAULT_SPACE = " ";
	/**
	 * The global keys follow the pattern entity.field.length.min/max. The group, privilege and
	 * role blocks repeat the same six-key shape with their own prefix.
	 */
	public static final String MIN_LENGTH_KEY_FOR_NAME = "global.name.length.min";   //$NON-NLS-1$
	public static final String MIN_LENGTH_KEY_FOR_DISPLAY_NAME = "global.displayname.length.min";   //$NON-NLS-1$
	public static final String MIN_LENGTH_KEY_FOR_DESCRIPTION = "global.description.length.min";   //$NON-NLS-1$
	public static final String MAX_LENGTH_KEY_FOR_NAME = "global.name.length.max";  //$NON-NLS-1$
	public static final String MAX_LENGTH_KEY_FOR_DISPLAY_NAME = "global.displayname.length.max";  //$NON-NLS-1$
	public static final String MAX_LENGTH_KEY_FOR_DESCRIPTION = "global.description.length.max";  //$NON-NLS-1$
	public static final String MIN_LENGTH_KEY_FOR_GROUP_NAME = "group.name.length.min";   //$NON-NLS-1$
	public static final String MIN_LENGTH_KEY_FOR_GROUP_DISPLAY_NAME = "group.displayname.length.min";   //$NON-NLS-1$
	public static final String MIN_LENGTH_KEY_FOR_GROUP_DESCRIPTION = "group.description.length.min";   //$NON-NLS-1$
	public static final String MAX_LENGTH_KEY_FOR_GROUP_NAME = "group.name.length.max";  //$NON-NLS-1$
	public static final String MAX_LENGTH_KEY_FOR_GROUP_DISPLAY_NAME = "group.displayname.length.max";  //$NON-NLS-1$
	public static final String MAX_LENGTH_KEY_FOR_GROUP_DESCRIPTION = "group.description.length.max";  //$NON-NLS-1$
	/**
	 * Each error code's text is identical to its constant name, so the code reads the same in
	 * source and in any value carried at run time.
	 */
	public static final String GROUP_NAME_MIN_LENGTH_MISSED = "GROUP_NAME_MIN_LENGTH_MISSED";  //$NON-NLS-1$
	public static final String GROUP_DISPLAY_NAME_MIN_LENGTH_MISSED = "GROUP_DISPLAY_NAME_MIN_LENGTH_MISSED";  //$NON-NLS-1$
	public static final String GROUP_DESCRIPTION_MIN_LENGTH_MISSED = "GROUP_DESCRIPTION_MIN_LENGTH_MISSED";  //$NON-NLS-1$
	public static final String GROUP_NAME_MAX_LENGTH_EXCEED = "GROUP_NAME_MAX_LENGTH_EXCEED";  //$NON-NLS-1$
	public static final String GROUP_DISPLAY_NAME_MAX_LENGTH_EXCEED = "GROUP_DISPLAY_NAME_MAX_LENGTH_EXCEED";  //$NON-NLS-1$
	public static final String GROUP_DESCRIPTION_MAX_LENGTH_EXCEED = "GROUP_DESCRIPTION_MAX_LENGTH_EXCEED";  //$NON-NLS-1$
	/**
	 * Only the group block has an empty-description code; the privilege and role blocks define
	 * only length codes.
	 */
	public static final String GROUP_DESCRIPTION_IS_EMPTY = "GROUP_DESCRIPTION_IS_EMPTY";  //$NON-NLS-1$
	
	/**
	 * Same six keys and six length codes as the group block, under the "privilege." prefix.
	 */
	public static final String MIN_LENGTH_KEY_FOR_PRIVILEGE_NAME = "privilege.name.length.min";   //$NON-NLS-1$
	public static final String MIN_LENGTH_KEY_FOR_PRIVILEGE_DISPLAY_NAME = "privilege.displayname.length.min";   //$NON-NLS-1$
	public static final String MIN_LENGTH_KEY_FOR_PRIVILEGE_DESCRIPTION = "privilege.description.length.min";   //$NON-NLS-1$
	public static final String MAX_LENGTH_KEY_FOR_PRIVILEGE_NAME = "privilege.name.length.max";  //$NON-NLS-1$
	public static final String MAX_LENGTH_KEY_FOR_PRIVILEGE_DISPLAY_NAME = "privilege.displayname.length.max";  //$NON-NLS-1$
	public static final String MAX_LENGTH_KEY_FOR_PRIVILEGE_DESCRIPTION = "privilege.description.length.max";  //$NON-NLS-1$
	public static final String PRIVILEGE_NAME_MIN_LENGTH_MISSED = "PRIVILEGE_NAME_MIN_LENGTH_MISSED";  //$NON-NLS-1$
	public static final String PRIVILEGE_DISPLAY_NAME_MIN_LENGTH_MISSED = "PRIVILEGE_DISPLAY_NAME_MIN_LENGTH_MISSED";  //$NON-NLS-1$
	public static final String PRIVILEGE_DESCRIPTION_MIN_LENGTH_MISSED = "PRIVILEGE_DESCRIPTION_MIN_LENGTH_MISSED";  //$NON-NLS-1$
	public static final String PRIVILEGE_NAME_MAX_LENGTH_EXCEED = "PRIVILEGE_NAME_MAX_LENGTH_EXCEED";  //$NON-NLS-1$
	public static final String PRIVILEGE_DISPLAY_NAME_MAX_LENGTH_EXCEED = "PRIVILEGE_DISPLAY_NAME_MAX_LENGTH_EXCEED";  //$NON-NLS-1$
	public static final String PRIVILEGE_DESCRIPTION_MAX_LENGTH_EXCEED = "PRIVILEGE_DESCRIPTION_MAX_LENGTH_EXCEED";  //$NON-NLS-1$
	
	/**
	 * Same six keys and six length codes as the group and privilege blocks, under the "role."
	 * prefix.
	 */
	public static final String MIN_LENGTH_KEY_FOR_ROLE_NAME = "role.name.length.min";   //$NON-NLS-1$
	public static final String MIN_LENGTH_KEY_FOR_ROLE_DISPLAY_NAME = "role.displayname.length.min";   //$NON-NLS-1$
	public static final String MIN_LENGTH_KEY_FOR_ROLE_DESCRIPTION = "role.description.length.min";   //$NON-NLS-1$
	public static final String MAX_LENGTH_KEY_FOR_ROLE_NAME = "role.name.length.max";  //$NON-NLS-1$
	public static final String MAX_LENGTH_KEY_FOR_ROLE_DISPLAY_NAME = "role.displayname.length.max";  //$NON-NLS-1$
	public static final String MAX_LENGTH_KEY_FOR_ROLE_DESCRIPTION = "role.description.length.max";  //$NON-NLS-1$
	public static final String ROLE_NAME_MIN_LENGTH_MISSED = "ROLE_NAME_MIN_LENGTH_MISSED";  //$NON-NLS-1$
	public static final String ROLE_DISPLAY_NAME_MIN_LENGTH_MISSED = "ROLE_DISPLAY_NAME_MIN_LENGTH_MISSED";  //$NON-NLS-1$
	public static final String ROLE_DESCRIPTION_MIN_LENGTH_MISSED = "ROLE_DESCRIPTION_MIN_LENGTH_MISSED";  //$NON-NLS-1$
	public static final String ROLE_NAME_MAX_LENGTH_EXCEED = "ROLE_NAME_MAX_LENGTH_EXCEED";  //$NON-NLS-1$
	public static final String ROLE_DISPLAY_NAME_MAX_LENGTH_EXCEED = "ROLE_DISPLAY_NAME_MAX_LENGTH_EXCEED";  //$NON-NLS-1$
	public static final String ROLE_DESCRIPTION_MAX_LENGTH_EXCEED = "ROLE_DESCRIPTION_MAX_LENGTH_EXCEED";  //$NON-NLS-1$

	// LDAP Setting Constants
	public static final String LDAP_CONFIG = "ldap.config"; //$NON-NLS-1$
	/**
	 * This key sits among the LDAP constants but names the OpenID configuration, the counterpart
	 * of LDAP_CONFIG.
	 */
	public static final String OPENID_CONFIG = "openid.config"; //$NON-NLS-1$
	/**
	 * Unlike the upper-case codes around it, this message is plain words with a space.
	 */
	public static final String PROPERTY_FILE_MISSING = "File Missing"; //$NON-NLS-1$
	public static final String LDAP_DN = "ldap.dn"; //$NON-NLS-1$
	public static final String LDAP_URL = "ldap.url"; //$NON-NLS-1$
	public static final String LDAP_PASSWORD = "ldap.password"; //$NON-NLS-1$
	public static final String LDAP_PARAMETER_MISSING = "LDAP_PARAMETER_MISSING"; //$NON-NLS-1$
	public static final String LDAP_URL_NULL_OR_EMPTY = "LDAP_URL_NULL_OR_EMPTY"; //$NON-NLS-1$
	public static final String LDAP_DN_NULL_OR_EMPTY = "LDAP_DN_NULL_OR_EMPTY"; //$NON-NLS-1$
	public static final String LDAP_PASSWORD_NULL_OR_EMPTY = "LDAP_PASSWORD_NULL_OR_EMPTY"; //$NON-NLS-1$

	// DB Setting Constants
	public static final String DB_PROVIDER = "db";
	public static final String DB_CONFIG = "db.config"; //$NON-NLS-1$
	/**
	 * All five connection keys share the "loginModuleComponent.db." prefix.
	 */
	public static final String DB_NAME = "loginModuleComponent.db.name"; //$NON-NLS-1$
	public static final String DB_HOST = "loginModuleComponent.db.host"; //$NON-NLS-1$
	public static final String DB_PORT = "loginModuleComponent.db.port"; //$NON-NLS-1$
	public static final String DB_USERNAME = "loginModuleComponent.db.username"; //$NON-NLS-1$
	public static final String DB_PASSWORD = "loginModuleComponent.db.password"; //$NON-NLS-1$
	public static final String DB_HOST_NULL_OR_EMPTY = "DB_HOST_NULL_OR_EMPTY"; //$NON-NLS-1$
	public static final String DB_NAME_NULL_OR_EMPTY = "DB_NAME_NULL_OR_EMPTY"; //$NON-NLS-1$
	/**
	 * Only the port gets a "negative" code; the other connection fields use "null or empty" codes.
	 */
	public static final String DB_PORT_NEGATIVE = "DB_PORT_NEGATIVE"; //$NON-NLS-1$
	public static final String DB_USERNAME_NULL_OR_EMPTY = "DB_USERNAME_NULL_OR_EMPTY"; //$NON-NLS-1$
	public static final String DB_PASSWORD_NULL_OR_EMPTY = "DB_PASSWORD_NULL_OR_EMPTY"; //$NON-NLS-1$
	public static final String DB_PARAMETER_MISSING = "DB_PARAMETER_MISSING"; //$NON-NLS-1$

	/**
	 * AUTH_PROVIDER and AUTH_PROVIDER_TYPE are separate keys ("auth.provider" versus
	 * "auth.provider.type").
	 */
	public static final String AUTH_PROVIDER = "auth.provider"; //$NON-NLS-1$
	/**
	 * A relative path using a forward slash separator, not a property key.
	 */
	public static final String APP_CONFIG = "config/application.properties"; //$NON-NLS-1$
	public static final String LDAP_PROVIDER_NULL_OR_EMPTY = "LDAP_PROVIDER_NULL_OR_EMPTY";  //$NON-NLS-1$
	public static final String LDAP_USERNAME_NULL_OR_EMPTY = "LDAP_USERNAME_NULL_OR_EMPTY";  //$NON-NLS-1$

	// LDAP providers
	public static final String ACTIVE_DIRECTORY = "Active Directory"; //$NON-NLS-1$
	public static final String OPEN_LDAP = "OpenLDAP"; //$NON-NLS-1$

	public static final String LDAP_DN_INVALID = "LDAP_DN_INVALID"; //$NON-NLS-1$
	public static final String LDAP_SEARCH_FILTER = "ldap.search.filter";  //$NON-NLS-1$
	public static final String LDAP_USERNAME = "ldap.username";  //$NON-NLS-1$
	public static final String LDAP_PROVIDER = "ldap.provider";  //$NON-NLS-1$
	public static final String LDAP_USERDNPATTERN = "ldap.user.dn.pattern"; //$NON-NLS-1$
	public static final String AUTH_PROVIDER_TYPE = "auth.provider.type"; //$NON-NLS-1$
	public static final String LDAP_CONFIG_PARAMETER_MISSING = "LDAP_CONFIG_PARAMETER_MISSING"; //$NON-NLS-1$
	/**
	 * This is the JDK's JNDI LDAP context factory class, given as a class name string in the form
	 * the Context.INITIAL_CONTEXT_FACTORY environment entry takes.
	 */
	public static final String LDAP_INITIAL_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";  //$NON-NLS-1$
	/**
	 * "simple" is the JNDI value for Context.SECURITY_AUTHENTICATION that selects a plain
	 * name-and-password bind.
	 */
	public static final String LDAP_SECURITY_AUTHENTICATION = "simple"; //$NON-NLS-1$
	public static final String COMMA_SEPARATOR = ","; //$NON-NLS-1$
	public static final String EQUAL_SEPARATOR = "="; //$NON-NLS-1$
	/**
	 * If passed to String.split, "." is a regular expression matching any character, so it needs
	 * Pattern.quote or escaping to split on a literal dot.
	 */
	public static final String DOT_SEPARATOR = "."; //$NON-NLS-1$
	public static final String AT_THE_RATE_OPERATOR = "@"; //$NON-NLS-1$
	/**
	 * Together with EQUAL_SEPARATOR and COMMA_SEPARATOR this spells distinguished-name parts; for
	 * example, the labels corp and local become dc=corp,dc=local.
	 */
	public static final String LDAP_DC = "dc"; //$NON-NLS-1$
	public static final String LDAP_PROVIDER_INVALID = "LDAP_PROVIDER_INVALID";  //$NON-NLS-1$
	/**
	 * A two-letter code string; its meaning is not spelled out anywhere in this class.
	 */
	public static final String EXTERNAL_TRUSTED_APPLICATION = "EA"; //$NON-NLS-1$
	/**
	 * The {0} slot follows java.text.MessageFormat placeholder syntax. Formatting with a value v
	 * yields (&(objectClass=user)(userPrincipalName=v)), which matches user objects whose
	 * principal name equals v.
	 */
	public static final String ACTIVE_DIRECTORY_DEFAULT_SEARCH = "(&(objectClass=user)(userPrincipalName={0}))"; //$NON-NLS-1$



	//OpenID Setting Constants
	public static final String OPENID_CLIENT_ID = "client.id"; //$NON-NLS-1$
	public static final String OPENID_CLIENT_SECRET = "client.secret"; //$NON-NLS-1$
	public static final String OPENID_SCOPES = "scopes"; //$NON-NLS-1$
	public static final String OPENID_REDIRECT_URL = "redirect.url"; //$NON-NLS-1$
	public static final String OPENID_AUTHORIZATION_URL = "authorization.url"; //$NON-NLS-1$
	public static final String OPENID_TOKEN_URL = "token.url"; //$NON-NLS-1$
	public static final String OPENID_JWK_URL = "jwk.url"; //$NON-NLS-1$
	public static final String OPENID_LOGOUT_URL = "logout.url"; //$NON-NLS-1$
	public static final String DEPLOYMENT_ID = "deployment_id"; //$NON-NLS-1$
	public static final String USER_NAME_KEY = "username"; //$NON-NLS-1$
	public static final String LOGIN_SOURCE = "login_source"; //$NON-NLS-1$
	public static final String SCOPE = "scope"; //$NON-NLS-1$
	/**
	 * CLIENT_ID and CLIENT_NAME hold the same text "clientapp", so comparing values cannot tell
	 * the two apart.
	 */
	public static final String CLIENT_ID = "clientapp"; //$NON-NLS-1$
	public static final String ROOT_DIRECTORY = "config.dir"; //$NON-NLS-1$
	public static final String PLATFORM_PROPERTIES = "bip-services.properties"; //$NON-NLS-1$
	public static final String FORWARD_SLASH_SEPARATOR = "/"; //$NON-NLS-1$
	public static final String OPENID_AUTH_ENTRY = "/sickplatform"; //$NON-NLS-1$
	public static final String SICKID = "sickid"; //$NON-NLS-1$
	public static final String OPENID = "openid"; //$NON-NLS-1$
	/**
	 * The leading comma lets it be appended to an existing list: "email,profile" + OPENID_SCOPE
	 * gives "email,profile,openid". OPENID holds the bare word.
	 */
	public static final String OPENID_SCOPE = ",openid"; //$NON-NLS-1$
	public static final String INDEX_FILE = "index.html"; //$NON-NLS-1$
	/**
	 * These are standard OpenID Connect claim names. EXPIREDATE's "exp" is the JWT expiry claim,
	 * measured in seconds since the epoch.
	 */
	public static final String PREFERRED_USERNAME = "preferred_username"; //$NON-NLS-1$
	public static final String GIVEN_NAME = "given_name"; //$NON-NLS-1$
	public static final String FAMILY_NAME = "family_name"; //$NON-NLS-1$
	public static final String EMAIL = "email"; //$NON-NLS-1$
	public static final String EXPIREDATE = "exp"; //$NON-NLS-1$
	public static final String CLIENT_NAME = "clientapp"; //$NON-NLS-1$

	/**
	 * "id_token" is the token-response field carrying the ID token, and "kid" is the JWT header
	 * naming the signing key to pick from the key set.
	 */
	public static final String OPEN_ID_TOKEN_VARIBLE = "id_token";//$NON-NLS-1$
	public static final String OPEN_ID_SIGNING_KEY = "kid"; //$NON-NLS-1$
	/**
	 * "code" is the response_type value of the authorization-code flow.
	 */
	public static final String RESPONSE_TYPE = "code"; //$NON-NLS-1$
	public static final String OPENID_PARAMETERS_MISSING = "OPENID_PARAMETERS_MISSING"; //$NON-NLS-1$
	public static final String OPENID_REDIRECT_URL_MISSING = "OPENID_REDIRECT_URL_MISSING"; //$NON-NLS-1$
	public static final String OPENID_AUTHORIZATION_URL_MISSING = "OPENID_AUTHORIZATION_URL_MISSING"; //$NON-NLS-1$
	public static final String OPENID_TOKEN_URL_MISSING = "OPENID_TOKEN_URL_MISSING"; //$NON-NLS-1$
	public static final String OPENID_JWK_URL_MISSING = "OPENID_JWK_URL_MISSING"; //$NON-NLS-1$
	public static final String OPENID_LOGOUT_URL_MISSING = "OPENID_LOGOUT_URL_MISSING"; //$NON-NLS-1$
	public static final String OPENID_CLIENT_ID_MISSING = "OPENID_CLIENT_ID_MISSING"; //$NON-NLS-1$
	public static final String OPENID_CLIENT_SECRET_MISSING = "OPENID_CLIENT_SECRET_MISSING"; //$NON-NLS-1$
	public static final String OPENID_SCOPES_MISSING = "OPENID_SCOPES_MISSING"; //$NON-NLS-1$
	public static final String OPENID_AUTHORIZATION_URL_INVALID = "OPENID_AUTHORIZATION_URL_INVALID"; //$NON-NLS-1$
	public static final String OPENID_REDIRECT_URL_INVALID = "OPENID_REDIRECT_URL_INVALID"; //$NON-NLS-1$
	public static final String OPENID_TOKEN_URL_INVALID = "OPENID_TOKEN_URL_INVALID"; //$NON-NLS-1$
	public static final String OPENID_JWK_URL_INVALID = "OPENID_JWK_URL_INVALID"; //$NON-NLS-1$
	public static final String OPENID_LOGOUT_URL_INVALID = "OPENID_LOGOUT_URL_INVALID"; //$NON-NLS-1$
	public static final String OPENID_ID_TOKEN_KEY = "openidIDToken"; //$NON-NLS-1$
	/**
	 * The invalid-scopes code sits beside OPENID_SCOPES_LIST, which holds the five scope words
	 * listed below.
	 */
	public static final String OPENID_SCOPES_INVALID = "OPENID_SCOPES_INVALID"; //$NON-NLS-1$
	/**
	 * Arrays.asList returns a fixed-size list, so add or remove throws
	 * UnsupportedOperationException. It holds five entries in the order shown.
	 */
	public static final List<String> OPENID_SCOPES_LIST = Arrays.asList("openid", "email", "address", "profile", "phone");

	/**
	 * These camelCase keys differ from the snake_case OpenID claim names above, so the two sets
	 * cannot be swapped for each other.
	 */
	public static final String ACCESS_TOKEN = "accessToken"; //$NON-NLS-1$
	public static final String REFERESH_TOKEN = "refreshToken"; //$NON-NLS-1$
	public static final String EXPIRATION_TIME = "expTime"; //$NON-NLS-1$
	public static final String USER_NAME = "userName"; //$NON-NLS-1$

	// Exceptions for AuthProvider Setting Change
	public static final String AUTH_PROVIDER_CHANGED = "AUTH_PROVIDER_CHANGED"; //$NON-NLS-1$
	public static final String AUTH_PROVIDER_TYPE_CHANGED = "AUTH_PROVIDER_TYPE_CHANGED"; //$NON-NLS-1$
	public static final String AUTH_PROVIDER_SETTINGS_MODIFIED = "AUTH_PROVIDER_SETTINGS_MODIFIED"; //$NON-NLS-1$

	/**
	 * A dotted property key, unlike the upper-case codes just above it.
	 */
	public static final String CURRENT_PROVIDER_MODIFIED = "current.provider.modified"; //$NON-NLS-1$

	// Constants for auth.config.propertyfile
	public static final String AUTH_CONFIG_FILE = "auth.config.propertyfile";
	/**
	 * These "SETTINGS" invalid-URL codes are separate values from the plain OPENID_*_URL_INVALID
	 * codes, so the two sets never compare equal.
	 */
	public static final String OPENID_SETTINGS_AUTHORIZATION_URL_INVALID = "OPENID_SETTINGS_AUTHORIZATION_URL_INVALID"; //$NON-NLS-1$
	public static final String OPENID_SETTINGS_TOKEN_URL_INVALID = "OPENID_SETTINGS_TOKEN_URL_INVALID"; //$NON-NLS-1$
	public static final String OPENID_SETTINGS_JWK_URL_INVALID = "OPENID_SETTINGS_JWK_URL_INVALID"; //$NON-NLS-1$
	/**
	 * These three are field names in an OpenID discovery document. The JSON fetched from
	 * OPENID_SETTING_VERIFY_URL carries the authorization, token and key-set endpoints under them.
	 */
	public static final String OPENID_SETTING_AUTHORIZATION_URL = "authorization_endpoint"; //$NON-NLS-1$
	/**
	 * A fixed discovery-document address ending in the standard /.well-known/openid-configuration
	 * path.
	 */
	public static final String OPENID_SETTING_VERIFY_URL = "https://id.vendor.example/auth/realms/vendorservices/.well-known/openid-configuration"; //$NON-NLS-1$
	public static final String OPENID_SETTING_TOKEN_URL = "token_endpoint"; //$NON-NLS-1$
	public static final String OPENID_SETTING_JWK_URL = "jwks_uri"; //$NON-NLS-1$

	/**
	 * The private constructor, together with the final class, blocks both instances and
	 * subclasses, so members are reached only statically.
	 */
	private ApLoginSettingsConstants() {
		//Constants
	}
}
