/*
 * Runs a one-pass initialization in init. It reloads the facility, control box, system, image
 * server and system group caches, initializes software settings and migrates the license. It then
 * sends the facility and system configuration change notifications, calls the system configuration
 * service's disable and resets the hourly partition task for the tables in
 * HOURLY_PARTITIONED_TABLES. Next it starts image server polling. It fills the control box object
 * cache, on a separate thread, only when the license has the control box feature and allows at
 * least one box. Every collaborator is a field-injected bean, so init can only work once Spring
 * has wired this component.
 */
package com.galrivio.ilcore.service.starter;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.dao.hibernate.partition.PartitionUtils;
import com.galrivio.ilcore.service.INotifierService;
import com.galrivio.ilcore.service.ISoftwareSettingsService;
import com.galrivio.ilcore.service.config.IControlBoxConfigurationCache;
import com.galrivio.ilcore.service.config.IControlBoxObjectCache;
import com.galrivio.ilcore.service.config.IFacilityConfigurationCache;
import com.galrivio.ilcore.service.config.IImageServerConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemConfigurationService;
import com.galrivio.ilcore.service.config.ISystemGroupConfigurationCache;
import com.galrivio.ilcore.service.media.IMediaServerPoller;
import com.galrivio.ilcore.util.Constants;
import com.galrivio.ilcore.util.ILicenseProductUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ApplicationStarter {

	/**
	 * Table names handed to the partition task reset in init, all reset with the same hourly unit
	 * and count.
	 */
	private static final String[] HOURLY_PARTITIONED_TABLES = { "action_event", "all_severity_action_event", "intermediate_data",
			"last_message_sent_log" };

	@Autowired
	private ISystemConfigurationCache systemConfigCache;
	@Autowired
	private ISystemConfigurationService systemService;
	@Autowired
	private IFacilityConfigurationCache facilityConfigCache;
	@Autowired
	private ISystemGroupConfigurationCache systemGroupConfigCache;
	@Autowired
	private IImageServerConfigurationCache imageServersCache;
	@Autowired
	private IControlBoxConfigurationCache controlBoxConfigCache;
	@Autowired
	private IControlBoxObjectCache controlBoxObjectCache;
	@Autowired
	private ISoftwareSettingsService softwareSettingsService;
	@Autowired
	private ILicenseProductUtil licenseUtil;
	@Autowired
	private INotifierService notifierService;

	@Autowired
	private PartitionUtils partitionUtils;
	
	@Autowired
	private IMediaServerPoller mediaServerPoller;

	/**
	 * Steps run strictly in the order written. An exception from any step ends init, so later
	 * steps do not run, including the polling start and the background cache thread.
	 */
	public void init() throws BaseException {

		// The facility cache is refreshed here and the system cache further down, both before
		// their change notifications are sent.
		facilityConfigCache.refreshCache(true);

		// cache one time only on startup
		controlBoxConfigCache.refreshCache(Constants.DEFAULT_LOCALE);
		softwareSettingsService.init();
		systemConfigCache.refreshCache(true);
		imageServersCache.refreshCache(true);
		systemGroupConfigCache.refreshCache(true);
		// Called with false after the settings and caches above are loaded and before the license
		// is queried for features further down.
		licenseUtil.migrateLicense(false);
		// one time notification
		notifierService.notifyFacilityConfigurationChange();
		//one time notification for systemConfiguration
		notifierService.notifySystemConfigurationChanges();
		systemService.disable("1", Constants.DEFAULT_LOCALE);
		// Resets the partition task with an hourly unit and a count of 720 for each table listed
		// in HOURLY_PARTITIONED_TABLES.
		partitionUtils.resetTask(PartitionUtils.ParitionUnit.HOUR, 720, HOURLY_PARTITIONED_TABLES);
		
		mediaServerPoller.startPollingImageServer();

		// Both checks must pass: the feature flag, and a box limit of at least one. A limit of
		// zero or less skips the cache fill entirely.
		if (licenseUtil.hasFeature("CONTROL_BOX/ENABLED")) {
			int cbsAllowed = licenseUtil.getMaxControlBoxesFromLicense();
			if (cbsAllowed > 0) {
				// The cache fill runs on its own unmanaged thread, so init returns without waiting
				// for it. An exception thrown inside run does not reach init's caller.
				Thread t = new Thread() {
					@Override
					public void run() {
						controlBoxObjectCache.updateControlBoxObjectCache();
					}
				};
				t.start();
			}
		}
	}

}
