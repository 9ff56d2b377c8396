/*
 * Carries a set of LDAP provider type strings for transfer; the getter and setter hand the same
 * set reference in and out, and toString prints it for logging.
 */
package com.galrivio.ap.services.loginmodule.dto;

import java.util.Set;

public class ApLoginLdapProviderTypeDTO {

	private Set<String> ldapProviderTypes;

	/**
	 * @return the ldapProviderType
	 */
	public Set<String> getLdapProviderType() {
		return ldapProviderTypes;
	}

	/**
	 * @param ldapProviderType
	 *                         the ldapProviderType to set
	 */
	public void setLdapProviderType(Set<String> ldapProviderType) {
		this.ldapProviderTypes = ldapProviderType;
	}

	@Override
	public String toString() {
		return "ApLoginLdapProviderTypeDTO [ldapProviderTypes=" + ldapProviderTypes + "]";
	}

}
