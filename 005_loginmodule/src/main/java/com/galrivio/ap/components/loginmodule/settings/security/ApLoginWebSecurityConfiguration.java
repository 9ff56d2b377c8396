package com.galrivio.ap.components.loginmodule.settings.security;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpMethod;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;

/**
 * Web security of the login module. It exposes the authentication manager, which the token
 * endpoint uses and which the providers of the configured auth provider (db, LDAP) feed; the
 * REST resources themselves are secured by the resource server configuration.
 */
@Configuration
@EnableWebSecurity
public class ApLoginWebSecurityConfiguration extends WebSecurityConfigurerAdapter {

	/**
	 * Published as a bean under this name so other configuration can inject the manager built
	 * here.
	 */
	@Override
	@Bean(name = "authenticationManagerBean")
	public AuthenticationManager authenticationManagerBean() throws Exception {
		return super.authenticationManagerBean();
	}

	@Override
	public void configure(WebSecurity web) {
		// CORS pre-flight requests carry no token
		web.ignoring().antMatchers(HttpMethod.OPTIONS, "/**");
	}

	/**
	 * With CSRF off, POSTs to /oauth/token need no CSRF token. Only the two patterns have rules
	 * here, and other paths get none from this class.
	 */
	@Override
	protected void configure(HttpSecurity http) throws Exception {
		// @formatter:off
		http.csrf().disable()
				.authorizeRequests()
					.antMatchers("/oauth/token").permitAll()
					.antMatchers("/api/**").authenticated();
		// @formatter:on
	}

}
