/*
 * A closure that passes the service, an ImageServerDTO, two raw Lists and the JoinPoint from state
 * indexes 0 to 4 to an updateDevicesBody overload. It returns null, and the casts depend on that
 * exact array order.
 */
package com.galrivio.ilcore.service.image;

import com.galrivio.il.commons.model.global.config.ImageServerDTO;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageServerSettingsService$AjcClosure7 extends AroundClosure {

	public ImageServerSettingsService$AjcClosure7(Object[] state) {
		super(state);
	}
	public Object run(final Object[] ajc$args) {
		final Object[] state = super.state;
		ImageServerSettingsService.updateDevicesBody(
			(ImageServerSettingsService) state[0],
			(ImageServerDTO) state[1],
			(List) state[2],
			(List) state[3],
			(JoinPoint) state[4]
		);
		return null;
	}
}
