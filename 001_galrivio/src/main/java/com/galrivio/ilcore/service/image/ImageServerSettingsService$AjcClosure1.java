/*
 * A closure whose run method reads the service instance, the ImageServerDTO and the JoinPoint from
 * state indexes 0 to 2. It passes them to the static updatePortsBody and returns that method's
 * result.
 */
package com.galrivio.ilcore.service.image;

import com.galrivio.il.commons.model.global.config.ImageServerDTO;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageServerSettingsService$AjcClosure1 extends AroundClosure {

	public ImageServerSettingsService$AjcClosure1(Object[] state) {
		super(state);
	}
	public Object run(final Object[] ajc$args) {
		final Object[] state = super.state;
		return ImageServerSettingsService.updatePortsBody(
			(ImageServerSettingsService) state[0],
			(ImageServerDTO) state[1],
			(JoinPoint) state[2]
		);
	}
}
