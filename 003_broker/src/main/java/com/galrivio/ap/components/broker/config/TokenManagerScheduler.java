/*
 * Runs a periodic job that refreshes every stored remote-app token and then makes sure each
 * refreshed token is marked as licensed. The entity returned by the refresh replaces the loop
 * variable, and only tokens whose flag is still false go on to the trusted-license check.
 * Exceptions are caught per token, so one failing remote app does not stop the rest of the batch.
 */
package com.galrivio.ap.components.broker.config;

import com.galrivio.ap.components.broker.entity.RemoteAppTokenEntity;
import com.galrivio.ap.components.broker.license.trusted.services.ITrustedLicenseService;
import com.galrivio.ap.components.broker.service.IRemoteAppTokenService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class TokenManagerScheduler {

  private static final Logger LOGGER = LoggerFactory.getLogger(TokenManagerScheduler.class);

  @Autowired
  IRemoteAppTokenService remoteAppTokenService;

  @Autowired
  ITrustedLicenseService trustedLicenseService;

  /**
   * The cron expression comes from scheduler.remoteAppTokenAutoRefresh.timer and defaults to
   * second 0 of every minute.
   */
  @Scheduled(cron = "${scheduler.remoteAppTokenAutoRefresh.timer:0 * * * * *}")
  public void RemoteAppTokenAutoRefresh() {

    List<RemoteAppTokenEntity> remoteAppList = remoteAppTokenService.getRemoteApps();

    remoteAppList.stream().forEach( remoteAppToken -> {
      try {
        // All later steps read the entity returned by the refresh, not the one loaded by
        // getRemoteApps.
        remoteAppToken = remoteAppTokenService.remoteAppTokenRefreshAndUpdate(remoteAppToken);

        if ( !remoteAppToken.isLicenseApplied() ) {
          boolean applyTrustedLicense = trustedLicenseService
              .checkShouldTrustedLicenseApply(remoteAppToken.getSchemeWithAuthority());

          if ( applyTrustedLicense ) {

            // Applies DYNAMIC_DASHBOARD_FEATURES to the app's scheme and authority using the
            // refreshed token value. The boolean result becomes the flag, so a false result leaves
            // the token eligible again on the next run.
            boolean isLicenseApplied = trustedLicenseService.applyLicense(remoteAppToken.getSchemeWithAuthority(),
                remoteAppToken.getTokenValue()
                , "DYNAMIC_DASHBOARD_FEATURES");

            remoteAppToken.setLicenseApplied(isLicenseApplied);
            remoteAppTokenService.saveLicenseAppliedStatus(remoteAppToken);

          } else if ( !remoteAppToken.isLicenseApplied() ) {
            // When no trusted license should apply, the token is still marked as licensed and
            // saved, so later runs skip the license step for it.
            remoteAppToken.setLicenseApplied(true);
            remoteAppTokenService.saveLicenseAppliedStatus(remoteAppToken);
          }
        }

      } catch (Exception e) {
        // remoteAppToken here is the refreshed entity if the refresh succeeded, and the originally
        // loaded one if the refresh threw.
        LOGGER.error("Error Occurred in {} Remote app token refresh and update proccess",
            remoteAppToken.getUrl());
        LOGGER.error(e.getMessage());
        LOGGER.debug(e.getMessage(), e);
      }
    });
  }

}
