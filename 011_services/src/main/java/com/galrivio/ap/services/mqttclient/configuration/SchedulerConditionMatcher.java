/*
 * Spring condition that matches only when the bean factory returns a bean named
 * heartBeatMessageData. A missing definition is logged and gives false instead of an exception.
 */
package com.galrivio.ap.services.mqttclient.configuration;

import com.galrivio.ap.services.mqttclient.dto.HeartBeatMessageData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * Condition that matches only when the heartBeatMessageData bean is available in the bean factory.
 */
public class SchedulerConditionMatcher implements Condition {

	private static final Logger log = LoggerFactory.getLogger(HeartBeatScheduler.class);

	/**
	 * Other exceptions from getBean are not caught and pass through to the caller.
	 */
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
		HeartBeatMessageData heartBeatMessageData = null;
		try {
			heartBeatMessageData = (HeartBeatMessageData) context.getBeanFactory()
			        .getBean("heartBeatMessageData");
		} catch (NoSuchBeanDefinitionException ex) {
			log.error(ex.getMessage());
		}
		return (heartBeatMessageData != null);
	}

}
