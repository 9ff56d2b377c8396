/*
 * Registers local database authentication: a custom user details service plus
 * ApLoginUserAuthenticationProvider, both added to the shared AuthenticationManagerBuilder.
 */
package com.galrivio.ap.services.loginmodule.settings.configuration.provider;

import com.galrivio.ap.components.loginmodule.settings.security.IApLoginCustomUserDetailsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.stereotype.Service;

@Service
public class ApLoginDbServiceProvider implements IApLoginServiceProvider {

  @Autowired
  private IApLoginCustomUserDetailsService userDetailsService;

  @Autowired
  private ApLoginUserAuthenticationProvider userAuthenticationProvider;

  @Autowired
  AuthenticationManagerBuilder auth;

  @Override
  public String getType() {
    // ApLoginServiceCache keys providers on this value, lowercased.
    return "db";
  }

  @Override
  public void configure() throws Exception {
    auth.userDetailsService(userDetailsService);
    // This provider does the password check for database users; its retrieveUser limits which
    // users it accepts.
    auth.authenticationProvider(userAuthenticationProvider);
  }

}
