/*
 * Holds LDAP connection settings as plain mutable properties with no validation; toString reports
 * whether a password is set without printing its value.
 */
package com.galrivio.ap.components.loginmodule.model;

import org.springframework.util.StringUtils;

public class ApLoginLdapSettings {
	private String ldapUrl;
	private String dn;
	private String ldapPassword;
	private String ldapProvider;
	private String searchFilter;
	private String ldapUsername;

	public String getLdapUrl() {
		return ldapUrl;
	}

	public void setLdapUrl(String url) {
		this.ldapUrl = url;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public String getLdapPassword() {
		return ldapPassword;
	}

	public void setLdapPassword(String password) {
		this.ldapPassword = password;
	}

	public String getLdapProvider() {
		return ldapProvider;
	}

	public void setLdapProvider(String ldapProvider) {
		this.ldapProvider = ldapProvider;
	}

	public String getSearchFilter() {
		return searchFilter;
	}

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
		// StringUtils.isEmpty counts both null and an empty string as empty, so the password shows
		// as "is Empty" for those and "provided" for anything else. The other fields, including dn
		// and ldapUsername, are concatenated as they are, with null shown as "null".
		return "ApLoginLdapSettings [ldapUrl=" + ldapUrl + ", dn=" + dn + ", ldapPassword="
				+ (StringUtils.isEmpty(ldapPassword) ? "is Empty" : "provided") + ", ldapProvider=" + ldapProvider
				+ ", searchFilter=" + searchFilter + ", ldapUsername=" + ldapUsername + "]";
	}

}
