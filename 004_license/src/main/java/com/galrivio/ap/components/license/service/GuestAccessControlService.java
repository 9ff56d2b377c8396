package com.galrivio.ap.components.license.service;

import com.galrivio.ap.components.loginmodule.service.IApLoginPrivilegeService;
import com.galrivio.ap.components.loginmodule.service.IApLoginUserProfileService;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginPrivileges;
import com.galrivio.ap.components.loginmodule.service.object.ApLoginUserProfile;

import java.util.Arrays;
import java.util.List;

import javax.management.InvalidAttributeValueException;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Guest access is what the privileges of the "guest" user grant. This class implements
 * {@link IGuestAccessControlService}.
 */
@Service
public class GuestAccessControlService implements IGuestAccessControlService {

	private static final Logger LOG = LoggerFactory.getLogger(GuestAccessControlService.class);

	private static final String GUEST_USER_NAME = "guest";

	private static final String FULL_ACCESS = "FULL_ACCESS";

	/**
	 * Lazy: this bean is taken by the method security configuration, before the login services are
	 * ready.
	 */
	@Lazy
	@Autowired
	private IApLoginUserProfileService userProfileService;

	@Lazy
	@Autowired
	private IApLoginPrivilegeService privilegeService;

	/**
	 * FULL_ACCESS grants every access. Without a guest user, or with no access given, the guest has
	 * none.
	 */
	@Override
	public boolean guestHasAnyAccess(String... featureAccess) {
		// Checked before any lookup: with nothing asked for, even a FULL_ACCESS guest gets false.
		if (ArrayUtils.isEmpty(featureAccess)) {
			return false;
		}
		List<String> accesses = Arrays.asList(featureAccess);
		try {
			ApLoginUserProfile guest = userProfileService.findByUsername(GUEST_USER_NAME);
			// A guest without an id has no privileges that can be listed.
			if (guest == null || guest.getId() == null) {
				return false;
			}
			List<ApLoginPrivileges> privileges = privilegeService.listPrivileges(guest.getId());
			// Names must match exactly, case included; with accesses (A, B), a guest privilege
			// named B gives true. A null privilege list means no access.
			return privileges != null && privileges.stream().anyMatch(
					privilege -> FULL_ACCESS.equals(privilege.getName()) || accesses.contains(privilege.getName()));
		} catch (InvalidAttributeValueException e) {
			// A missing guest user is an expected outcome, so it is logged at debug level and
			// answered with false.
			LOG.debug("Guest user not found: {}", e.getMessage());
			return false;
		}
	}

}
