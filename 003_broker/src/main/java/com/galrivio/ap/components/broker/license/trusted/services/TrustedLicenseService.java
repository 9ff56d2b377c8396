/*
 * Sends this application's license file to a remote server and stores trusted licenses locally.
 * applyTrustedLicense first calls getLicenseInfo on the remote host and continues only when the
 * returned license lists no product names. applyLicense then reads the license file,
 * Base64-encodes it into a data URI and posts it with a bearer token to the trusted-license
 * endpoint, ending with the key. Remote failures are logged and returned as false or null, not
 * thrown. Locally, addTrustedLicense stores a new license, then migrateLicense copies the key's
 * feature block into it.
 */
package com.galrivio.ap.components.broker.license.trusted.services;

import static com.galrivio.ap.components.broker.license.util.TrustedLicenseConstant.LICENSE_BODY_PREPEND;
import static com.galrivio.ap.components.broker.license.util.TrustedLicenseConstant.LICENSE_PATH;
import static com.galrivio.ap.components.broker.license.util.TrustedLicenseConstant.TRUSTED_LICENSE_API;

import com.galrivio.ap.components.broker.service.IRemoteAppTokenService;
import com.galrivio.ap.components.license.dto.LicenseDTO;
import com.galrivio.ap.components.license.service.ILicenseFeatureService;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.fileutils.APFileUtils;
import com.galrivio.ap.global.exception.BaseException;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

@Service
public class TrustedLicenseService implements ITrustedLicenseService {

	private static final Logger LOG = LoggerFactory.getLogger(ITrustedLicenseService.class);

	@Autowired
	private ILicenseService licenseService;
	@Autowired
	private ILicenseFeatureService licenseFeatureService;
	@Autowired
	IRemoteAppTokenService remoteAppTokenService;
	
	public static final String LICENSE_INFO_API = "/config/license/info";
	
	
	
	/* (non-Javadoc)
	 * @see com.galrivio.ap.components.broker.license.trusted.services.ITrustedLicenseService#addTrustedLicense(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void addTrustedLicense(String licenseString, String trustedLicenseKey, String locale) throws BaseException {
		// The license must be stored before migrating, because migrateLicense returns early when
		// no license instance exists.
		licenseService.addNewLicense(licenseString, locale);
		//set features
		migrateLicense(trustedLicenseKey);
	}

	/* (non-Javadoc)
	 * @see com.galrivio.ap.components.broker.license.trusted.services.ITrustedLicenseService#migrateLicense(java.lang.String)
	 */
	@Override
	public void migrateLicense(String trustedLicenseKey) {
		// With no stored license there is nothing to attach features to, so migration is skipped
		// without error.
		if(licenseService.getLicenseInstance() == null) {// avoid NPE if feature's license not available
			return;
		}
		JSONObject features = licenseFeatureService.getTypeJson();
		// If the type JSON is empty or has no entry for the key, the license keeps its current
		// features.
		if(!ObjectUtils.isEmpty(features) && features.has(trustedLicenseKey)) {
			JSONObject ddFeatures = (JSONObject) licenseFeatureService.getTypeJson().get(trustedLicenseKey);
			licenseService.setLicenseFeatures(ddFeatures);
		}
	}

	/**
	 * This API is used to apply Trusted Licence on  server.
	 * 
	 * @param url
	 * @param token
	 * @return On Success it return True else False
	 */
	@Override
	public boolean applyTrustedLicense(String url, String token, String trustedLicenseKey) {
		// False here covers two cases: the host could not be reached (getLicenseInfo returned
		// null) or it already reports product names.
		if (!checkShouldTrustedLicenseApply(url)) {
			LOG.error("Server are not available or Trusted license can not be apply ");
			return false;
		}
		return applyLicense(url, token, trustedLicenseKey);
	}
	
	/* (non-Javadoc)
	 * @see com.galrivio.ap.components.broker.license.trusted.services.ITrustedLicenseService#applyLicense(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean applyLicense(String url, String token, String trustedLicenseKey) {
		// Null when the license file is missing. Null or empty stops the flow before any HTTP
		// call.
		String encryptedLicense = getEncryptedProductLicense();
		if (StringUtils.isEmpty(encryptedLicense))
			return false;
		// The body is a data URI: the prefix "data:text/xml;base64," followed by the encoded file
		// text.
		String licenseBody = LICENSE_BODY_PREPEND + encryptedLicense;
		return postTrustedLicense(url, licenseBody, token, trustedLicenseKey);
	}
	
	/* (non-Javadoc)
	 * @see com.galrivio.ap.components.broker.license.trusted.services.ITrustedLicenseService#checkShouldTrustedLicenseApply(java.lang.String)
	 */
	@Override
	public  boolean checkShouldTrustedLicenseApply(String url) {
		LicenseDTO licenseDTO  = getLicenseInfo(url);
		// getLicenseInfo returns null on any exception, so an unreachable host counts as "do not
		// apply".
		if(ObjectUtils.isEmpty(licenseDTO)) {
			return false;
		}
		String[] trustedLicenseProductNames = licenseDTO.getProductNames();
		// Only a null or empty product-name array allows applying. Any listed name blocks it.
		if(ObjectUtils.isEmpty(trustedLicenseProductNames)) {
			return true;
		}
		return false;
	}
	
	/**
	 * This api is used to get encrypted license of product
	 * 
	 * @return
	 */
	private String getEncryptedProductLicense() {
		String encryptedLicense = null;
		try {
		    // get facility license file from APStudio
		    String licenseString = APFileUtils.readFile(LICENSE_PATH);
		    if (licenseString == null)
		        return null;

		    // Removing CR turns CRLF line endings into LF, so the encoded text does not depend on
		    // the file's line-ending style.
		    licenseString = StringUtils.delete(licenseString, "\r");
		    
		    // encode facility license to base64 string
		    byte[] decodedByteArray = Base64.getEncoder().encode(licenseString.getBytes());
		    encryptedLicense = new String(decodedByteArray, StandardCharsets.UTF_8);
		} catch (FileNotFoundException e) {
		    LOG.error("Error occured while reading facility license file, unable to apply to DD server.");
		    LOG.trace(e.getMessage(), e);
		}
		
		return encryptedLicense;
	}
	
	private boolean postTrustedLicense(String host,String licenseBody,String token, String key) {
		String url = host + TRUSTED_LICENSE_API + key;
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType( MediaType.APPLICATION_XML);
			headers.setBearerAuth(token);
			HttpEntity<String> entity = new HttpEntity<>(licenseBody,headers);
			// The body holds the whole encoded license, so it is logged only at debug level.
			if(LOG.isDebugEnabled()) {
				LOG.debug("Http Body : {}",entity.getBody());
			}
			// The response body is discarded. With the default error handler, any 4xx or 5xx
			// status throws, so reaching the next line means success.
			new RestTemplate().postForEntity(url, entity, Void.class);
			return true;
		} catch (Exception e) {
			// For 4xx errors the server's response body is logged. Other failures, such as 5xx or
			// connection errors, are logged with a stack trace.
			if(e instanceof HttpClientErrorException) {
				 String reponseMessage = ((RestClientResponseException)e).getResponseBodyAsString();
				 LOG.error(reponseMessage);
			}
			else{
				LOG.error(e.getLocalizedMessage(),e);
			}
		}
		return false;
	}
	/**
	 * Get trusted license informtion.
	 * 
	 * @param host
	 * @return
	 */
	@Override
	public LicenseDTO getLicenseInfo(String host) {
		host = getValidHost(host);
		String url = host + LICENSE_INFO_API;
		try {
			// The response body is mapped onto LicenseDTO. An empty body gives null, which callers
			// treat as failure.
			ResponseEntity<LicenseDTO> response = new RestTemplate().getForEntity(url, LicenseDTO.class);
			return response.getBody();
		} catch (Exception e) {
			LOG.warn("Not able to fetch license info of External application {}", host);
			if(e instanceof HttpClientErrorException) {
				 String reponseMessage = ((RestClientResponseException)e).getResponseBodyAsString();
				 LOG.error(reponseMessage);
			}
			LOG.debug("Not able to fetch license info of External application {}, due to {}", url, e);
			return null;
		}
	}
	
	private String getValidHost(String host) {
		// Null or empty hosts are returned unchanged.
		if(StringUtils.isEmpty(host)) {
			return host;
		}
		if(host.charAt(host.length() - 1 ) == '/') {
			return host.substring(0, host.length() - 1);
		}
		return host;
	}
}
