/*
 * A closure that casts state indexes 0 to 4 to the service, ISystemConfig, DeviceDTO, system id
 * and JoinPoint and calls the matching updateDevicesBody overload. The state array must hold
 * values in exactly this order, and run returns null.
 */
package com.galrivio.ilcore.service.image;

import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.DeviceDTO;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageServerSettingsService$AjcClosure5 extends AroundClosure {

	public ImageServerSettingsService$AjcClosure5(Object[] state) {
		super(state);
	}
	public Object run(final Object[] ajc$args) {
		final Object[] state = super.state;
		ImageServerSettingsService.updateDevicesBody(
			(ImageServerSettingsService) state[0],
			(ISystemConfig) state[1],
			(DeviceDTO) state[2],
			(String) state[3],
			(JoinPoint) state[4]
		);
		return null;
	}
}
