/*
 * Contract shared by all login providers: a type key used for lookup, and configure, which
 * registers the provider.
 */
package com.galrivio.ap.services.loginmodule.settings.configuration.provider;

import java.io.IOException;

import javax.management.InvalidAttributeValueException;

import org.apache.commons.configuration2.ex.ConfigurationException;

public interface IApLoginServiceProvider {

  String getType();
  
  /**
   * Throws on bad settings or configuration I/O.
   */
  void configure() throws ConfigurationException, InvalidAttributeValueException, IOException, Exception;

}
