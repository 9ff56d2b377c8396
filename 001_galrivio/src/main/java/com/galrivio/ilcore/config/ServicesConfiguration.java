package com.galrivio.ilcore.config;

import com.galrivio.ap.components.webservice.websocket.client.core.APWebSocketClient;
import com.galrivio.il.commons.objects.ObjectData;

import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.PriorityBlockingQueue;

import org.codehaus.jackson.map.ObjectMapper;
import org.modelmapper.ModelMapper;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.ComponentScans;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;

/**
 * Services Context config.
 */
@Configuration
@ComponentScans({ @ComponentScan(basePackages = { "com.galrivio.il.commons", "com.galrivio.ilcore" }, 
            excludeFilters = { @ComponentScan.Filter(type = FilterType.REGEX, pattern = { "com.galrivio.ilcore.dao.hibernate.*","com.galrivio.ilcore.util.convertor.hibernate.*", "com.galrivio.ilcore.dao.service.hibernate.*",
            											"com.galrivio.ilcore.dao.entity.hibernate.*", "com.galrivio.il.commons.dao.hibernate.*", "com.galrivio.il.commons.dao.entity.hibernate.*" ,
            												"com.galrivio.il.commons.dao.entity.config.hibernate.*", "com.galrivio.il.commons.config.hibernate.*" }) }),
        @ComponentScan(basePackageClasses = ServicesConfiguration.class) })
public class ServicesConfiguration {

    /**
     * Number of UI websocket sessions subscribed to each system or group, shared by the websocket
     * server and client handlers.
     */
    @Bean
    public ConcurrentMap<String, Integer> systemToUIWebSocketSessionCount() {
        // ConcurrentHashMap rejects null keys and values, so a system or group id is needed before
        // a count can be stored.
        return new ConcurrentHashMap<>();
    }

    /**
     * Open websocket client to the data acquisition server for each system or group.
     */
    @Bean
    @SuppressWarnings("rawtypes")
    public ConcurrentMap<String, APWebSocketClient> systemToDacqWebSocketClientMap() {
        // Same rule as the count map: a null id or client cannot be stored.
        return new ConcurrentHashMap<>();
    }

    /**
     * Objects received from the data acquisition server, waiting to be published to the UI
     * websocket sessions, the earliest scanned first.
     */
    @Bean
    public PriorityBlockingQueue<ObjectData> objectQueue() {
        // The capacity of 11 only sizes the first array, and the queue grows without bound. A null
        // scan time sorts after every real time. Objects with equal scan times come out in no
        // fixed order.
        return new PriorityBlockingQueue<>(11, Comparator.comparing(ObjectData::getObjectScanTime,
                Comparator.nullsLast(Comparator.naturalOrder())));
    }

    /**
     * The mapper that the convertors copy entities and DTOs with.
     */
    @Bean
    public ModelMapper modelMapper() {
        return new ModelMapper();
    }

    /**
     * The Jackson 1 mapper that the object and heartbeat DTO services read JSON with.
     */
    @Bean
    public ObjectMapper codehausObjectMapper() {
        return new ObjectMapper();
    }
}
