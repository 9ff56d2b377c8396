/*
 * Runs the rule engine's periodic job on its own scheduler: while the license is valid, each run
 * checks for action events and then composes and sends the pending e-mails and SMS. The delay
 * between runs and the thread name prefix come from ruleEngine.properties.
 */
package com.galrivio.ap.components.ruleEngine.config;

import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.components.ruleEngine.service.IEventTableReadSchedulerService;
import com.galrivio.ap.components.ruleEngine.service.IIntermediateTableService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

/**
 * Scheduler which periodically checks for action events and sends the pending
 * e-mails and SMS, as long as the license is valid.
 * 
 */
@Configuration
@PropertySource("classpath:ruleEngine.properties")
public class EventTableReadSchedulerConfig implements SchedulingConfigurer {

	private static final Logger LOGGER = LoggerFactory.getLogger(EventTableReadSchedulerConfig.class);

	@Autowired
	private IEventTableReadSchedulerService eventTableReadService;
	
	@Value("${ruleEngineModuleComponent.emailSMSExecutor.timer}")
	private long executionTimer;
	
	@Value("${ruleEngineModuleComponent.emailSMSExecutor.threadnameprefix}")
	private String smsEmailThreadName;
	
	@Autowired
	private IIntermediateTableService intermediateTableService;
	
	@Autowired
	private ILicenseService licenseService;
	
	@Override
	public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
		// With a fixed delay, each run starts executionTimer milliseconds after the previous run
		// ends, so runs of this task never overlap.
		taskScheduler().scheduleWithFixedDelay(() -> {
			// The license is checked on every run, not once at startup, so each run acts on the
			// current license state.
			if(licenseService.isValid()) {
				eventTableReadService.checkForActionEvents();
				// Runs after the action event check within the same run, so the two steps never
				// interleave.
				intermediateTableService.composeAndSendEmailSms();
			} else {
				LOGGER.debug("License is not valid");
			}
		}, executionTimer);
	}

	@Bean("ruleEngineTaskScheduler")
	public TaskScheduler taskScheduler() {
		ThreadPoolTaskScheduler threadPoolTaskScheduler = new ThreadPoolTaskScheduler();
		threadPoolTaskScheduler.setThreadNamePrefix(smsEmailThreadName);
		// initialize() creates the underlying executor, and the scheduler cannot schedule tasks
		// until this has been called.
		threadPoolTaskScheduler.initialize();
		return threadPoolTaskScheduler;
	}

}
