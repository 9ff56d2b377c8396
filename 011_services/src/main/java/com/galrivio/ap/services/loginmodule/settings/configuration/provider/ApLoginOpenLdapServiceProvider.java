/*
 * Configures OpenLDAP bind-and-search authentication on the shared AuthenticationManagerBuilder
 * from the stored LDAP settings. The user search filter defaults to "uid={0}", and any configured
 * filter that lacks that clause is combined with it. The manager password is decrypted before use,
 * and authorities from the directory are mapped without a prefix.
 */
package com.galrivio.ap.services.loginmodule.settings.configuration.provider;

import com.galrivio.ap.components.loginmodule.model.ApLoginLdapSettings;
import com.galrivio.ap.components.loginmodule.service.IApLoginSettingsService;
import com.galrivio.ap.components.loginmodule.settings.security.LDAPUserDetailsMapper;
import com.galrivio.ap.components.loginmodule.settings.security.provider.IApLoginLdapProviderType;
import com.galrivio.ap.services.decryption.service.DecryptionService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.core.authority.mapping.SimpleAuthorityMapper;
import org.springframework.stereotype.Service;

/**
 * Configure LDAP based Credential manager
 */
@Service("openLdapService")
@Order(100)
public class ApLoginOpenLdapServiceProvider implements IApLoginServiceProvider, IApLoginLdapProviderType {

  @Autowired
  AuthenticationManagerBuilder auth;

  @Autowired
  LDAPUserDetailsMapper ldapUserDetailsMapper;

  @Autowired
  IApLoginSettingsService apLoginSettingService;

  @Autowired
  DecryptionService decryptionService;

  /**
   * Used both as the default filter and as the clause ANDed onto custom filters.
   */
  private static final String DEFAULT_SEARCH_FILTER = "uid={0}";

  @Override
  public String getType() {
    return "OpenLDAP";
  }

  public String getLdapType() {
    return "OpenLDAP";
  }

  @Override
  public void configure() throws Exception {

    ApLoginLdapSettings ldapSettings = apLoginSettingService.getLdapSettings();

    // Both null and empty filters fall back to the default.
    String searchFilter =
        !StringUtils.isEmpty(ldapSettings.getSearchFilter()) ? ldapSettings.getSearchFilter() : DEFAULT_SEARCH_FILTER;

    // Whitespace is removed only for this check, so "uid = {0}" counts as present and the filter
    // is used unchanged.
    if (!searchFilter.replaceAll("\\s", "").contains("uid={0}")) {
      searchFilter = processSearchFilter(searchFilter);
    }

    // URL is ldapUrl + "/" + dn; the manager DN is ldapUsername + "," + dn, for example "cn=admin"
    // and "dc=example,dc=com" give "cn=admin,dc=example,dc=com".
    auth.ldapAuthentication().authoritiesMapper(getAuthorityMapper()).contextSource()
        .url(ldapSettings.getLdapUrl() + "/" + ldapSettings.getDn())
        .managerDn(ldapSettings.getLdapUsername() + "," + ldapSettings.getDn())
        .managerPassword(decryptionService.decryptTextUsingPlatformKeys(ldapSettings.getLdapPassword())).and()
        .userSearchFilter(searchFilter).userDetailsContextMapper(ldapUserDetailsMapper);

  }

  /**
   * @param searchFilter - Search Filter
   * @return - Processed Search Filter
   */
  private String processSearchFilter(String searchFilter) {
    // configure never passes null or blank here; the check protects other callers.
    if (null == searchFilter || searchFilter.isBlank()) {
      return searchFilter;
    }

    StringBuilder searchFilterBuilder = new StringBuilder(searchFilter);

    // Example: "mail={0}" becomes "(mail={0})", then "(&(mail={0})(uid={0}))";
    // "(objectClass=person)" becomes "(&(objectClass=person)(uid={0}))".
    if (searchFilter.trim().charAt(0) != '(') {
      searchFilterBuilder.insert(0, '(').append(')');

    }
    searchFilterBuilder.append("(").append(DEFAULT_SEARCH_FILTER).append(")");
    searchFilterBuilder.insert(0, "(&").append(")");
    return searchFilterBuilder.toString();
  }

  private SimpleAuthorityMapper getAuthorityMapper() throws Exception {
    SimpleAuthorityMapper authorityMapper = new SimpleAuthorityMapper();
    // An empty prefix keeps directory group names as they are, instead of adding the mapper's
    // default "ROLE_" prefix.
    authorityMapper.setPrefix("");
    authorityMapper.afterPropertiesSet();
    return authorityMapper;
  }
}
