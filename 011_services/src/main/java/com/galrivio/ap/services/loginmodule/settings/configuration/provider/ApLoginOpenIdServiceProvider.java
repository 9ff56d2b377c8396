/*
 * Placeholder OpenID provider whose configure registers nothing; the bean exists only when
 * "auth.provider" is "openid".
 */
package com.galrivio.ap.services.loginmodule.settings.configuration.provider;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

@ConditionalOnProperty(name = "auth.provider", havingValue = "openid")
@Service
public class ApLoginOpenIdServiceProvider implements IApLoginServiceProvider {

  @Override
  public String getType() {
    return "openid";
  }

  /**
   * Intentionally empty: selecting this type adds no authentication provider.
   */
  @Override
  public void configure() throws Exception {

  }

}
