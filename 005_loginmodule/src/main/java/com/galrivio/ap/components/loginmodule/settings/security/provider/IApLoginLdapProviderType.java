/*
 * Contract for reporting an LDAP type as a string value.
 */
package com.galrivio.ap.components.loginmodule.settings.security.provider;

public interface IApLoginLdapProviderType {

    String getLdapType();
}
