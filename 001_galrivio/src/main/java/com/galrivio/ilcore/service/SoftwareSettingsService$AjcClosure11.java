/*
 * Around-closure whose run calls
 * SoftwareSettingsService.updateDataAcquisitionAndControlLogConfigBody with the captured state:
 * the service, two strings and the JoinPoint. It ignores the run argument and returns null.
 */
package com.galrivio.ilcore.service;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SoftwareSettingsService$AjcClosure11 extends AroundClosure {

	public SoftwareSettingsService$AjcClosure11(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		SoftwareSettingsService.updateDataAcquisitionAndControlLogConfigBody((SoftwareSettingsService) state[0], (String) state[1], (String) state[2],
				(JoinPoint) state[3]);
		return null;
	}
}
