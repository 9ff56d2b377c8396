package com.galrivio.ap.components.loginmodule.util;

import com.galrivio.ap.components.loginmodule.model.ApLoginSettings;
import com.galrivio.ap.components.loginmodule.settings.configuration.constant.ApLoginUserConstants;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.InvalidAttributeValueException;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.provider.authentication.OAuth2AuthenticationDetails;
import org.springframework.util.ObjectUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Makes the keys in login-module.properties readable through env, such as the
 * ignore.license.deployment.id properties used below.
 */
@PropertySource("classpath:login-module.properties")
public class ApLoginUtility {

    /** Constant used for upper case. */
    private static final String ALPHA_CAPS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /** Constant used for lower case. */
    private static final String ALPHA = "abcdefghijklmnopqrstuvwxyz";

    /** Constant used for numeric values. */
    private static final String NUMERIC = "0123456789";

    /** Constant used for special characters. */
    private static final String SPECIAL_CHARS = "!@#$%^&*_=+-/";

    /** Logger of ApLoginUtility class. */
    private static final Logger logger = LoggerFactory.getLogger(ApLoginUtility.class);
    /**
     * Same pattern that convertStringToDate parses, so text produced by convertDateTime can be
     * read back.
     */
    private static final String PATTERN = "dd-MM-yyyy HH:mm:ss z";
    @Autowired
    Environment env;

    /**
     * Shared by all callers and never cleared; getSettingsMap only adds or overwrites entries.
     */
    private static final Map<String, String> settingsMap = new HashMap<>();

    /**
     * To validate value.
     * @param value
     * @param regex
     * @return
     */
    public static boolean isValid(String value, String regex) {

        // The whole value must match, not just a substring. The regex is compiled again on every
        // call.
        Pattern patternName = Pattern.compile(regex);
        Matcher matcherName = patternName.matcher(value);
        return matcherName.matches();
    }

    /**
     * To format a date in the given timezone.
     * @param dateTime
     * @param targetTimezone
     * @return
     * @throws InvalidAttributeValueException
     */
    public static String convertDateTime(final Date dateTime, final String targetTimezone)
            throws InvalidAttributeValueException {

        FastDateFormat dateFormat = FastDateFormat.getInstance(PATTERN, getTimezoneValue(targetTimezone));
        return dateFormat.format(dateTime);

    }

    /**
     * Null, empty or "GMT" in any case fall back to UTC. Other IDs go to TimeZone.getTimeZone,
     * which returns GMT for IDs it does not know.
     */
    private static TimeZone getTimezoneValue(String timezone) throws InvalidAttributeValueException {

        TimeZone mytz = null;
        if (timezone != null && !timezone.isEmpty() && !timezone.equalsIgnoreCase("GMT")) {
            if (!timezone.equalsIgnoreCase("GMT") && TimeZone.getTimeZone(timezone).getID() == "GMT") {
                throw new InvalidAttributeValueException("INVALID_TIMEZONE");
            } else {
                mytz = TimeZone.getTimeZone(timezone);
            }
        } else {
            mytz = TimeZone.getTimeZone("UTC");
        }
        return mytz;
    }

    /**
     * Method to get value from request header against key parameter.
     * @param param
     * @return Header Value.
     */
    public static String getHeaderValueByKey(String param) {

        // Works only on a thread bound to a request; currentRequestAttributes throws
        // IllegalStateException otherwise.
        HttpServletRequest request =
                ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        // Null when the header is absent.
        return request.getHeader(param);
    }

    /**
     * Converts string to date.
     * @param date
     * @return Converted date
     */
    public static Date convertStringToDate(String date) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. On a parse
        // error this logs and returns null.
        DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss z");
        Date dt = null;
        try {
            dt = sdf.parse(date);
        } catch (ParseException e) {
            logger.error("Date ParseException occured: {}", e);
        }
        return dt;
    }

    /**
     * Gets the setting value by key.
     * @param key the key
     * @param defaultValue the default value
     * @return the setting value by key
     */
    public static String getSettingValueByKey(final String key, final String defaultValue) {
        // containsKey is checked first, so a key stored with a null value returns null instead of
        // the default.
        if (settingsMap.containsKey(key)) {
            return settingsMap.get(key);
        }
        return defaultValue;
    }

    /**
     * Fills the settings map.
     * @param loginSettings the settings
     */
    public static void getSettingsMap(final List<ApLoginSettings> loginSettings) {
        // A later entry with the same key overwrites an earlier one. Keys missing from this list
        // keep their old values.
        for (ApLoginSettings loginSetting : loginSettings) {
            settingsMap.put(loginSetting.getKey(), loginSetting.getValue());
        }

    }

    /**
     * Method to get values from peculiar context against key parameter.
     * @param key
     * @return value
     */
    public String readExtensionPropertiesFromRequestToken(String key, String defaultVal) {

        String returnValue = null;
        Map<String, Object> decodedMap = new HashMap<>();

        try {
            // Any failure here yields defaultVal: no authentication, details that are not OAuth2,
            // or a value that is not a String.
            OAuth2AuthenticationDetails myDetails = (OAuth2AuthenticationDetails) SecurityContextHolder.getContext()
                    .getAuthentication().getDetails();
            decodedMap = (Map<String, Object>) myDetails.getDecodedDetails();
            returnValue = (String) decodedMap.getOrDefault(key, defaultVal);
        } catch (Exception e) {
            logger.debug("Value for the requested key can not be retrieved, returning default value" + e);
            returnValue = defaultVal;
        }

        return returnValue;
    }

    /**
     * Method to check and reset deployment id if user is a default user or an application defined user.
     * @param username user name
     * @param dbSource indicates which type of db is used.
     * @param deploymentId the deployment id
     * @return deployment id depending on DB and user name
     */
    public String checkAndResetDeploymentIdIfSickadminUser(String username, String dbSource, String deploymentId) {
        // Only the "db" source can change the deployment id; every other source keeps the license
        // value.
        if (dbSource.equals("db")) {
            if (ApLoginUserConstants.DEFAULT_USER_LIST.contains(username)) {
                logger.debug("Default User {}, setting deployment id to null", username);
                return null;
            } else if (env.containsProperty("ignore.license.deployment.id.usernames")
                    && !env.getProperty("ignore.license.deployment.id.usernames")
                            .isBlank()) {
                try {
                    String deploymentIdCheckIgnoreUserList =
                            env.getProperty("ignore.license.deployment.id.usernames");
                    // Names are split on commas and compared exactly, without trimming. In "a, b"
                    // the second entry is " b" and does not match "b".
                    final List<String> deploymentIdCheckIgnoreUserListList =
                            Arrays.asList(deploymentIdCheckIgnoreUserList.split(","));
                    if (deploymentIdCheckIgnoreUserListList.contains(username)) {
                        // Listed users get the configured default deployment id, or null when that
                        // property is absent.
                        String appDefinedDeploymentId = env.containsProperty(
                                "ignore.license.deployment.id.default.deployment.id")
                                        ? env.getProperty(
                                                "ignore.license.deployment.id.default.deployment.id")
                                        : null;

                        logger.info(
                                "Application set default user {} via property {}. setting deployment id of user with username {} to {}",
                                username, "ignore.license.deployment.id.usernames",
                                username, appDefinedDeploymentId);

                        return appDefinedDeploymentId;

                    }
                } catch (Exception e) {
                    logger.error(
                            "Unexpected error while handiling application defined username bypass for user {}. Encountered and unanticipated exception. Continuing with license defined deployment ID.",
                            username, e);
                    // Any error falls back to the license deployment id.
                    return deploymentId;
                }
            }
        }

        return deploymentId;
    }

    /**
     * Checks if given url is a well formed.
     * @param url the url
     * @return true, if url is well formed
     */
    public static final boolean isWellFormedUrl(final String url) {
        // Anchored at both ends and allows no '/' or ':' after the optional scheme, so URLs with a
        // path, port or query are rejected.
        String urlPattern =
                "^(http://|https://)?(www.)?([a-zA-Z0-9]+).[a-zA-Z0-9]*(\\.)?([a-z]{3})?([a-z]+)?$";
        Pattern patternUrl = Pattern.compile(urlPattern);
        Matcher matcherUrl = patternUrl.matcher(url);
        return matcherUrl.matches();
    }

    /**
     * Checks if the url is a proper url.
     * @param url the url
     * @return
     */
    public static boolean isValidURLFormat(String url) {
        URL obj;
        try {
            obj = new URL(url);
            // toURI additionally rejects strings that new URL accepts but that are not valid URIs,
            // such as ones containing spaces.
            obj.toURI();
        } catch (MalformedURLException | URISyntaxException e) {
            logger.info("Openid Settings url is not valid {}", e);
            return false;
        }
        return true;
    }

    /**
     * Generates a random password.
     * @param len the length of the password
     * @return random generated password
     */
    public static String generatePassword(final int len) {

        // 26 + 26 + 13 + 10 = 75 symbols, each drawn uniformly per position. A len of zero or less
        // gives an empty string.
        String dic = ALPHA_CAPS + ALPHA + SPECIAL_CHARS + NUMERIC;
        StringBuilder result = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < len; i++) {
            int index = random.nextInt(dic.length());
            result.append(dic.charAt(index));
        }
        return result.toString();
    }

    /**
     * To get ldap domain name.
     * @param ldapDn
     * @return
     * @throws InvalidAttributeValueException
     */
    public static StringBuilder getLdapDomainName(final String ldapDn) throws InvalidAttributeValueException {

        // A DN without a comma is rejected even if it has one component. For
        // "cn=users,dc=example,dc=com" the result is "example.com".
        String[] ldapDomainControllerArray = ldapDn.contains(",") ? (ldapDn).split(",") : null;

        // A DN made only of commas splits into an empty array and is rejected here.
        if (ldapDomainControllerArray == null || ObjectUtils.isEmpty(ldapDomainControllerArray)
                || ldapDomainControllerArray.length < 1) {
            throw new InvalidAttributeValueException("LDAP_DN_INVALID");
        }

        StringBuilder ldapDomainName = new StringBuilder();
        for (int i = 0; i < ldapDomainControllerArray.length; i++) {

            if (ldapDomainControllerArray[i].toLowerCase().contains("dc")) {
                ldapDomainName
                        .append(ldapDomainControllerArray[i].substring(ldapDomainControllerArray[i].indexOf("=") + 1));
                if (i != ldapDomainControllerArray.length - 1) {
                    ldapDomainName.append(".");
                }
            }
        }
        return ldapDomainName;

    }

    public static Timestamp convertToTimestamp(String date) {
        Timestamp timestamp = null;
        // Null or empty input gives a null timestamp.
        if (!ObjectUtils.isEmpty(date)) {
            Date parsedDate = convertStringToDate(date);
            timestamp = parsedDate != null ? Timestamp.from(parsedDate.toInstant()) : null;
        }
        return timestamp;
    }

}
