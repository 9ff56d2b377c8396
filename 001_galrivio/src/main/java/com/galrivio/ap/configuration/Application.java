/*
 * Starts the Spring Boot service with an explicit package scan and with the JPA/Hibernate and
 * Cassandra auto-configuration turned off, reading most settings from property files under
 * ./lda-properties. main builds and runs the context and keeps it in a static field that
 * getContext returns to other code. It then, in order, initialises the ApplicationStarter bean,
 * reports startup and starts the reporting application. The class also supplies the task scheduler
 * that runs the @Scheduled jobs.
 */
package com.galrivio.ap.configuration;

import com.galrivio.ap.components.reporting.service.executor.IReportingApplication;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.config.ApplicationErrorListener;
import com.galrivio.ilcore.service.starter.ApplicationStarter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.cassandra.CassandraAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;
import org.springframework.context.annotation.PropertySource;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

/**
 * Each file: path resolves against the process working directory, and because
 * ignoreResourceNotFound is not set, a missing file stops startup.
 */
@SpringBootApplication(exclude = {HibernateJpaAutoConfiguration.class,
        CassandraAutoConfiguration.class})
@EnableScheduling
@ComponentScan(basePackages = {"com.galrivio.il.commons.config", "com.galrivio.ap.services.websocket.server",
        "com.galrivio.ap.services.websocket.client",
        "com.galrivio.ilcore.websocket.server.handler", "com.galrivio.ilcore.websocket.client.handler",
        "com.galrivio.ilcore.websocket.service", "com.galrivio.ilcore.websocket.handler", "com.galrivio.ilcore.config",
        "com.galrivio.ilcore.interceptor", "com.galrivio.il.commons.controller", "com.galrivio.ilcore.controller",
        "com.galrivio.ilcore.batch", "com.galrivio.ap.components.profiler.config", "com.galrivio.ap.components.license",
        "com.galrivio.ilcore.cache", "com.galrivio.ilcore.service", "com.galrivio.ilcore.util", "com.galrivio.ap.services.configuration",
        "com.galrivio.ap.components.ruleEngine", "com.galrivio.ap.components.webservice.rest.client", "com.galrivio.ap.components.broker",
        "com.galrivio.ap.components.reporting", "com.galrivio.bip.components.nodered"},
        excludeFilters = { @ComponentScan.Filter(type = FilterType.REGEX, pattern =
                        {"com.galrivio.il.commons.config.hibernate.*", "com.galrivio.ap.components.loginmodule.*",
                         "com.galrivio.ilcore.util.convertor.hibernate.*"})
        })
@PropertySource( {
        "file:./lda-properties/services_database.properties",
        "file:./lda-properties/services_application.properties",
        "file:./lda-properties/media-api.properties",
        "file:./lda-properties/enterprise_api_parameters.properties",
        "file:./lda-properties/product.properties",
        "classpath:properties/logConfig.properties",
        "classpath:properties/websocket-server-config.properties",
        "file:./lda-properties/mqttClientConfig.properties",
        "file:./lda-properties/feature.uri-mapping.properties",
        "file:./lda-properties/bip-services.properties",
        "file:./lda-properties/sms.properties",
        "file:./lda-properties/email.properties"
})
public class Application implements SchedulingConfigurer {

    private static final Logger LOG = LoggerFactory.getLogger(Application.class);

    private static final String LOG_SUCCESSFUL_STARTUP = "Logistics Diagnostic Analytics Tool, Services Running...";

    // Stays null until run returns in main, so any getContext call made while the context is still
    // starting gets null.
    private static ConfigurableApplicationContext context;


    public static void main(String[] args) throws BaseException {
        SpringApplicationBuilder springApplicationBuilder = new SpringApplicationBuilder(Application.class)
                .listeners(new ApplicationErrorListener());
        // The context must be stored here before the getContext calls below, or they would return
        // null.
        setContext(springApplicationBuilder.run(args));

        ApplicationStarter applicationStarter = getContext().getBean(ApplicationStarter.class);
        // init runs only after the context has fully refreshed, and before the startup message is
        // logged.
        applicationStarter.init();

        if (LOG.isInfoEnabled()) {
            LOG.info(LOG_SUCCESSFUL_STARTUP);
        }

        // Also printed to stdout, so it shows even when info logging is disabled.
        System.out.println(LOG_SUCCESSFUL_STARTUP);

        // The reporting application is started last; an exception from here or from init ends main
        // after the context is already running.
        getContext().getBean(IReportingApplication.class).startApplication();
    }

    public static final ConfigurableApplicationContext getContext() {
        return context;
    }

    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        // Without this, Spring's default scheduler for @Scheduled methods has one thread, so one
        // long job would delay the rest.
        taskRegistrar.setTaskScheduler(taskScheduler());
    }

    @Bean
    public TaskScheduler taskScheduler() {
        ThreadPoolTaskScheduler scheduler = new ThreadPoolTaskScheduler();
        // With five threads, up to five scheduled jobs can run at the same time.
        scheduler.setPoolSize(5);
        return scheduler;
    }

    private static void setContext(ConfigurableApplicationContext ctxt) {
        context = ctxt;
    }

}
