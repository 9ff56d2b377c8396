/*
 * Disables login users who have been inactive too long, on a cron schedule that defaults to
 * midnight every day. The day limit and the exempt list both come from login settings. The run
 * does nothing if either setting is missing or the limit is not positive. Otherwise the repository
 * disables users past the limit, excluding those on the list.
 */
package com.galrivio.ap.services.loginmodule.configuration;

import com.galrivio.ap.components.loginmodule.model.ApLoginSettings;
import com.galrivio.ap.components.loginmodule.repository.IApLoginSettingsRepository;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserProfileRepository;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public class InactiveUserDisableScheduler {
	
	@Autowired
	private IApLoginUserProfileRepository userProfileRepository;
	
	@Autowired
	private IApLoginSettingsRepository apLoginSettingsRepository;
	
	@Scheduled(cron = "${scheduler.inactiveUserDisableScheduler.timer:0 0 0 * * ?}")
	public void inactiveUserDisableScheduler() {
		
		ApLoginSettings maxDaysSetting = apLoginSettingsRepository.getSettingbyKey("inactive_user_disabled_days");
		if(ObjectUtils.isEmpty(maxDaysSetting))
			return;
	
		// A non-numeric value makes parseInt throw NumberFormatException, which ends this run
		// before any user is disabled.
		int maxInactiveDays = Integer.parseInt(maxDaysSetting.getValue());
		if(maxInactiveDays <= 0)
			return;
		
		ApLoginSettings inactiveUserExemptSetting = apLoginSettingsRepository.getSettingbyKey("inactive_user_disabled_exempt");
		// A missing exempt setting also stops the run, so both settings must exist before anyone
		// is disabled.
		if(ObjectUtils.isEmpty(inactiveUserExemptSetting))
			return;
		
		// Entries are split on commas, ignoring surrounding whitespace, so "a, b" yields "b".
		List<String> inactiveUserExempt = Arrays.asList(inactiveUserExemptSetting.getValue().trim().split("\\s*,\\s*"));
		
		// The trimmed, comma-split exempt entries and the positive day limit are passed together;
		// which users count as inactive is decided by the repository query.
		userProfileRepository.disableInactiveUsers(inactiveUserExempt, maxInactiveDays);

	}
	
}
