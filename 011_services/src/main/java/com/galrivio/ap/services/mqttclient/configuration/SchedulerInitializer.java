package com.galrivio.ap.services.mqttclient.configuration;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Role;
import org.springframework.scheduling.annotation.ScheduledAnnotationBeanPostProcessor;

/**
 * Initializes the spring annotation scheduler conditionally. The scheduler is
 * enabled only when the heartBeat Data bean is configured.
 *
 */
@Configuration
public class SchedulerInitializer {

	/**
	 * Registers the scheduled annotation processor under Spring's internal
	 * scheduler bean name.
	 *
	 * @return {@link ScheduledAnnotationBeanPostProcessor}
	 */
	@Conditional(SchedulerConditionMatcher.class)
	@Bean(name = "org.springframework.context.annotation.internalScheduledAnnotationProcessor")
	@Role(BeanDefinition.ROLE_INFRASTRUCTURE)
	public ScheduledAnnotationBeanPostProcessor scheduledAnnotationProcessor() {
		// The bean name is the one Spring uses internally for @Scheduled processing. When the
		// condition does not match, no processor is registered and @Scheduled methods never run.
		return new ScheduledAnnotationBeanPostProcessor();
	}
}
