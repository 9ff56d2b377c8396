/*
 * Supplies the OAuth2 TokenStore bean that both the resource server and the authorization server
 * configurations inject. Tokens are kept through JDBC on the data source qualified as
 * loginModuleComponentDataSource. A separately defined AuthenticationKeyGenerator computes the key
 * under which each authentication's token is stored and looked up.
 */
package com.galrivio.ap.components.loginmodule.settings.security;

import com.galrivio.ap.components.loginmodule.repository.IApLoginUserProfileRepository;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.oauth2.provider.token.AuthenticationKeyGenerator;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.security.oauth2.provider.token.store.JdbcTokenStore;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
public class ApLoginDatabaseConfig {
    private final IApLoginUserProfileRepository userRepository;

    public ApLoginDatabaseConfig(IApLoginUserProfileRepository userRepository) {
        this.userRepository = userRepository;
    }

    @Autowired
    @Qualifier("loginModuleComponentDataSource")
    private DataSource loginModuleComponentDataSource;

    @Autowired
    AuthenticationKeyGenerator authenticationKeyGenerator;

    @Bean
    public TokenStore tokenStore() {
        // Token rows are read and written through the qualified login-module data source, so every
        // token issued or checked uses that one database.
        JdbcTokenStore jdbcTokenStore = new JdbcTokenStore(loginModuleComponentDataSource);
        // Replaces JdbcTokenStore's default key generator. The store derives each authentication's
        // key from it to decide whether an existing access token is reused or a new one is issued.
        jdbcTokenStore.setAuthenticationKeyGenerator(authenticationKeyGenerator);
        return jdbcTokenStore;

    }
}
