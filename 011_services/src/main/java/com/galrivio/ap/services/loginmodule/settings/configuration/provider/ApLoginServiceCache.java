/*
 * Indexes every IApLoginServiceProvider bean by its lowercased type once at startup and returns
 * one on request. Null or unknown types resolve to the database provider.
 */
package com.galrivio.ap.services.loginmodule.settings.configuration.provider;

import com.galrivio.ap.components.loginmodule.settings.configuration.constant.ApLoginUserConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApLoginServiceCache {

  @Autowired
  private List<IApLoginServiceProvider> serviceProviders;

  /**
   * Filled only in initMyServiceCache, so lookups before that return the fallback result, which
   * may be null.
   */
  private final Map<String, IApLoginServiceProvider> serviceCache = new HashMap<>();

  @PostConstruct
  public void initMyServiceCache() {
    for (IApLoginServiceProvider service : serviceProviders) {
      // Two providers whose types differ only in case share a key, and the later one in the
      // injected list wins.
      serviceCache.put(service.getType().toLowerCase(), service);
    }
  }

  public IApLoginServiceProvider getService(String type) {
    // Lookup ignores case: "OpenLDAP" and "openldap" find the same provider.
    type = type != null ? type.toLowerCase() : ApLoginUserConstants.AuthProviders.DB.toString().toLowerCase();
    IApLoginServiceProvider service = serviceCache.get(type);

    if (service == null) {
      // Returns null when no database provider is registered either.
      service = serviceCache.get(ApLoginUserConstants.AuthProviders.DB.toString().toLowerCase());
    }

    return service;
  }

}
