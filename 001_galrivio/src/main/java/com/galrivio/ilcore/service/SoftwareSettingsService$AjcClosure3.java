/*
 * Around-closure whose run calls SoftwareSettingsService.updateSoftwareSettingBody with the state
 * captured at construction: the service, four strings and the JoinPoint, in that order. It ignores
 * the run argument and returns null.
 */
package com.galrivio.ilcore.service;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SoftwareSettingsService$AjcClosure3 extends AroundClosure {

	public SoftwareSettingsService$AjcClosure3(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		SoftwareSettingsService.updateSoftwareSettingBody((SoftwareSettingsService) state[0], (String) state[1],
				(String) state[2],
				(String) state[3],
				(String) state[4],
				(JoinPoint) state[5]);
		return null;
	}
}
