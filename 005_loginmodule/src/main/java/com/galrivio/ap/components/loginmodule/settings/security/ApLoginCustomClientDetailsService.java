/*
 * Serves OAuth2 client registrations from a database through Spring's JdbcClientDetailsService,
 * which reads the data source handed to the constructor, so whoever builds this object chooses the
 * database.
 */
package com.galrivio.ap.components.loginmodule.settings.security;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.oauth2.provider.client.JdbcClientDetailsService;

public class ApLoginCustomClientDetailsService extends JdbcClientDetailsService {


    @Autowired
    @Qualifier("loginModuleComponentDataSource")
    private  DataSource loginModuleComponentDataSource;
	
	public ApLoginCustomClientDetailsService(DataSource oauthDataSource) {
		super(oauthDataSource);
		
	}

}
