package com.galrivio.ap.components.license;

import java.time.Instant;
import java.util.Set;

import org.json.JSONObject;

/**
 * Base of a product license read from the Wibu CodeMeter runtime. The product class fills the
 * license through the setters and builds its type, features and media server features blocks.
 */
public abstract class AWibuProductLicenseDefinition {

	/**
	 * Every setter writes through to this one License, and getLicense hands out the same instance,
	 * so later setter calls change what earlier callers hold.
	 */
	private final License license = new License();

	/**
	 * The three maximum counts live only here, not in License, so getLicense does not carry them;
	 * each is 0 until set.
	 */
	private long licensedMaxIcr;
	private long licensedMaxLector;
	private long licensedMaxIpCams;

	/**
	 * Builds the license type (and with it the features blocks) and stores it through setType.
	 * @param persistVariabeLimit number of variables that may be persisted
	 */
	protected abstract void typeJson(long persistVariabeLimit);

	/**
	 * Builds the media server features block and stores it through setMediaServerFeatures.
	 */
	protected abstract void mediaServerFeaturesJson();

	/**
	 * Builds the features block and stores it through setFeatures.
	 * @param persistVariabeLimit number of variables that may be persisted
	 */
	protected abstract void featuresJson(long persistVariabeLimit);

	/**
	 * @return the license as last read
	 */
	public License getLicense() {
		return license;
	}

	public String getId() {
		return license.getId();
	}

	public void setId(String id) {
		license.setId(id);
	}

	public String getFamily() {
		return license.getFamily();
	}

	public void setFamily(String family) {
		license.setFamily(family);
	}

	public Set<String> getAllowedMACAddr() {
		return license.getAllowedMACAddr();
	}

	public void setAllowedMACAddr(Set<String> allowedMACAddr) {
		license.setAllowedMACAddr(allowedMACAddr);
	}

	/**
	 * There is no getter here; the current addresses are read back through getLicense.
	 */
	public void setCurrSystemMACAddr(Set<String> currSystemMACAddr) {
		license.setCurrSystemMACAddr(currSystemMACAddr);
	}

	public void setExpirationDate(Instant expirationDate) {
		license.setExpirationDate(expirationDate);
	}

	/**
	 * Only stores the flag; nothing here derives it from the expiration date.
	 */
	public void setExpired(boolean expired) {
		license.setExpired(expired);
	}

	public boolean isHasValidKey() {
		return license.isHasValidKey();
	}

	public void setHasValidKey(boolean hasValidKey) {
		license.setHasValidKey(hasValidKey);
	}

	public void setHasValidPermission(boolean hasValidPermission) {
		license.setHasValidPermission(hasValidPermission);
	}

	/**
	 * Stored as given; validity is not computed from the key, permission or expiry flags here.
	 */
	public void setValid(boolean valid) {
		license.setValid(valid);
	}

	public void setLicensedCompanyId(String licensedCompanyId) {
		license.setLicensedCompanyId(licensedCompanyId);
	}

	public void setLicensedCompanyName(String licensedCompanyName) {
		license.setLicensedCompanyName(licensedCompanyName);
	}

	public void setLicenseeName(String licenseeName) {
		license.setLicenseeName(licenseeName);
	}

	public void setProductNames(String[] productNames) {
		license.setProductNames(productNames);
	}

	public void setLicenseExpirationDate(String licenseExpirationDate) {
		license.setLicenseExpirationDate(licenseExpirationDate);
	}

	public Integer getNumberOfSystemsAllowed() {
		return license.getNumberOfSystemsAllowed();
	}

	public void setNumberOfSystemsAllowed(Integer numberOfSystemsAllowed) {
		license.setNumberOfSystemsAllowed(numberOfSystemsAllowed);
	}

	public void setVersion(String version) {
		license.setVersion(version);
	}

	public JSONObject getFeatures() {
		return license.getFeatures();
	}

	public void setFeatures(JSONObject features) {
		license.setFeatures(features);
	}

	public JSONObject getMediaServerFeatures() {
		return license.getMediaServerFeatures();
	}

	public void setMediaServerFeatures(JSONObject mediaServerFeatures) {
		license.setMediaServerFeatures(mediaServerFeatures);
	}

	/**
	 * Stores the type alone; features and media server features are set through their own setters.
	 */
	public void setType(JSONObject type) {
		license.setType(type);
	}

	public long getLicensedMaxIcr() {
		return licensedMaxIcr;
	}

	public void setLicensedMaxIcr(long licensedMaxIcr) {
		this.licensedMaxIcr = licensedMaxIcr;
	}

	public long getLicensedMaxLector() {
		return licensedMaxLector;
	}

	public void setLicensedMaxLector(long licensedMaxLector) {
		this.licensedMaxLector = licensedMaxLector;
	}

	public long getLicensedMaxIpCams() {
		return licensedMaxIpCams;
	}

	public void setLicensedMaxIpCams(long licensedMaxIpCams) {
		this.licensedMaxIpCams = licensedMaxIpCams;
	}

}
