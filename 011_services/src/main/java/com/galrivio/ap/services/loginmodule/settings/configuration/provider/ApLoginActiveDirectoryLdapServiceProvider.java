/*
 * Builds a Spring Security Active Directory authentication provider from the stored LDAP settings
 * and registers it on the shared AuthenticationManagerBuilder when configure is called. The
 * settings service both loads and validates the settings before the provider is built. The domain
 * name handed to the provider comes from the settings' DN. processSearchFilter is a private helper
 * that wraps a filter so that it also matches on objectClass and userPrincipalName.
 */
package com.galrivio.ap.services.loginmodule.settings.configuration.provider;

import com.galrivio.ap.components.loginmodule.model.ApLoginLdapSettings;
import com.galrivio.ap.components.loginmodule.service.IApLoginSettingsService;
import com.galrivio.ap.components.loginmodule.settings.security.ILDAPUserDetailsMapper;
import com.galrivio.ap.components.loginmodule.settings.security.provider.IApLoginLdapProviderType;
import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;

import java.io.IOException;

import javax.management.InvalidAttributeValueException;

import org.apache.commons.configuration2.ex.ConfigurationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.ldap.authentication.ad.ActiveDirectoryLdapAuthenticationProvider;
import org.springframework.stereotype.Service;

@Service("activeLdapService")
public class ApLoginActiveDirectoryLdapServiceProvider
    implements IApLoginServiceProvider, IApLoginLdapProviderType {

  /**
   * Supplies the LDAP settings and checks them before they are used.
   */
  @Autowired
  IApLoginSettingsService apLoginSettingService;

  @Autowired
  AuthenticationManagerBuilder auth;

  @Autowired
  ILDAPUserDetailsMapper ldapUserDetailsMapper;

  @Override
  public String getType() {
    return "Active Directory";
  }

  public String getLdapType() {
    return "Active Directory";
  }

  @Override
  public void configure()
      throws ConfigurationException, InvalidAttributeValueException, IOException {
    // Registration happens each time configure runs, so calling it twice adds a second provider to
    // the same builder.
    auth.authenticationProvider(getActiveDirectoryLdapAuthenticationProvider());
  }

  private ActiveDirectoryLdapAuthenticationProvider getActiveDirectoryLdapAuthenticationProvider()
      throws
        ConfigurationException,
        IOException,
        InvalidAttributeValueException {

    ApLoginLdapSettings ldapSettings = apLoginSettingService.getLdapSettings();
    // Runs before any field is read, so settings that fail validation stop configuration with an
    // exception and register nothing.
    apLoginSettingService.validateLdapParameters(ldapSettings);
    StringBuilder ldapDomainName = ApLoginUtility.getLdapDomainName(ldapSettings.getDn());
    ActiveDirectoryLdapAuthenticationProvider authenticationProvider =
        new ActiveDirectoryLdapAuthenticationProvider(ldapDomainName.toString(),
            ldapSettings.getLdapUrl(), ldapSettings.getDn());

    // Active Directory sub-error codes, such as an expired or locked account, are raised as
    // specific exceptions instead of a generic bad-credentials failure.
    authenticationProvider.setConvertSubErrorCodesToExceptions(true);
    // The password in the successful token comes from the UserDetails built by the context mapper,
    // not from the login request.
    authenticationProvider.setUseAuthenticationRequestCredentials(false);
    // A null or blank filter leaves the provider's built-in search filter in place.
    if (null != ldapSettings.getSearchFilter()
        && !ldapSettings.getSearchFilter().trim().isEmpty()) {
      authenticationProvider.setSearchFilter(ldapSettings.getSearchFilter().trim());
    }

    authenticationProvider.setUserDetailsContextMapper(ldapUserDetailsMapper);
    return authenticationProvider;
  }

  /**
   * @param searchFilter - Search Filter
   * @return - Processed Search Filter
   */
  private String processSearchFilter(String searchFilter) {

    // Null or blank input is returned as is.
    if (null == searchFilter || searchFilter.isBlank()) {
      return searchFilter;
    }

    StringBuilder searchFilterBuilder = new StringBuilder(searchFilter);
    Boolean isProcessed = Boolean.FALSE;

    // Example: "mail={0}" becomes "(mail={0})", then gains
    // "(objectClass=user)(userPrincipalName={0})", and the result is
    // "(&(mail={0})(objectClass=user)(userPrincipalName={0}))".
    if (searchFilter.trim().charAt(0) != '(') {
      searchFilterBuilder.insert(0, '(').append(')');
    }

    // The contains checks look at the original text, so a filter that already mentions a term does
    // not get that clause again.
    if (!searchFilter.contains("objectClass")) {
      searchFilterBuilder.append("(objectClass=user)");
      isProcessed = Boolean.TRUE;
    }

    if (!searchFilter.contains("userPrincipalName")) {
      searchFilterBuilder.append("(userPrincipalName={0})");
      isProcessed = Boolean.TRUE;
    }

    // The AND wrapper is added only when a clause was appended; otherwise only the outer
    // parentheses from the earlier step are added.
    if (isProcessed) {
      searchFilterBuilder.insert(0, "(&").append(")");
    }
    return searchFilterBuilder.toString();
  }

}
