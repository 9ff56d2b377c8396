/*
 * Carries licence state out of the service as a Jackson-mapped bean and is also read back from the
 * answers of other instances; unknown JSON properties are ignored on reading, so a sender with
 * more fields does not break the read. Unlike License it holds features and type as plain maps and
 * adds daysToExpire and a dashboard limit. Every field is plain mutable state with no checks, and
 * sets, maps and arrays are held by reference.
 */
package com.galrivio.ap.components.license.dto;

import java.time.Instant;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * License information as handed out by the license service and the license info API (also read
 * back from other instances).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseDTO {

	/**
	 * Primitive flags read as false when the JSON lacks them.
	 */
	private boolean valid;
	private boolean expired;
	private boolean gracePeriodOver;
	private boolean hasValidKey;
	private boolean hasValidPermission;
	/**
	 * Boolean with no default: null when never set or absent from the read JSON, unlike the TRUE
	 * start value in License.
	 */
	private Boolean noFile;
	private String licenseeName;
	private String licensedCompanyName;
	private String licensedCompanyId;
	private String licensedCompanyContactName;
	private String licenseExpirationDate;
	private Instant expirationDate;
	/**
	 * Whole days until expiration; only set for a future expiration date.
	 */
	private Long daysToExpire;
	/**
	 * Both sets are stored as given and may be null; nothing here defaults them to empty as
	 * License does.
	 */
	private Set<String> allowedMACAddr;
	private Set<String> currSystemMACAddr;
	private Integer numberOfSystemsAllowed;
	/**
	 * -1 while the license names no dashboard limit.
	 */
	private Integer maxNumberOfDashboardsAllowed = -1;
	private String id;
	private String family;
	private String version;
	/**
	 * Plain maps, so nested JSON objects read back as maps and lists.
	 */
	private Map<String, Object> features;
	private Map<String, Object> type;
	private String[] productNames;

	/**
	 * Named isValid, this pair maps to the JSON property valid.
	 */
	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public boolean isGracePeriodOver() {
		return gracePeriodOver;
	}

	public void setGracePeriodOver(boolean gracePeriodOver) {
		this.gracePeriodOver = gracePeriodOver;
	}

	/**
	 * Jackson strips the is prefix, so this pair maps to the JSON property hasValidKey.
	 */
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
	 * Null when unset; callers must check before unboxing it.
	 */
	public Long getDaysToExpire() {
		return daysToExpire;
	}

	public void setDaysToExpire(Long daysToExpire) {
		this.daysToExpire = daysToExpire;
	}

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

	/**
	 * Returns a boxed Integer: an explicit JSON null read back sets it to null, replacing -1.
	 */
	public Integer getMaxNumberOfDashboardsAllowed() {
		return maxNumberOfDashboardsAllowed;
	}

	public void setMaxNumberOfDashboardsAllowed(Integer maxNumberOfDashboardsAllowed) {
		this.maxNumberOfDashboardsAllowed = maxNumberOfDashboardsAllowed;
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

	public Map<String, Object> getFeatures() {
		return features;
	}

	public void setFeatures(Map<String, Object> features) {
		this.features = features;
	}

	public Map<String, Object> getType() {
		return type;
	}

	public void setType(Map<String, Object> type) {
		this.type = type;
	}

	/**
	 * Returns the held array itself; changes to it change this object.
	 */
	public String[] getProductNames() {
		return productNames;
	}

	public void setProductNames(String[] productNames) {
		this.productNames = productNames;
	}

}
