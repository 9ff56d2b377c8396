package com.galrivio.ilcore.service;

/**
 * Tells the other servers of the platform that a configuration has changed.
 */
public interface INotifierService {

	void notifyFacilityConfigurationChange();

	void notifySystemConfigurationChanges();

	/**
	 * Narrows the refresh to the one system named by systemId.
	 */
	void notifiySystemConfigurationChanges(String facilityId, String systemId);

	void notifySystemDelete(String facilityId, String systemId);

	void notifiySystemGroupConfigurationChanges(String facilityId, String systemGroupId);

	/**
	 * A group delete is announced to the other servers.
	 */
	void notifySystemGroupDelete(String facilityId, String systemGroupId);

	void notifyControlBoxConfigurationChanges();
}
