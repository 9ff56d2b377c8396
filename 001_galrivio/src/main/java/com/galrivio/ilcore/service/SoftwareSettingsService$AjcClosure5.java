/*
 * Around-closure whose run calls SoftwareSettingsService.undoSoftwareSettingBody with the state
 * captured at construction: the service, three strings and the JoinPoint. It ignores the run
 * argument and returns null.
 */
package com.galrivio.ilcore.service;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SoftwareSettingsService$AjcClosure5 extends AroundClosure {

	public SoftwareSettingsService$AjcClosure5(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		SoftwareSettingsService.undoSoftwareSettingBody((SoftwareSettingsService) state[0], (String) state[1],
				(String) state[2],
				(String) state[3], (JoinPoint) state[4]);
		return null;
	}
}
