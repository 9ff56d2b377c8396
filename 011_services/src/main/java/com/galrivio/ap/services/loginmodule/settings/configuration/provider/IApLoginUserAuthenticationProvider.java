/*
 * Declares the two steps of a username-password provider: loading the user, then checking the
 * submitted credentials against it. It extends AuthenticationProvider, so implementers also supply
 * authenticate and supports.
 */
package com.galrivio.ap.services.loginmodule.settings.configuration.provider;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;

@Service
public interface IApLoginUserAuthenticationProvider extends AuthenticationProvider {

  /**
   * Expected to throw AuthenticationException when the credentials do not match.
   */
  public void additionalAuthenticationChecks(UserDetails userDetails,
      UsernamePasswordAuthenticationToken authentication) throws AuthenticationException;

  /**
   * Returns the stored user that the checks above compare against.
   */
  public UserDetails retrieveUser(String username,
      UsernamePasswordAuthenticationToken authentication) throws AuthenticationException;
}
