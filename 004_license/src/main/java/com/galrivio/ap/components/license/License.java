/*
 * Holds one licence as plain mutable state: validity flags, licensee and company data, expiry as
 * text and as an instant, MAC address sets, the system count and the feature, media server and
 * type JSON blocks. The fields are package-private, so classes in this package may write them
 * without the setters. A new instance starts with no licence file, empty MAC sets and no product
 * names. The full constructor fills every field except noFile and isGracePeriodOver, which keep
 * their defaults (noFile true, grace period not over) until set.
 */
package com.galrivio.ap.components.license;

import java.time.Instant;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * The loaded license: what the license file (or the Wibu CodeMeter runtime) grants and whether it
 * holds. APLicense sets the validity flags directly.
 */
public class License {

	/**
	 * Only true once the license checks out on this system; false until then.
	 */
	boolean isValid;
	boolean isExpired;
	boolean isGracePeriodOver;
	boolean hasValidKey;
	boolean hasValidPermission;
	/**
	 * Boolean rather than boolean, starting at TRUE: a new licence reports no file until something
	 * sets it false, and a null stored here reaches callers of getNoFile as null.
	 */
	Boolean noFile = Boolean.TRUE;
	String licenseeName;
	String licensedCompanyName;
	String licensedCompanyId;
	String licensedCompanyContactName;
	/**
	 * Expiration as text: "unlimited" or a date.
	 */
	String licenseExpirationDate;
	/**
	 * Kept alongside licenseExpirationDate; the two are set separately and nothing here keeps them
	 * in step.
	 */
	Instant expirationDate;
	/**
	 * Both sets start empty, so a licence built with the no-argument constructor never hands out a
	 * null set; the full constructor and the setters store whatever they are given, null included.
	 */
	Set<String> allowedMACAddr = new HashSet<>();
	Set<String> currSystemMACAddr = new HashSet<>();
	/**
	 * Integer so that an absent count stays null rather than 0.
	 */
	Integer numberOfSystemsAllowed;
	String id;
	String family;
	String version;
	JSONObject features;
	JSONObject mediaServerFeatures;
	JSONObject type;
	/**
	 * Empty array by default, for the same reason as the MAC sets.
	 */
	String[] productNames = new String[0];

	public License() {
	}

	/**
	 * Stores every argument as given, sets, JSON objects and arrays by reference, so later changes
	 * made by the caller show through this licence.
	 */
	public License(boolean isValid, boolean isExpired, boolean hasValidKey, boolean hasValidPermission,
			String licenseeName, String licensedCompanyName, String licensedCompanyId,
			String licensedCompanyContactName, String licenseExpirationDate, Instant expirationDate,
			Set<String> allowedMACAddr, Set<String> currSystemMACAddr, Integer numberOfSystemsAllowed, String id,
			String family, String version, JSONObject features, JSONObject mediaServerFeatures, JSONObject type,
			String[] productNames) {
		this.isValid = isValid;
		this.isExpired = isExpired;
		this.hasValidKey = hasValidKey;
		this.hasValidPermission = hasValidPermission;
		this.licenseeName = licenseeName;
		this.licensedCompanyName = licensedCompanyName;
		this.licensedCompanyId = licensedCompanyId;
		this.licensedCompanyContactName = licensedCompanyContactName;
		this.licenseExpirationDate = licenseExpirationDate;
		this.expirationDate = expirationDate;
		this.allowedMACAddr = allowedMACAddr;
		this.currSystemMACAddr = currSystemMACAddr;
		this.numberOfSystemsAllowed = numberOfSystemsAllowed;
		this.id = id;
		this.family = family;
		this.version = version;
		this.features = features;
		this.mediaServerFeatures = mediaServerFeatures;
		this.type = type;
		this.productNames = productNames;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public boolean isExpired() {
		return isExpired;
	}

	public void setExpired(boolean isExpired) {
		this.isExpired = isExpired;
	}

	public boolean isGracePeriodOver() {
		return isGracePeriodOver;
	}

	public void setGracePeriodOver(boolean isGracePeriodOver) {
		this.isGracePeriodOver = isGracePeriodOver;
	}

	public boolean isHasValidKey() {
		return hasValidKey;
	}

	public void setHasValidKey(boolean hasValidKey) {
		this.hasValidKey = hasValidKey;
	}

	public boolean isHasValidPermission() {
		return hasValidPermission;
	}

	public void setHasValidPermission(boolean hasValidPermission) {
		this.hasValidPermission = hasValidPermission;
	}

	public Boolean getNoFile() {
		return noFile;
	}

	public void setNoFile(Boolean noFile) {
		this.noFile = noFile;
	}

	public String getLicenseeName() {
		return licenseeName;
	}

	public void setLicenseeName(String licenseeName) {
		this.licenseeName = licenseeName;
	}

	public String getLicensedCompanyName() {
		return licensedCompanyName;
	}

	public void setLicensedCompanyName(String licensedCompanyName) {
		this.licensedCompanyName = licensedCompanyName;
	}

	public String getLicensedCompanyId() {
		return licensedCompanyId;
	}

	public void setLicensedCompanyId(String licensedCompanyId) {
		this.licensedCompanyId = licensedCompanyId;
	}

	public String getLicensedCompanyContactName() {
		return licensedCompanyContactName;
	}

	public void setLicensedCompanyContactName(String licensedCompanyContactName) {
		this.licensedCompanyContactName = licensedCompanyContactName;
	}

	public String getLicenseExpirationDate() {
		return licenseExpirationDate;
	}

	public void setLicenseExpirationDate(String licenseExpirationDate) {
		this.licenseExpirationDate = licenseExpirationDate;
	}

	public Instant getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Instant expirationDate) {
		this.expirationDate = expirationDate;
	}

	/**
	 * Returns the held set itself: adding to it changes this licence.
	 */
	public Set<String> getAllowedMACAddr() {
		return allowedMACAddr;
	}

	public void setAllowedMACAddr(Set<String> allowedMACAddr) {
		this.allowedMACAddr = allowedMACAddr;
	}

	public Set<String> getCurrSystemMACAddr() {
		return currSystemMACAddr;
	}

	public void setCurrSystemMACAddr(Set<String> currSystemMACAddr) {
		this.currSystemMACAddr = currSystemMACAddr;
	}

	public Integer getNumberOfSystemsAllowed() {
		return numberOfSystemsAllowed;
	}

	public void setNumberOfSystemsAllowed(Integer numberOfSystemsAllowed) {
		this.numberOfSystemsAllowed = numberOfSystemsAllowed;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public JSONObject getFeatures() {
		return features;
	}

	public void setFeatures(JSONObject features) {
		this.features = features;
	}

	public JSONObject getMediaServerFeatures() {
		return mediaServerFeatures;
	}

	public void setMediaServerFeatures(JSONObject mediaServerFeatures) {
		this.mediaServerFeatures = mediaServerFeatures;
	}

	public JSONObject getType() {
		return type;
	}

	public void setType(JSONObject type) {
		this.type = type;
	}

	/**
	 * Returns the held array itself, not a copy.
	 */
	public String[] getProductNames() {
		return productNames;
	}

	public void setProductNames(String[] productNames) {
		this.productNames = productNames;
	}

	/**
	 * Lists only validity, key and permission flags, identity, version, expiry text, system count
	 * and type; names, MAC sets, features, the expiry instant, noFile and the grace flag stay out
	 * of the text.
	 */
	@Override
	public String toString() {
		return "License [isValid=" + isValid + ", isExpired=" + isExpired + ", hasValidKey=" + hasValidKey
				+ ", hasValidPermission=" + hasValidPermission + ", id=" + id + ", family=" + family + ", version="
				+ version + ", licenseExpirationDate=" + licenseExpirationDate + ", numberOfSystemsAllowed="
				+ numberOfSystemsAllowed + ", type=" + type + "]";
	}

}
