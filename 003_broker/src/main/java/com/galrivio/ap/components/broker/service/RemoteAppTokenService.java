/*
 * Obtains, stores and renews OAuth2 access tokens for remote applications, looked up by user name,
 * URL and the configured product code. The public entry points check the DTO and load the stored
 * entity. They keep it only if it is unexpired, matches the supplied credentials and is still
 * accepted by the remote user endpoint. Otherwise they get a token through a password grant
 * against the remote "/oauth/token" endpoint and save it. New tokens also go into a static map
 * shared by all threads, so a later request with an equal DTO can reuse one after a live check.
 * Passwords are stored RSA-encrypted and are decrypted only for comparison or renewal.
 */
package com.galrivio.ap.components.broker.service;

import com.nimbusds.jose.util.Base64;
import com.galrivio.ap.components.broker.dto.RemoteAppTokenDTO;
import com.galrivio.ap.components.broker.entity.RemoteAppTokenEntity;
import com.galrivio.ap.components.broker.repository.IRemoteAppTokenRepository;
import com.galrivio.ap.decryptor.rsa.RSADecryptor;
import com.galrivio.ap.encryptor.core.RSAStringEncryptor;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ValidationException;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;

@Service
public class RemoteAppTokenService implements IRemoteAppTokenService {
	private static final Logger LOGGER = LoggerFactory.getLogger(RemoteAppTokenService.class);

	 /**
	  * Carries every outbound HTTP call in this class: token requests and the user-endpoint
	  * checks.
	  */
	 @Autowired
	 private RestOperations restOperations;
	 
	 @Autowired
	 IRemoteAppTokenRepository remoteAppTokenRepository;
	
	 /**
	  * Every repository lookup is scoped by this code, and it is written into each new entity, so
	  * tokens saved for another product are never matched here.
	  */
	 @Value("${productBroker.productCode}")
	 private String productCode;
	 
	 /**
	  * Static, so one map serves every instance and thread. Entries are matched through the DTO's
	  * equals and hashCode. Each single call is synchronized, but a containsKey followed by a get
	  * is made of two separate calls.
	  */
	 private static Map<RemoteAppTokenDTO, OAuth2AccessToken> TOKEN_CACHE = Collections.synchronizedMap(new HashMap<>());
	
	 /** Checks whether a cached, unexpired token exists that the server still accepts.
	 * @param tokenDTO the token DTO
	 * @return true, if a usable cached token exists
	 */
	private boolean hasValidCachedToken(RemoteAppTokenDTO tokenDTO) {
		// An expired cached token returns false at once, with no network call.
		if (TOKEN_CACHE.containsKey(tokenDTO)) {
			OAuth2AccessToken accessToken = TOKEN_CACHE.get(tokenDTO);
			if (accessToken.isExpired()) {
				return false;
			} else {
				// This entity is built only to reuse the server check below and is never saved. It
				// takes the URL from the DTO's scheme-plus-authority.
				RemoteAppTokenEntity remoteAppToken = new RemoteAppTokenEntity();
				remoteAppToken.setTokenType(accessToken.getTokenType());
				remoteAppToken.setTokenValue(accessToken.getValue());
				remoteAppToken.setUrl(tokenDTO.getSchemePlusAuthority());
				remoteAppToken.setUserName(tokenDTO.getUserName());
				return isValidRemoteAppTokenInServer(remoteAppToken);
			}
		}
		return false;
	}
	
	
	 /* (non-Javadoc)
 	 * @see com.galrivio.ap.components.broker.service.IRemoteAppTokenService#getRemoteAppToken(com.galrivio.ap.components.broker.dto.RemoteAppTokenDTO)
 	 */
 	@Override
	 public RemoteAppTokenEntity getRemoteAppToken(RemoteAppTokenDTO remoteAppTokenDTO) throws ConnectException, ParameterValidationException {
		 
		 // Throws before any repository or network access if the DTO or any of its three fields is
		 // empty.
		 validateParams(remoteAppTokenDTO);
		 RemoteAppTokenEntity remoteAppToken = remoteAppTokenRepository.findByUrlAnduserNameAndProductCode(remoteAppTokenDTO.getUserName(), 
				 remoteAppTokenDTO.getUrl(), productCode);
		 // With no stored row, a token is fetched and persisted. Otherwise the checks
		 // short-circuit from cheapest to costliest: local expiry, then credential comparison
		 // (which decrypts the stored password), then a network round trip. Any failure leads to a
		 // renewal that overwrites the row.
		 if (ObjectUtils.isEmpty(remoteAppToken)) {
				remoteAppToken = createRemoteAppToken(remoteAppTokenDTO);
		 } else if (!(isValidRemoteAppToken(remoteAppToken) && isValidParamWithRemoteAppToken(remoteAppToken,remoteAppTokenDTO.getUserName(),remoteAppTokenDTO.getPassWord()) 
				 && isValidRemoteAppTokenInServer(remoteAppToken))){
			 	remoteAppToken =  updateRemoteAppToken(remoteAppTokenDTO, remoteAppToken);
		 }
		 return remoteAppToken;
	 }
	
	
	/**
	 * The user name and password are unused. The result is the given base with "/oauth/token"
	 * appended, so a base of "X" becomes "X/oauth/token".
	 */
	private String getUrl(String userName, String passWord,String url){
		String accessTokenUrl  = url;
		accessTokenUrl = accessTokenUrl + "/oauth/token";
		return accessTokenUrl;
	 }

	/**
	 * Form body for an OAuth2 password grant. LinkedMultiValueMap keeps insertion order, and
	 * generateNewAccessToken sends it as form-urlencoded.
	 */
	private MultiValueMap<String, String> getTokenRequestBody(String userName, String passWord) {
		MultiValueMap<String, String> body = new LinkedMultiValueMap<>();
		body.add("username", userName);
		body.add("password", passWord);
		body.add("grant_type", "password");
		body.add("client_id", "CLIENT_ID");
		body.add("client_secret", "CLIENT_SECRET");
		return body;
	}
	
    /**
     * Checks if is valid remote app token.
     *
     * @param remoteAppToken the remote app token
     * @return true, if is valid remote app token
     */
    private boolean isValidRemoteAppToken(RemoteAppTokenEntity remoteAppToken) {
    	// A null expiration counts as never expiring, and an expiration equal to now still counts
    	// as valid. For example, an expiration of 10:00:00 checked at 10:00:01 gives false, which
    	// triggers a renewal. A null or empty entity gives false.
    	Date timeNow = new Date();
    	if (!ObjectUtils.isEmpty(remoteAppToken)) {
			return remoteAppToken.getTokenExpiration() == null ? true
					: ((remoteAppToken.getTokenExpiration().after(timeNow) || (remoteAppToken.getTokenExpiration().equals(timeNow))));
		}
    	return false;
	}
	
	
    /**
     * Checks if is valid remote app token in server.
     *
     * @param remoteAppToken the remote app token
     * @return true, if is valid remote app token in server
     */
    public boolean isValidRemoteAppTokenInServer(RemoteAppTokenEntity remoteAppToken)  {
		// Sends the stored token as "type value" in the Authorization header, for example "bearer
		// abc". Any 2xx from the user endpoint counts as acceptance.
		HttpHeaders headers = new HttpHeaders();
		headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
		headers.add("Authorization", remoteAppToken.getTokenType()+" "+remoteAppToken.getTokenValue());
		HttpEntity<String> request = new HttpEntity<>(headers);			
		ResponseEntity<Object> response = null;
		// Every exception, including 4xx and 5xx responses thrown by the REST client, is logged
		// and swallowed. The response then stays null, so the method returns false rather than
		// throwing.
		try {
			String url = remoteAppToken.getSchemeWithAuthority() + "/api/v1/user/user" + "?username=" + remoteAppToken.getUserName();
			response = restOperations.exchange(url, HttpMethod.GET, request, Object.class);
		} catch (Exception e) {
			LOGGER.error("UNABLE_TO_CONNECT"  + e.getMessage());
			LOGGER.trace(e.getMessage(), e);
		}
		return !ObjectUtils.isEmpty(response) && response.getStatusCode().is2xxSuccessful();
	}

	
	/**
	 * Checks if is valid param with remote app token.
	 *
	 * @param remoteAppToken the remote app token
	 * @param userName the user name
	 * @param passWord the pass word
	 * @return true, if is valid param with remote app token
	 */
	private boolean isValidParamWithRemoteAppToken(RemoteAppTokenEntity remoteAppToken, String userName,
			String passWord) {
		// The user name must match exactly, and the supplied plain password must equal the
		// decrypted stored one.
		return remoteAppToken.getUserName().equals(userName) && passWord.equals(decrypt(remoteAppToken.getPassWord()));
	}

	/**
	 * Generate new access token.
	 *
	 * @param userName the user name
	 * @param passWord the pass word
	 * @param url the url
	 * @return the o auth 2 access token
	 * @throws ConnectException the connect exception
	 * @throws ParameterValidationException the parameter validation exception
	 */
	private OAuth2AccessToken generateNewAccessToken(String userName, String passWord,String url) throws ConnectException, ParameterValidationException {
		// The client id and secret travel twice: as a Basic Authorization header and in the form
		// body.
		OAuth2AccessToken response = null;
		String credentials = "CLIENT_ID:CLIENT_SECRET";
		String encodedCredentials = new String(Base64.encode(credentials.getBytes()).toString());
		HttpHeaders headers = new HttpHeaders();
		headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
		headers.add("Authorization", "Basic " + encodedCredentials);
		headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
		HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(getTokenRequestBody(userName, passWord), headers);
			
		try {
			// postForObject maps the JSON response straight into an OAuth2AccessToken.
			response = restOperations.postForObject(getUrl(userName,passWord,url), request, OAuth2AccessToken.class);
		}catch (HttpClientErrorException e) {
			LOGGER.error(e.getLocalizedMessage(), e);
			throw new ValidationException("INVALID_CREDENTIALS");
		}catch (RestClientException e) {
			// the exception message carries the request URL
			LOGGER.error("UNABLE_TO_CONNECT");
			throw new ConnectException("UNABLE_TO_CONNECT");
		}
		return response;
	}

	/**
	 * Creates the remote app token.
	 *
	 * @param remoteAppTokenDTO the remote app token DTO
	 * @return the remote app token entity
	 * @throws ConnectException the connect exception
	 * @throws ParameterValidationException the parameter validation exception
	 */
	private RemoteAppTokenEntity createRemoteAppToken(RemoteAppTokenDTO remoteAppTokenDTO)  throws ConnectException, ParameterValidationException  {
		
		// Fetching the token can call the remote server. The lookup is then repeated, and if a row
		// now exists its id is reused, so the save updates that row instead of inserting a second
		// one.
		RemoteAppTokenEntity remoteAppToken = getNewRemoteAppToken(remoteAppTokenDTO);
		RemoteAppTokenEntity existingToken = remoteAppTokenRepository.findByUrlAnduserNameAndProductCode(remoteAppTokenDTO.getUserName(), remoteAppTokenDTO.getUrl(), productCode);
		if(existingToken!=null) {
			remoteAppToken.setId(existingToken.getId());
		}
		
		try {
			remoteAppToken = remoteAppTokenRepository.save(remoteAppToken);
		}catch (DataIntegrityViolationException ex) {
			LOGGER.error("DataIntegrityViolationException while saving Token for dashboard {}",remoteAppTokenDTO.getUrl());
			if(existingToken != null) {
				remoteAppTokenRepository.delete(existingToken);
			}	
			LOGGER.debug(ex.getMessage());
		}
		return remoteAppToken;
	}

	/**
	 * Update remote app token.
	 *
	 * @param remoteAppTokenDTO the remote app token DTO
	 * @param remoteAppToken the remote app token
	 * @return the remote app token entity
	 * @throws ConnectException the connect exception
	 * @throws ParameterValidationException the parameter validation exception
	 */
	private RemoteAppTokenEntity updateRemoteAppToken(RemoteAppTokenDTO remoteAppTokenDTO,
			RemoteAppTokenEntity remoteAppToken) throws ConnectException, ParameterValidationException {
		OAuth2AccessToken generateNewAccessToken = null;
		// Same cache-or-fetch order as getNewRemoteAppToken. A freshly fetched token replaces any
		// cache entry for an equal DTO.
		if (hasValidCachedToken(remoteAppTokenDTO)) {
			generateNewAccessToken = TOKEN_CACHE.get(remoteAppTokenDTO);
		} else {
			generateNewAccessToken = generateNewAccessToken(remoteAppTokenDTO.getUserName(), remoteAppTokenDTO.getPassWord(), remoteAppTokenDTO.getSchemePlusAuthority());
			TOKEN_CACHE.put(remoteAppTokenDTO, generateNewAccessToken);
		}
		// The password is re-encrypted on every renewal, so the stored ciphertext always follows
		// the latest supplied password.
		String passWord = encrypt(remoteAppTokenDTO.getPassWord()); 
		remoteAppToken.setPassWord(passWord);
		remoteAppToken.setUserName(remoteAppTokenDTO.getUserName());
		// toString is called on the refresh token, so the token response must include one.
		remoteAppToken.setRefreshToken(generateNewAccessToken.getRefreshToken().toString());
		remoteAppToken.setTokenType(generateNewAccessToken.getTokenType());
		remoteAppToken.setTokenValue(generateNewAccessToken.getValue());
		// The token's expiration may be null, which isValidRemoteAppToken treats as never
		// expiring.
		remoteAppToken.setTokenExpiration(generateNewAccessToken.getExpiration());
		remoteAppToken.setUpdatedAt(new Date());
		
		// The entity keeps its id, so this save updates the existing row.
		remoteAppToken = remoteAppTokenRepository.save(remoteAppToken);
		
		return remoteAppToken;
	}

	/**
	 * Gets the username.
	 *
	 * @return the username
	 */
	public String getUsername() {
		// Gives the caller identity used for the audit fields. It is empty when no authentication
		// is present; a UserDetails principal gives its username, and any other principal its
		// toString.
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		String username = "";
		if(!ObjectUtils.isEmpty(auth)){
			Object principal = auth.getPrincipal();
			if(principal instanceof UserDetails){
				 username = ((UserDetails)principal).getUsername();
			}else{
				username = principal.toString();
			}
		}
		return username;
	}
	
	
	/* (non-Javadoc)
 	 * @see com.galrivio.ap.components.broker.service.IRemoteAppTokenService#getRemoteApps()
 	 */
@Override
	public List<RemoteAppTokenEntity> getRemoteApps() {
		// The cast requires the repository's findAll to return a List at runtime.
		return (List<RemoteAppTokenEntity>) remoteAppTokenRepository.findAll();
	}


@Override
	public RemoteAppTokenEntity remoteAppTokenRefreshAndUpdate(RemoteAppTokenEntity remoteAppToken) throws ConnectException, ParameterValidationException {
	    	String userName = remoteAppToken.getUserName();
	    	// The DTO is rebuilt from stored fields, so the stored password is decrypted first.
	    	String passWord = decrypt(remoteAppToken.getPassWord());
	    	String url = remoteAppToken.getUrl();
	    	RemoteAppTokenDTO remoteAppTokenDTO; 
	    	try {
	    		remoteAppTokenDTO = new RemoteAppTokenDTO(userName,passWord, url);
	    	}catch (MalformedURLException e) {
	    		throw new ValidationException(e.getMessage());
			}
	    	// Only the local expiry is checked here: no server call and no credential comparison.
	    	// An unexpired token is returned unchanged.
	    	if (!isValidRemoteAppToken(remoteAppToken)) {
	    		remoteAppToken = updateRemoteAppToken(remoteAppTokenDTO, remoteAppToken);
			}  
	    	return remoteAppToken;
	}
	
	/**
	 * A new encryptor and decryptor are created on each call; no instance is kept between calls.
	 */
	private String encrypt(String data) {
		return new RSAStringEncryptor().rsaEncrypt(data);
	}
	
	private String decrypt(String data) {
		return new RSADecryptor().rsaDecrypt(data, true);
	}
	
	
	/* (non-Javadoc)
	 * @see com.galrivio.ap.components.broker.service.IRemoteAppTokenService#deleteRemoteAppToken(java.lang.String, java.lang.String)
	 */
	 @Override
	 public void deleteRemoteAppToken(String userName, String url){
		 // Deleting a token that does not exist does nothing.
		 RemoteAppTokenEntity remoteAppToken = remoteAppTokenRepository.findByUrlAnduserNameAndProductCode(userName,url, productCode);
		 if (!ObjectUtils.isEmpty(remoteAppToken)) {
			 remoteAppTokenRepository.delete(remoteAppToken);
		 }
	}
	 
	 /* (non-Javadoc)
 	 * @see com.galrivio.ap.components.broker.service.IRemoteAppTokenService#remoteAppTokenTest(com.galrivio.ap.components.broker.dto.RemoteAppTokenDTO)
 	 */
 	@Override
	 public RemoteAppTokenEntity remoteAppTokenTest(RemoteAppTokenDTO remoteAppTokenDTO) throws ConnectException, ParameterValidationException {
		
		 // Follows the same decision as getRemoteAppToken, with one difference. With no stored
		 // row, getNewRemoteAppToken builds an entity that is never saved, so a first test leaves
		 // the database unchanged. A stale stored row, however, is still renewed and saved.
		 validateParams(remoteAppTokenDTO);
		 RemoteAppTokenEntity remoteAppToken = remoteAppTokenRepository.findByUrlAnduserNameAndProductCode(remoteAppTokenDTO.getUserName(), remoteAppTokenDTO.getUrl(), productCode);
		 if (ObjectUtils.isEmpty(remoteAppToken)) {
				remoteAppToken = getNewRemoteAppToken(remoteAppTokenDTO);
		 } else if (!(isValidRemoteAppToken(remoteAppToken) && isValidParamWithRemoteAppToken(remoteAppToken,remoteAppTokenDTO.getUserName(),remoteAppTokenDTO.getPassWord()) 
				 && isValidRemoteAppTokenInServer(remoteAppToken))){
			 	remoteAppToken =  updateRemoteAppToken(remoteAppTokenDTO, remoteAppToken);
		 }
		 return remoteAppToken;
	 }

	/**
	 * Gets the new remote app token.
	 *
	 * @param remoteAppTokenDTO the remote app token DTO
	 * @return the new remote app token
	 * @throws ConnectException the connect exception
	 * @throws ParameterValidationException the parameter validation exception
	 */
	private RemoteAppTokenEntity getNewRemoteAppToken(RemoteAppTokenDTO remoteAppTokenDTO) throws ConnectException, ParameterValidationException {
		 // Returns an unsaved entity with a null id, so saving it inserts a row.
		 OAuth2AccessToken generateNewAccessToken = null;
			if (hasValidCachedToken(remoteAppTokenDTO)) {
				generateNewAccessToken = TOKEN_CACHE.get(remoteAppTokenDTO);
			} else {
				generateNewAccessToken = generateNewAccessToken(remoteAppTokenDTO.getUserName(), remoteAppTokenDTO.getPassWord(), remoteAppTokenDTO.getSchemePlusAuthority());
				TOKEN_CACHE.put(remoteAppTokenDTO, generateNewAccessToken);
			}
			String passWord = encrypt(remoteAppTokenDTO.getPassWord()); 
			// Both creator and updater come from the current security context, and both timestamps
			// are set to now.
			String username = getUsername();
			// The entity stores the DTO's full URL and the product code. The token itself was
			// requested from the scheme-plus-authority.
			RemoteAppTokenEntity remoteAppToken = new RemoteAppTokenEntity(null, remoteAppTokenDTO.getUserName(), passWord, generateNewAccessToken.getRefreshToken().toString(), 
					generateNewAccessToken.getTokenType(), generateNewAccessToken.getValue(), generateNewAccessToken.getExpiration(), username, new Date(), 
					username, new Date(), remoteAppTokenDTO.getUrl(), productCode, false);
		return remoteAppToken;
	}
	
	
	/**
	 * Validate params.
	 *
	 * @param remoteAppTokenDTO the remote app token DTO
	 * @throws ParameterValidationException the parameter validation exception
	 */
	private void validateParams(RemoteAppTokenDTO remoteAppTokenDTO) throws ParameterValidationException {
		// Fields are checked in order and the first failure is thrown. StringUtils.isEmpty treats
		// null and "" as empty, but not whitespace.
		if(ObjectUtils.isEmpty(remoteAppTokenDTO)) {
			throw new ParameterValidationException("Invalid Parameter");
		}else if(StringUtils.isEmpty(remoteAppTokenDTO.getUserName())) {
			throw new ParameterValidationException("userName can't be empty or null");
		}else if(StringUtils.isEmpty(remoteAppTokenDTO.getPassWord())) {
			throw new ParameterValidationException("passWord can't be empty or null");
		}else if(StringUtils.isEmpty(remoteAppTokenDTO.getUrl())) {
			throw new ParameterValidationException("url can't be empty or null");
		}
	}


	/* (non-Javadoc)
	 * @see com.galrivio.ap.components.broker.service.IRemoteAppTokenService#saveLicenseAppliedStatus(com.galrivio.ap.components.broker.entity.RemoteAppTokenEntity)
	 */
	@Override
	public void saveLicenseAppliedStatus(RemoteAppTokenEntity remoteAppToken) {
		 // Saves the entity exactly as the caller passed it, with no validation or lookup here.
		 remoteAppTokenRepository.save(remoteAppToken);
	}

}
