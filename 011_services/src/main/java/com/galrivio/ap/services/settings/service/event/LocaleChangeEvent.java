/*
 * Spring application event that carries a LocaleEventDTO from the publisher to listeners. The
 * payload field is public and can be replaced through the setter after construction, so a listener
 * may see a different DTO than the one it was created with.
 */
package com.galrivio.ap.services.settings.service.event;

import com.galrivio.ap.services.settings.dto.LocaleEventDTO;

import org.springframework.context.ApplicationEvent;

public class LocaleChangeEvent extends ApplicationEvent {

	private static final long serialVersionUID = 4954549543L;
	
	public LocaleEventDTO localeEventDTO;
	
	 public LocaleChangeEvent(Object source, LocaleEventDTO localeEventDTO ) {
	 	super(source);
		this.localeEventDTO = localeEventDTO;
	 }

	public LocaleEventDTO getLocaleEventDTO() {
		return localeEventDTO;
	}

	public void setLocaleEventDTO(LocaleEventDTO localeEventDTO) {
		this.localeEventDTO = localeEventDTO;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	 			
}
