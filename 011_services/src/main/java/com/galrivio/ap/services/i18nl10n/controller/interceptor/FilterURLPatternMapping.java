package com.galrivio.ap.services.i18nl10n.controller.interceptor;

import javax.servlet.Filter;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class FilterURLPatternMapping {

	/**
	 * Create filter for locale.
	 * @return filter for locale 
	 */
	@Bean
	public FilterRegistrationBean<Filter> validateLocaleFilter() {

		FilterRegistrationBean<Filter> registrationBean = new FilterRegistrationBean<>();
		registrationBean.setFilter(validateRequestFilter());
		// Only requests under /api/v1/ pass through the locale filter. Other paths reach
		// controllers with the locale parameter exactly as sent.
		registrationBean.addUrlPatterns("/api/v1/*");
		return registrationBean;
		
	}

	/**
	 * Create Locale request filter.
	 * @return locale request filter
	 */
	@Bean
	public Filter validateRequestFilter() {
		
		return new LocaleRequestFilter();
		
	}
	

}
