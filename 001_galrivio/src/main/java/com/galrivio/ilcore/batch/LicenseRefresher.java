/*
 * Runs a license refresh every day at 02:00 and starts or stops the reporting application based on
 * the result. If the refresh succeeds, the license is migrated and reporting is started. If the
 * refresh fails, reporting is stopped. If the migration fails, reporting is stopped and the
 * exception is rethrown to the scheduler.
 */
package com.galrivio.ilcore.batch;

import com.galrivio.ap.components.license.exception.LicenseValidationException;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.components.reporting.service.executor.IReportingApplication;
import com.galrivio.ilcore.util.ILicenseProductUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class LicenseRefresher {
	
	private static final Logger LOG = LoggerFactory.getLogger(LicenseRefresher.class);
	@Autowired
	private ILicenseService licenseService;
	@Autowired
	private ILicenseProductUtil licenseUtil;
	@Autowired
	private IReportingApplication reportingApp;
	
	/**
	 * Cron fields are second 0, minute 0, hour 2, on every day of the week.
	 */
	@Scheduled(cron = "0 0 2 * * SUN-SAT")
	public void refreshLicenseInfomation() throws LicenseValidationException {
		LOG.info("********* Refreshing License Infomation");
		if(licenseService.refreshApLicnese()) {
			try {
				licenseUtil.migrateLicense(false);
			} catch (LicenseValidationException e) {
				LOG.error(e.getMessage());
				LOG.trace(e.getMessage(), e);
				reportingApp.stopApplication();
				throw e;
			}
			LOG.info("DONE Refreshing License Infomation");
			// Called after every successful refresh, even if reporting is already running.
			reportingApp.startApplication();
		}else {
			LOG.error("Error while Refreshing License Infomation");
			reportingApp.stopApplication();
		}
		
	}
	

}
