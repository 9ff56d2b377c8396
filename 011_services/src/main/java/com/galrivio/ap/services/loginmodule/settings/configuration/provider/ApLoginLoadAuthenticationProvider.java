/*
 * Runs at startup to pick and configure authentication. loadProvider reads "auth.provider.type",
 * looks up the matching provider in ApLoginServiceCache and configures it. When the chosen
 * provider is not the database one, it also configures the database provider.
 * setDefaultParametersOnLoad resets the "current.provider.modified" flag in
 * bip-services.properties under "config.dir" when that flag is true.
 */
package com.galrivio.ap.services.loginmodule.settings.configuration.provider;

import com.galrivio.ap.components.loginmodule.settings.configuration.constant.ApLoginUserConstants;
import com.galrivio.ap.fileutils.APFileUtils;

import java.io.IOException;

import javax.annotation.PostConstruct;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * Loads user authentication providers based on user preference
 */
@Configuration
public class ApLoginLoadAuthenticationProvider {

  private static final Logger log =
      LoggerFactory.getLogger(ApLoginLoadAuthenticationProvider.class);

  @Autowired
  private Environment env;

  @Autowired
  ApLoginServiceCache serviceProviderFactory;

  /**
   * Loads configuration of the given provider type
   * 
   * @throws Exception exception
   */
  @PostConstruct
  public void loadProvider() throws Exception {

    // Null when the property is absent, in which case the cache falls back to the database
    // provider.
    String authProvider = env.getProperty("auth.provider.type");
    log.info("Authentication provider type  {}", authProvider);

    IApLoginServiceProvider loginServiceProvider = serviceProviderFactory.getService(authProvider);
    loginServiceProvider.configure();

    // If it is not db provider configure database provider
    if (!loginServiceProvider.getType().equalsIgnoreCase(ApLoginUserConstants.AuthProviders.DB.toString())) {
      IApLoginServiceProvider loginDbServiceProvider =
          serviceProviderFactory.getService(ApLoginUserConstants.AuthProviders.DB.toString());
      // Lets database users still log in through ApLoginUserAuthenticationProvider while an
      // external provider is active.
      loginDbServiceProvider.configure();
    }
  }

  @PostConstruct
  public void setDefaultParametersOnLoad() throws ConfigurationException {

    String appConfig = null;
    // Without "config.dir" no file is read and nothing is reset.
    if (env.containsProperty("config.dir")) {
      appConfig = env.getProperty("config.dir").concat("/").concat("bip-services.properties");

      PropertiesConfiguration props;
      try {
        props = APFileUtils.readProperties(appConfig);
        // The file is written only when the flag is true, so a missing or false flag leaves the
        // file untouched.
        if (props.getBoolean("current.provider.modified", false)) {
          props.setProperty("current.provider.modified", false);
          APFileUtils.writeProperties(props, appConfig);
        }
      } catch (IOException e) {
        // Read or write failures are logged and startup continues.
        log.error("Error while updating {} {}", appConfig, e.getMessage());
      }

    }
  }

}
