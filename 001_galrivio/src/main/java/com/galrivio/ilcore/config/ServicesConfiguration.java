package com.galrivio.ilcore.config;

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
}
