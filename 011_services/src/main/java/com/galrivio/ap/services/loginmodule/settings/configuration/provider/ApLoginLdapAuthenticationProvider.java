package com.galrivio.ap.services.loginmodule.settings.configuration.provider;

import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginBadCredentialsException;
import com.galrivio.ap.components.loginmodule.settings.security.ApLoginCustomUserDetailsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;

/**
 * LDAP authentication provider implementation class The LDAP Authentication class has method for
 * additional password matching and user retrieved that can used custom user attributes and provides
 * extensibility to custom LDAP authentication
 */
@Component
public class ApLoginLdapAuthenticationProvider {

  @Autowired
  private ApLoginCustomUserDetailsService userDetailsService;

  @Autowired
  private PasswordEncoder passwordEncoder;

  /**
   * Perform additional password matching/authentication
   * 
   * @param userDetails Principle
   * @param authentication Credential
   */
  protected void additionalAuthenticationChecks(UserDetails userDetails,
      UsernamePasswordAuthenticationToken authentication) throws AuthenticationException {

    // An empty stored password is rejected here as well, so an account without a password can
    // never match.
    if (authentication.getCredentials() == null || userDetails.getPassword() == null
        || userDetails.getPassword().isEmpty()) {
      throw new ApLoginBadCredentialsException("Credentials may not be null.");
    }

    // Match Password
    if (!passwordEncoder.matches((String) authentication.getCredentials(),
        userDetails.getPassword())) {
      throw new ApLoginBadCredentialsException(
          "Invalid credentials for username " + userDetails.getUsername());
    }

  }

  /**
   * Override this method if the custom type user is needed.
   * 
   * @param username String
   * @param authentication Credential
   * @return UserDetails of the given user
   */
  protected UserDetails retrieveUser(String username,
      UsernamePasswordAuthenticationToken authentication) throws AuthenticationException {
    // Loads the user directly, with none of the provider-type filtering done in
    // ApLoginUserAuthenticationProvider.
    return userDetailsService.loadUserByUsername(username);
  }

}
