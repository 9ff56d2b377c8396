package com.galrivio.bip.components.sms.config;

import com.galrivio.bip.components.sms.errors.BipSmsInvalidAttributeValueException;
import com.galrivio.bip.components.sms.service.IBipSmsService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Hands out the SMS service of a provider: the IBipSmsService bean named after the provider, the
 * case of the name aside.
 */
@Component
public class BipSmsServiceProviderFactory {

	@Autowired
	private ApplicationContext applicationContext;

	public IBipSmsService getService(String provider) throws BipSmsInvalidAttributeValueException {
		if (provider != null) {
			for (Map.Entry<String, IBipSmsService> entry : applicationContext.getBeansOfType(IBipSmsService.class)
					.entrySet()) {
				// The provider is trimmed and compared without case, so " twilio " finds the bean
				// named "TWILIO".
				if (entry.getKey().equalsIgnoreCase(provider.trim())) {
					return entry.getValue();
				}
			}
		}
		// A null provider, or one naming no bean, fails here with the provider as the message
		// argument.
		throw new BipSmsInvalidAttributeValueException("INVALID_SMS_PROVIDER", provider);
	}

}
