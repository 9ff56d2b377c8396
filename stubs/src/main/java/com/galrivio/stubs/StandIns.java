/*
 * Starts, in one JVM beside the program, every stand-in in stubs/ for the servers that can't be had here:
 * the platform's DACQ, AAP, DD and MWC servers, a media server, the SMS provider, the OpenID provider and
 * the SMTP server. Each one says at its top what it stands in for.
 */
package com.galrivio.stubs;

import ch.qos.logback.classic.Level;
import com.galrivio.stubs.mediaserver.MediaServerStandIn;
import com.galrivio.stubs.openid.OpenIdProviderStandIn;
import com.galrivio.stubs.platform.PlatformStandIn;
import com.galrivio.stubs.sms.SmsProviderStandIn;
import com.galrivio.stubs.smtp.SmtpStandIn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Launcher of the stand-ins (scripts/start-stand-ins.sh), run from the repository root, where their data
 * folder stubs/data is. They run until the process is stopped.
 */
public final class StandIns {

	private StandIns() {
	}

	public static void main(String[] args) throws Exception {
		// outside Spring, logback logs everything (each SMTP line, each SockJS frame)
		((ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)).setLevel(Level.INFO);
		PlatformStandIn.startDefault();
		MediaServerStandIn.startDefault();
		SmsProviderStandIn.startDefault();
		OpenIdProviderStandIn.startDefault();
		SmtpStandIn.startDefault();
		Thread.currentThread().join();
	}
}
