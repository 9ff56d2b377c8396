/*
 * Spring event listener for LocaleChangeEvent. When the event's DTO carries the global flag, it
 * reads the current global preferences as JSON and replaces the single key with the serialized
 * settings. It then writes the whole document back through the preference service; other keys are
 * left as they were. Events without the flag are ignored.
 */
package com.galrivio.ap.services.settings.service.listener;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.components.loginmodule.service.IApLoginUserPreferencesService;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginDataIntegrityViolationException;
import com.galrivio.ap.services.settings.dto.InputAppSettingDTO;
import com.galrivio.ap.services.settings.dto.PreferenceSettingDTO;
import com.galrivio.ap.services.settings.service.event.LocaleChangeEvent;

import javax.management.InvalidAttributeValueException;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Writes the application settings that LocaleChangePublisher announces into the global preferences
 * ("mypreferencesetting"), so that the settings' undo can undo that edit too.
 */
@Component
public class LocaleChangeListener {

	/**
	 * Supplies the current global preferences and stores the edited ones.
	 */
	@Autowired
	private IApLoginUserPreferencesService preferenceService;

	@EventListener
	public void onLocaleChange(LocaleChangeEvent event) throws InvalidAttributeValueException,
			ApLoginDataIntegrityViolationException, JsonProcessingException {
		// Only events marked as global change the stored preferences.
		if (event.getLocaleEventDTO().isGlobalPreferenceFlag()) {
			InputAppSettingDTO settings = event.getLocaleEventDTO().getInputAppSettingDTO();
			// Starts from the stored document, so every key other than the one set below survives
			// the write.
			JSONObject global = new JSONObject(preferenceService.getGlobalPreferences().getPreferences());
			// The settings are serialized to a JSON string and stored as a string value, not as a
			// nested object. The constructor arguments are positional, so their order must match
			// PreferenceSettingDTO.
			global.put("mypreferencesetting", new ObjectMapper().writeValueAsString(new PreferenceSettingDTO(
					settings.getDateFormat(), settings.getTimeFormat(), settings.getUnitSystem(), settings.getLocale(),
					settings.getLocaleValue(), settings.getIdleTimeout(), settings.getIdleTimeoutReminder(), false)));
			// Writes the full document back. Exceptions from serialization or from the service are
			// thrown out of this method.
			preferenceService.editGlobalPreference(global.toString());
		}
	}
}
