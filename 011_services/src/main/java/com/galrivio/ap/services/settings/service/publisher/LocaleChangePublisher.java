/*
 * Wraps the given DTO in a LocaleChangeEvent, publishes it through the Spring publisher, and, when
 * called through the Spring proxy, evicts every entry of the i18nMessages cache.
 */
package com.galrivio.ap.services.settings.service.publisher;

import com.galrivio.ap.services.settings.dto.LocaleEventDTO;
import com.galrivio.ap.services.settings.service.event.LocaleChangeEvent;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.stereotype.Component;

@Component
public class LocaleChangePublisher implements ApplicationEventPublisherAware{


	
	/**
	 * Spring sets this through the Aware callback; before that it is null, and publishing would
	 * fail.
	 */
	private ApplicationEventPublisher eventPublisher;


	@Override
	public void setApplicationEventPublisher(ApplicationEventPublisher applicationEventPublisher) {
		this.eventPublisher = applicationEventPublisher;
	}
	/**
	 * By default the eviction runs after the method returns, so it is skipped if publishing
	 * throws.
	 */
	@CacheEvict(value = "i18nMessages", allEntries = true)
	public void loacleChangeEvent(LocaleEventDTO localeEventDTO) {
		LocaleChangeEvent localeChangeEvent = new LocaleChangeEvent(this, localeEventDTO);
	    eventPublisher.publishEvent(localeChangeEvent);
	}

}
