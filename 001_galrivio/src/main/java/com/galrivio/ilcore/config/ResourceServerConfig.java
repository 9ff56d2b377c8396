package com.galrivio.ilcore.config;

import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;

import java.time.temporal.ChronoUnit;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.ExpressionUrlAuthorizationConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableResourceServer;
import org.springframework.security.oauth2.config.annotation.web.configuration.ResourceServerConfigurerAdapter;
import org.springframework.security.web.header.writers.HstsHeaderWriter;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.AnyRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;

/**
 * ResourceServer config Class
 * 
 */
@EnableResourceServer
@Configuration
public class ResourceServerConfig extends ResourceServerConfigurerAdapter {
	
	/**
	 * Defaults to false when the property is absent, so the MQTT block in configure is skipped
	 * unless it is set.
	 */
	@Value("${mqtt.enabled:false}")
	private Boolean mqttEnabled;
	
    /**
     * Paths below are relative; configure prefixes most with /fa/api/v1, while LICENSE_URL and
     * LICENSE_UNDO_URL are matched bare and WEBSOCKET_URL is matched both ways.
     */
    private static final String LICENSE_URL = "/config/license";
    private static final String WEBSOCKET_URL = "/websocket/sockjs";
    private static final String I18N_GET_LOCALE_LIST = "/api/i18nl10n/v1/getLocaleList";
    /**
     * A {name:.*} segment is an AntPathMatcher variable whose regex accepts any text within that
     * one path segment, for example /config/facility/f-7/system/aap.
     */
    private static final String AAP_SYSTEM_URL = "/config/facility/{facilityId:.*}/system/aap";
    private static final String AAP_SYSTEMBYID_URL = "/config/facility/{facilityId:.*}/system/aap/{systemId:.*}";
    private static final String AAP_SYSTEM_GROUP_URL = "/config/facility/{facilityId:.*}/system-group/aap";
    private static final String FACILITY_URL = "/config/facility";
    private static final String I18M_GET_LOCALIZEDTEXT_URL = "/localized/message/subcategory/*";
    private static final String LICENSE_INFO_URL = "/config/license/info/product";
    private static final String LICENSE_UNDO_URL = "/config/license/undo";
    private static final String CACHE_SYSTEM_REFRESH = "/config/system/refresh";
    private static final String CACHE_FACILITY_REFRESH = "/config/facility/refresh";
    private static final String CACHE_MEDIASERVER_REFRESH = "/config/media-server/refresh";
    private static final String SYSTEM_EXPORT_URL = "/config/facility/{facilityId:.*}/system/export/{systemId:.*}";
    private static final String SYSTEM_HEARTBEAT_URL = "/facility/{facilityId:.*}/system/{systemId}/health";
    private static final String SYSTEM_GROUP_HEARTBEAT_URL = "/facility/{facilityId:.*}/systemGroup/{systemGroupId}/health";
    private static final String MAXWELL_PARAM_CONFIG = "/config/params/facility/{facilityId:.*}/system/{systemId:.*}";
	private static final String LINKED_SEARCH = "/search/linkedObjects";
    
    private static final String FACILITY_SUMMARY_DATA_STATUS_URL = "/facility/{facilityId:.*}/status/current";
    private static final String FACILITY_DAILY_CHART_DATA_URL = "/facility/{facilityId:.*}/statistics/readrate/daily";
    private static final String FACILITY_HOURLY_CHART_DATA_URL = "/facility/{facilityId:.*}/statistics/readrate/hourly";
    private static final String SEARCH_EXPORT = "/search/export";
    private static final String SEACRH_EXECUTE = "/search/execute";
	private static final String SEACRH_EXECUTE_WITH_TIMEFRAME ="/search/execute-with-timeframe";
    private static final String NORCA_API_ROOT = "/facility/{facilityId:.*}/norcaSummary";
    
    
    @Override
    public void configure(HttpSecurity http) throws Exception {
    	String guestEnabled = ApLoginUtility.getSettingValueByKey("isGuestEnabled", "false");
    	// CSRF is disabled and CORS enabled before authorization rules are collected; this same
    	// registry receives every matcher added below.
    	ExpressionUrlAuthorizationConfigurer<HttpSecurity>.ExpressionInterceptUrlRegistry registry =  http.cors().and().csrf().disable().authorizeRequests();
        configureHSTSForResponses(http);
    	
        // Only a non-empty value other than true, compared case-insensitively by Boolean.valueOf,
        // takes this branch: "false" or "no" opens just the listed read-only paths, while "" or
        // "TRUE" falls to the else branch, which opens nearly every GET.
        if (!StringUtils.isEmpty(guestEnabled) && !Boolean.valueOf(guestEnabled)) {
        	registry
			        .antMatchers(HttpMethod.GET, "/fa/api/v1" + AAP_SYSTEM_URL).permitAll()
			        .antMatchers(HttpMethod.GET, "/fa/api/v1" + AAP_SYSTEMBYID_URL).permitAll()
			        .antMatchers(HttpMethod.GET, "/fa/api/v1" + AAP_SYSTEM_GROUP_URL).permitAll()
			        .antMatchers(HttpMethod.GET, "/fa/api/v1" + FACILITY_URL).permitAll()
			        .antMatchers(HttpMethod.GET, "/fa/api/v1" + I18N_GET_LOCALE_LIST).permitAll()
			        .antMatchers(HttpMethod.GET, "/fa/api/v1" + I18M_GET_LOCALIZEDTEXT_URL).permitAll()
			        .antMatchers(HttpMethod.GET, "/fa/api/v1" + WEBSOCKET_URL).permitAll()
			        .antMatchers(HttpMethod.GET, WEBSOCKET_URL).permitAll()
			        .antMatchers(HttpMethod.GET, "/fa/api/v1" + LICENSE_INFO_URL).permitAll()
			        .antMatchers(HttpMethod.GET, "/fa/api/v1" + CACHE_SYSTEM_REFRESH).permitAll()
			        .antMatchers(HttpMethod.GET, "/fa/api/v1" + CACHE_FACILITY_REFRESH).permitAll()
			        .antMatchers(HttpMethod.GET, "/fa/api/v1" + CACHE_MEDIASERVER_REFRESH).permitAll()
			        .antMatchers(HttpMethod.GET, "/api/v1/settings").permitAll()
					.antMatchers(HttpMethod.GET, "/api/v1/settings/auth/provider").permitAll()
					.antMatchers(HttpMethod.GET, "/api/v1/privilege/all").permitAll()
					.antMatchers(HttpMethod.GET, "/api/v1/preferences/global").permitAll()
					 .antMatchers(HttpMethod.GET, "/fa/api/v1"+NORCA_API_ROOT+"/**").permitAll();
		} else {
        	registry
			        .antMatchers(HttpMethod.POST, "/fa/api/v1" + SYSTEM_EXPORT_URL).authenticated()
			        .antMatchers("/fa/api/v1" + MAXWELL_PARAM_CONFIG).authenticated()
			        .antMatchers(HttpMethod.GET, "/fa/api/v1/**").permitAll()
					.antMatchers(HttpMethod.GET, "/api/v1/**").permitAll()
			        .antMatchers(HttpMethod.POST, "/fa/api/v1" + SYSTEM_HEARTBEAT_URL).permitAll()
			        .antMatchers(HttpMethod.POST, "/fa/api/v1" + SYSTEM_GROUP_HEARTBEAT_URL).permitAll()
			        .antMatchers(HttpMethod.POST, "/fa/api/v1"+SEACRH_EXECUTE).permitAll()
			        .antMatchers(HttpMethod.POST, "/fa/api/v1"+SEACRH_EXECUTE_WITH_TIMEFRAME).permitAll()
					.antMatchers(HttpMethod.POST, "/fa/api/v1" + LINKED_SEARCH).permitAll();
		}
        
		if (mqttEnabled) {
			registry.antMatchers(HttpMethod.GET, "/fa/api/v1" + FACILITY_SUMMARY_DATA_STATUS_URL).permitAll()
					.antMatchers(HttpMethod.GET, "/fa/api/v1" + FACILITY_DAILY_CHART_DATA_URL).permitAll()
					.antMatchers(HttpMethod.GET, "/fa/api/v1" + FACILITY_HOURLY_CHART_DATA_URL).permitAll()
					.antMatchers(HttpMethod.POST, "/fa/api/v1"+SEACRH_EXECUTE).permitAll()
					.antMatchers(HttpMethod.POST, "/fa/api/v1"+SEACRH_EXECUTE_WITH_TIMEFRAME).permitAll()
					.antMatchers(HttpMethod.POST,"/fa/api/v1"+SEARCH_EXPORT).permitAll();
		}

	        // Added last in both modes, so these rules apply only to requests no earlier rule
	        // matched; the final two catch-alls demand authentication for any remaining method
	        // under /fa/api/v1 and /api/v1, and must stay at the end or they would shadow every
	        // rule after them.
	        registry
	        .antMatchers(HttpMethod.POST, "/api/v1/token").permitAll()
	        .antMatchers(HttpMethod.GET, "/fa/api/v1/config/controlbox").permitAll()
	        .antMatchers(HttpMethod.PUT, "/fa/api/v1/controlboxobject/save").permitAll()
	        .antMatchers(HttpMethod.PUT, "/fa/api/v1/config/image-server/sync").permitAll()
	        .antMatchers(HttpMethod.PUT, "/fa/api/v1/config/facility/{facilityId:.*}/postshifts").permitAll()
	        .antMatchers(HttpMethod.POST, LICENSE_URL).authenticated()
	        .antMatchers(HttpMethod.PUT, LICENSE_UNDO_URL).authenticated()
	        .antMatchers("/fa/api/v1/**").authenticated()
	        .antMatchers("/api/v1/**").authenticated();
        
    }


    /**
     * Configures HTTP Strict Transport Security (HSTS) for responses.
     * 
     * @param httpSecurity
     * @throws Exception
     */
    private void configureHSTSForResponses(HttpSecurity httpSecurity) throws Exception {

        // AnyRequestMatcher makes the HSTS header go out on every request rather than only on
        // secure ones; ChronoUnit.YEARS is 365.2425 days, giving a max-age of 31,556,952 seconds.
        httpSecurity.headers().httpStrictTransportSecurity()
                .requestMatcher(AnyRequestMatcher.INSTANCE)
                .maxAgeInSeconds(ChronoUnit.YEARS.getDuration().getSeconds());

    	RequestMatcher reportingRequestMatcher = new AntPathRequestMatcher("/api/v1/report", HttpMethod.GET.toString());
        // This writer applies only to GET /api/v1/report; a max-age of 0 tells browsers to drop
        // any stored HSTS policy for the host, and the true argument sets includeSubDomains.
        httpSecurity.headers().addHeaderWriter(new HstsHeaderWriter(reportingRequestMatcher, 0, true)); // Turn off HSTS Header on /report API

        
    }
    
}
