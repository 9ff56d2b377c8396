package com.galrivio.ap.services.loginmodule.dto;

/**
 * DTO class for transferring Ldap setting values
 *
 */
public class ApLoginLdapSettingsReqRespDTO {

	/**
	 * Every field is a plain string with no validation or defaults, so any value not supplied
	 * stays null and its getter returns null.
	 */
	private String ldapUrl;
	/**
	 * dn is stored exactly as given; nothing here checks its format.
	 */
	private String dn;
	private String ldapPassword;
	private String ldapProvider;
	private String searchFilter;
	private String ldapUsername;

	/**
	 * @return the ldapUrl
	 */
	public String getLdapUrl() {
		return ldapUrl;
	}

	/**
	 * @param url
	 *            the ldapUrl to set
	 */
	public void setLdapUrl(String url) {
		this.ldapUrl = url;
	}

	/**
	 * @return the dn
	 */
	public String getDn() {
		return dn;
	}

	/**
	 * @param dn
	 *            the dn to set
	 */
	public void setDn(String dn) {
		this.dn = dn;
	}

	/**
	 * @return the ldapPassword
	 */
	public String getLdapPassword() {
		return ldapPassword;
	}

	/**
	 * @param password
	 *            the ldapPassword to set
	 */
	public void setLdapPassword(String password) {
		this.ldapPassword = password;
	}

	/**
	 * @return the ldapProvider
	 */
	public String getLdapProvider() {
		return ldapProvider;
	}

	/**
	 * @param ldapProvider
	 *            the ldapProvider to set
	 */
	public void setLdapProvider(String ldapProvider) {
		this.ldapProvider = ldapProvider;
	}

	/**
	 * @return the searchFilter
	 */
	public String getSearchFilter() {
		return searchFilter;
	}

	/**
	 * @param searchFilter
	 *            the searchFilter to set
	 */
	public void setSearchFilter(String searchFilter) {
		this.searchFilter = searchFilter;
	}

	public String getLdapUsername() {
		return ldapUsername;
	}

	public void setLdapUsername(String ldapUsername) {
		this.ldapUsername = ldapUsername;
	}

	@Override
	public String toString() {
		return "ApLoginLdapSettingsReqRespDTO [ldapUrl=" + ldapUrl + ", dn=" + dn + ", ldapPassword=" + ldapPassword
				+ ", ldapProvider=" + ldapProvider + ", searchFilter=" + searchFilter + ", ldapUsername="
				+ ldapUsername + "]";
	}

}
