/*
 * A closure that reads six state entries (the service, an ImageServerDTO, a raw List, a DeviceDTO,
 * a String and the JoinPoint) and calls updateDeviceBody with them. Each cast relies on the array
 * order, and run returns null.
 */
package com.galrivio.ilcore.service.image;

import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageServerSettingsService$AjcClosure9 extends AroundClosure {

	public ImageServerSettingsService$AjcClosure9(Object[] state) {
		super(state);
	}
	public Object run(final Object[] ajc$args) {
		final Object[] state = super.state;
		ImageServerSettingsService.updateDeviceBody(
			(ImageServerSettingsService) state[0],
			(ImageServerDTO) state[1],
			(List) state[2],
			(DeviceDTO) state[3],
			(String) state[4],
			(JoinPoint) state[5]
		);
		return null;
	}
}
