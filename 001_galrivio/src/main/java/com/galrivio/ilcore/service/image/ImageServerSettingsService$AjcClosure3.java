/*
 * A closure whose run method passes the service, the system id, the ImageServerDTO and the
 * JoinPoint from state indexes 0 to 3 to updateDevicesBody. It returns null because that body
 * returns nothing.
 */
package com.galrivio.ilcore.service.image;

import com.galrivio.il.commons.model.global.config.ImageServerDTO;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageServerSettingsService$AjcClosure3 extends AroundClosure {

	public ImageServerSettingsService$AjcClosure3(Object[] state) {
		super(state);
	}
	public Object run(final Object[] ajc$args) {
		final Object[] state = super.state;
		ImageServerSettingsService.updateDevicesBody(
			(ImageServerSettingsService) state[0],
			(String) state[1],
			(ImageServerDTO) state[2],
			(JoinPoint) state[3]
		);
		return null;
	}
}
