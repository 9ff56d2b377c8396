/*
 * Exchanges OAuth2 tokens between trusted applications that share a client id and a secure key. On
 * the receiving side, generateAccessTokenForTrustedApplication checks the client record, the key
 * and the request expiry, creates any missing user, and then asks ApLoginCustomUserDetailsService
 * for the token. On the sending side, buildRequestObject builds the request from the current
 * authenticated user, getSecureKey supplies the client's key, and launchTrustedApplication posts
 * the request to the target's /api/v1/token endpoint. All state lives in the injected
 * repositories; the service holds none of its own.
 */
package com.galrivio.ap.components.loginmodule.settings.security;

import com.galrivio.ap.components.loginmodule.model.ApLoginOauthClientDetailsEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginOauthSecureKeyDetails;
import com.galrivio.ap.components.loginmodule.model.ApLoginUserProfileEntity;
import com.galrivio.ap.components.loginmodule.repository.IApLoginOauthClientDetailsRepository;
import com.galrivio.ap.components.loginmodule.repository.IApLoginOauthSecureKeyDetailsRepository;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserProfileRepository;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginTrustedApplicationToken;
import com.galrivio.ap.components.loginmodule.settings.configuration.constant.ApLoginUserConstants;
import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;

import java.net.ConnectException;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.LinkedHashMap;

import javax.management.InvalidAttributeValueException;
import javax.persistence.EntityNotFoundException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.UrlValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.provider.authentication.OAuth2AuthenticationDetails;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Service
public class ApLoginTrustedApplicationService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ApLoginTrustedApplicationService.class);
    /**
     * Claim key read from the decoded token details in buildRequestObject to find the caller's
     * login source.
     */
    private static final String LOGINSOURCE = "LOGINSOURCE";
    /**
     * Claim key whose value, when present, replaces the deploymentId passed to buildRequestObject.
     */
    private static final String DEPLOYMENTID = "DEPLOYMENTID";

    private final IApLoginUserProfileRepository userProfileRepository;
    private final IApLoginOauthSecureKeyDetailsRepository oauthSecureKeyDetailsRepository;

    private final IApLoginOauthClientDetailsRepository oauthClientDetailsRepository;

    @Autowired
    private ApLoginUtility util;

    @Autowired
    private ApLoginCustomUserDetailsService customUserDetailsService;

    @Autowired
    private PasswordEncoder passwordEncoder;


    @Autowired
    public ApLoginTrustedApplicationService(
                IApLoginUserProfileRepository userProfileRepository,
                IApLoginOauthSecureKeyDetailsRepository oauthSecureKeyDetailsRepository,
                IApLoginOauthClientDetailsRepository oauthClientDetailsRepository) {
        this.userProfileRepository=userProfileRepository;
        this.oauthSecureKeyDetailsRepository=oauthSecureKeyDetailsRepository;
        this.oauthClientDetailsRepository=oauthClientDetailsRepository;
    }

    public OAuth2AccessToken generateAccessTokenForTrustedApplication(ApLoginTrustedApplicationToken trustedApplicationTokenRequest) {

        String eaUserName = trustedApplicationTokenRequest.getUserName();
        // Both the client record and the secure-key record must exist for the request's client id;
        // either missing gives CLIENT_NOT_EXIST.
        ApLoginOauthClientDetailsEntity clientDetails = oauthClientDetailsRepository.findByClientId(trustedApplicationTokenRequest.getClientId());
        boolean isCreated = false;
        if (clientDetails == null) {
            throw new AccessDeniedException("CLIENT_NOT_EXIST");
        }

        ApLoginOauthSecureKeyDetails secureKeyDetails = oauthSecureKeyDetailsRepository.findByClientId(trustedApplicationTokenRequest.getClientId());
        if (secureKeyDetails == null) {
            throw new AccessDeniedException("CLIENT_NOT_EXIST");
        }
        // The request's secureId must match the stored key exactly, case-sensitively; otherwise
        // ACTION_NOT_AUTHORIZED.
        if (!secureKeyDetails.getClientSecureKey().equals(trustedApplicationTokenRequest.getSecureId())) {
            throw new AccessDeniedException("ACTION_NOT_AUTHORIZED");
        }
        // default users are found by name alone, as generateOAuth2AccessToken finds them
        ApLoginUserProfileEntity eaUserProfile = ApLoginUserConstants.DEFAULT_USER_LIST.contains(eaUserName)
                ? userProfileRepository.findDefaultUsersByUsername(eaUserName)
                : userProfileRepository.findUserByDeploymentIdandUserName(eaUserName,trustedApplicationTokenRequest.getDeploymentId());
        // Expiry is checked after the lookup but before any user is created, so an expired request
        // never adds a profile.
        boolean isNotValid = hasRemoteUserTokenLapsed(trustedApplicationTokenRequest);
        if (isNotValid) {
            throw new AccessDeniedException("REQUEST_VALIDITY_EXPIRED");
        }

        // A user unknown in the target deployment is created from the request's name and email,
        // and isCreated=true is passed on to token generation.
        if (eaUserProfile == null) {

            boolean result = createUserInTrustedApplication(eaUserName, trustedApplicationTokenRequest.getFirstName(), trustedApplicationTokenRequest.getLastName(), trustedApplicationTokenRequest.getEmail(), trustedApplicationTokenRequest.getDeploymentId());
            if (!result) {
                throw new EntityNotFoundException("EAUSER_USER_CREATE_FAILED");
            }
            isCreated = true;
        }


        // Login source "ea" is the same value stored on users created by
        // createUserInTrustedApplication.
        return customUserDetailsService.generateOAuth2AccessToken(clientDetails, eaUserName,isCreated,trustedApplicationTokenRequest.getDeploymentId(),"ea");

    }

    /**
     * Compares UTC epoch seconds. With an expiration time of 1000, a current time of 1001 counts
     * as lapsed, while exactly 1000 still passes.
     */
    private static boolean hasRemoteUserTokenLapsed(ApLoginTrustedApplicationToken trustedApplicationTokenRequest) {
        long currentTime = OffsetDateTime.now(ZoneOffset.UTC).toEpochSecond();
        long maxValidityTime = trustedApplicationTokenRequest.getRequestExpirationTime();
        return currentTime > maxValidityTime;
    }

    public boolean createUserInTrustedApplication(String userName, String firstName, String lastName, String email, String deploymentId) {
        // Needs at least one of first or last name plus a non-empty email. A request with only an
        // email fails with EA_USER_ATTRIBUTE_MISSING. A null argument throws NullPointerException
        // here instead.
        if ((firstName.isEmpty() && lastName.isEmpty()) || (email.isEmpty())) {
            throw new EntityNotFoundException("EA_USER_ATTRIBUTE_MISSING");
        }
        ApLoginUserProfileEntity newEaUserProfile = new ApLoginUserProfileEntity();
        newEaUserProfile.setUsername(userName);
        // The password is set by encoding a constant literal with the injected PasswordEncoder. No
        // reset is required, and login source "ea" marks these users.
        newEaUserProfile.setPassword(passwordEncoder.encode("<DEFAULT_PASSWORD>"));
        newEaUserProfile.setFirstName(firstName);
        newEaUserProfile.setLastName(lastName);
        newEaUserProfile.setEmail(email);
        newEaUserProfile.setPasswordResetRequired(Boolean.FALSE);
        newEaUserProfile.setDeploymentId(deploymentId);
        newEaUserProfile.setLoginSource("ea");
        ApLoginUserProfileEntity userProfile = userProfileRepository.save(newEaUserProfile);

        // Success means only that save returned an entity; the caller turns false into
        // EAUSER_USER_CREATE_FAILED.
        return userProfile != null;
    }

    public OAuth2AccessToken launchTrustedApplication(String trustedAppBaseUrl, ApLoginTrustedApplicationToken encryptedPayload) throws InvalidAttributeValueException, ConnectException {

        // The URL is rejected only when both checks fail, so passing either ApLoginUtility's check
        // or UrlValidator is enough.
        if (!ApLoginUtility.isWellFormedUrl(trustedAppBaseUrl) && !UrlValidator.getInstance().isValid(trustedAppBaseUrl)) {
            throw new InvalidAttributeValueException("TARGET_APP_URL_INVALID");
        }

        // keep only scheme and host part of the URL, without trailing slash
        String correctedUrl = trustedAppBaseUrl;
        long count = correctedUrl.chars().filter(ch -> ch == '/').count();
        if (count > 3) {
            int index = StringUtils.ordinalIndexOf(correctedUrl, "/", 3);
            correctedUrl = correctedUrl.substring(0, index);
        }
        if (correctedUrl.charAt(correctedUrl.length() - 1) == '/') {
            correctedUrl = correctedUrl.substring(0, correctedUrl.length() - 1);
        }
        String launchUrl = correctedUrl + "/api/v1/token";
        OAuth2AccessToken response = null;
        try {
            // A fresh RestTemplate is built per call, and the response body is mapped to
            // OAuth2AccessToken.
            response = new RestTemplate().postForObject(launchUrl, encryptedPayload, OAuth2AccessToken.class);
        } catch (RestClientException e) {
            LOGGER.error("UNABLE_TO_CONNECT" + e.getMessage());
            LOGGER.trace(e.getMessage(),e);
            // Any RestClientException, including error status replies, surfaces as
            // ConnectException("UNABLE_TO_CONNECT"). The full stack trace is logged only at trace
            // level.
            throw new ConnectException("UNABLE_TO_CONNECT");
        }
        return response;

    }

    public ApLoginTrustedApplicationToken buildRequestObject(String clientId, String deploymentId, String secureId) {

        String userName = SecurityContextHolder.getContext().getAuthentication().getName();
        // Assumes the current request was authenticated with an OAuth2 token; other authentication
        // types fail this cast.
        OAuth2AuthenticationDetails securityDetail = (OAuth2AuthenticationDetails) SecurityContextHolder.getContext().getAuthentication().getDetails();
        LinkedHashMap<String, String> linkedDetailsMap = (LinkedHashMap<String, String>) securityDetail.getDecodedDetails();
        String loginSource = null;
        if (linkedDetailsMap != null) {
            // The token's claims take priority: loginSource stays null without a LOGINSOURCE
            // claim, and deploymentId keeps the passed value without a DEPLOYMENTID claim.
            loginSource = linkedDetailsMap.containsKey(LOGINSOURCE) ? linkedDetailsMap.get(LOGINSOURCE) : loginSource;
            deploymentId = linkedDetailsMap.containsKey(DEPLOYMENTID) ? linkedDetailsMap.get(DEPLOYMENTID) : deploymentId;
        }
        // The value returned by the utility is used only for the profile lookup; the request
        // object still carries deploymentId as read above.
        String deploymentIdCurrentUser = util.checkAndResetDeploymentIdIfSickadminUser(userName,loginSource,deploymentId);
        
        // The profile must exist for this name, deployment and login source; a null result fails
        // on the next line.
        ApLoginUserProfileEntity eaUserProfile = userProfileRepository.findByUsernameAndDeploymentIdAndLoginSource(userName,deploymentIdCurrentUser,loginSource);
        String firstName = eaUserProfile.getFirstName();
        String lastName = eaUserProfile.getLastName();
        String email = eaUserProfile.getEmail();
        // The name, email and secureId packed here are what
        // generateAccessTokenForTrustedApplication checks and uses on the receiving side.
        return new ApLoginTrustedApplicationToken(clientId, secureId, deploymentId, userName, firstName, lastName, email);

    }

    public String getSecureKey(String clientId) {
        ApLoginOauthSecureKeyDetails secureKeyDetails = oauthSecureKeyDetailsRepository.findByClientId(clientId);
        // A missing record gives CLIENT_NOT_EXIST, and a null or empty key gives
        // SECURITY_KEY_IS_EMPTY, so callers only ever receive a non-empty key.
        if(secureKeyDetails==null) {
            throw new EntityNotFoundException("CLIENT_NOT_EXIST");
        }
        String secureId = secureKeyDetails.getClientSecureKey();
        if (secureId == null || secureId.isEmpty())
            throw new EntityNotFoundException("SECURITY_KEY_IS_EMPTY");
        return secureId;
    }
}
