/*
 * Declares one operation that sends the SMS described by a BipSmsObject and reports success as a
 * boolean.
 */
package com.galrivio.ap.services.sms.controller.service;

import com.galrivio.bip.components.sms.object.BipSmsObject;

import java.io.IOException;

import javax.naming.directory.InvalidAttributesException;

public interface IBipSickSmsService {
	
	public boolean sendSms(BipSmsObject bipSmsObject) throws IOException, InvalidAttributesException, Exception;

}
