package com.galrivio.ap.components.license.service;

/**
 * Tells what the guest user may access.
 */
public interface IGuestAccessControlService {

	/**
	 * @return true if the guest user has at least one of the given accesses
	 */
	boolean guestHasAnyAccess(String... featureAccess);

}
