package com.galrivio.ap.components.loginmodule.settings.security;

import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginBadCredentialsException;

import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Primary;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.security.oauth2.client.filter.OAuth2ClientContextFilter;
import org.springframework.security.oauth2.common.exceptions.OAuth2Exception;
import org.springframework.security.oauth2.config.annotation.configurers.ClientDetailsServiceConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configuration.AuthorizationServerConfigurerAdapter;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableAuthorizationServer;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableResourceServer;
import org.springframework.security.oauth2.config.annotation.web.configuration.ResourceServerConfigurerAdapter;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerEndpointsConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerSecurityConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configurers.ResourceServerSecurityConfigurer;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.token.AuthorizationServerTokenServices;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;
import org.springframework.security.web.authentication.preauth.AbstractPreAuthenticatedProcessingFilter;

@Configuration
@EnableJpaRepositories
public class ApLoginOAuth2ServerConfiguration {


    /**
     * Spring's OAuth2 authentication checks this id: a token whose resource-id list is non-empty
     * but lacks "restservice" is rejected.
     */
    private static final String RESOURCE_ID = "restservice";


    @Configuration
    @EnableResourceServer
    protected static class ResourceServerConfiguration extends ResourceServerConfigurerAdapter {

        /**
         * When set without allowFramingAll, pages may be framed only by the same origin. Defaults
         * to false.
         */
        @Value("${http_security_origin_xframes:false}")
        private boolean allowFraming;

        /**
         * When set, frame options are switched off completely and allowFraming is ignored.
         * Defaults to false.
         */
        @Value("${http_security_origin_xframes_all:false}")
        private boolean allowFramingAll;
        @Autowired
        private TokenStore tokenStore;
        @Autowired
        @Qualifier("loginModuleComponentDataSource")
        private DataSource loginModuleComponentDataSource;

        @Lazy
        @Autowired
        private OAuth2RestTemplate restTemplate;

        @Override
        public void configure(ResourceServerSecurityConfigurer resources) {
            // @formatter:off
            resources.resourceId(RESOURCE_ID).tokenStore(tokenStore);
            // @formatter:on
        }

        /**
         * The filter is bound to "/sickplatform" and reads the login-module data source. On
         * failure it redirects to "/". configure(HttpSecurity) calls this method, and the
         * configuration proxy makes that call return the same container-managed instance.
         */
        @Bean
        public OpenIdConnectFilter openIdFiler() {
            OpenIdConnectFilter filter = new OpenIdConnectFilter("/sickplatform",
                    loginModuleComponentDataSource);
            filter.setRestTemplate(restTemplate);
            filter.setAuthenticationFailureHandler(new SimpleUrlAuthenticationFailureHandler("/"));
            return filter;
        }

        /**
         * Frame-option outcomes: allowFramingAll=true disables the header whatever allowFraming
         * is. allowFraming=true alone gives SAMEORIGIN. Both false leaves Spring Security's
         * default DENY.
         */
        @Override
        public void configure(HttpSecurity http) throws Exception {
            // @formatter:off
            if (!allowFramingAll && allowFraming) {
                http.headers().frameOptions().sameOrigin();
            } else if (allowFramingAll) {
                http.headers().frameOptions().disable();
            }

            http.cors().and()
                    .csrf()
                    .disable()
                    .addFilterAfter(new OAuth2ClientContextFilter(), AbstractPreAuthenticatedProcessingFilter.class)
                    .addFilterAfter(openIdFiler(), OAuth2ClientContextFilter.class)
                    .authorizeRequests()
                        .antMatchers(HttpMethod.GET, "/api/v1/allruletypes").permitAll()
                        .antMatchers(HttpMethod.GET, "/api/v1/getrules").permitAll()
                        .antMatchers(HttpMethod.GET, "/api/v1/refresh/rules").permitAll()
                        .antMatchers(HttpMethod.GET, "/api/v1/privilege/all").permitAll()
                        .antMatchers(HttpMethod.GET, "/api/v1/preferences/global").permitAll()
                        .antMatchers(HttpMethod.GET, "/api/v1/settings").permitAll()
                        .antMatchers(HttpMethod.POST, "/api/v1/log").permitAll()
                        .antMatchers(HttpMethod.GET, "/api/i18nl10n/v1/retrieveMessage").permitAll()
                        .antMatchers(HttpMethod.GET, "/api/i18nl10n/v1/retrieveMessages").permitAll()
                        .antMatchers(HttpMethod.GET, "/api/v1/settings/timezones").permitAll()
                        .antMatchers(HttpMethod.POST, "/api/v1/token").permitAll()
                        .antMatchers(HttpMethod.GET, "/api/v1/global/configuration").permitAll()
                        .antMatchers(HttpMethod.GET, "/api/v1/settings/auth/provider").permitAll()
                        .antMatchers(HttpMethod.GET, "/api/v1/serverdatetime").permitAll()
                        .antMatchers("/api/**").authenticated();
            // @formatter:on
        }
    }

    /**
     * Authorization server: tokens are built by customTokenService and users are authenticated by
     * the "authenticationManagerBean" manager. Client registrations are read over JDBC from the
     * same login-module data source.
     */
    @Configuration
    @EnableAuthorizationServer
    protected static class AuthorizationServerConfiguration extends AuthorizationServerConfigurerAdapter {

        @Autowired
        private JwtAccessTokenConverter jwtAccessTokenConverter;
        @Autowired
        private TokenStore tokenStore;
        @Autowired
        @Qualifier("authenticationManagerBean")
        private AuthenticationManager authenticationManager;
        @Autowired
        IApLoginCustomUserDetailsService userDetailsService;
        @Autowired
        @Qualifier("loginModuleComponentDataSource")
        private DataSource loginModuleComponentDataSource;

        @Autowired
        private LDAPUserDetailsMapper ldapUserDetailsMapper;
        @Autowired
        @Qualifier("customTokenService")
        @Lazy
        private AuthorizationServerTokenServices customTokenService;

        @Bean
        @org.springframework.context.annotation.Primary
        @Qualifier("customTokenService")
        public AuthorizationServerTokenServices customTokenService() {
            ApLoginCustomTokenService cts = new ApLoginCustomTokenService();
            cts.setTokenStore(tokenStore);
            cts.setSupportRefreshToken(true);
            cts.setReuseRefreshToken(false);
            // Called through the configuration proxy, so this returns the clientDetailsService
            // bean instead of building a second instance.
            cts.setClientDetailsService(clientDetailsService());
            cts.setAuthenticationManager(authenticationManager);
            cts.setTokenEnhancer(jwtAccessTokenConverter);
            return cts;
        }

        /**
         * Client details for the token service come from the login-module data source, the same
         * source that configure(ClientDetailsServiceConfigurer) registers.
         */
        @Bean
        public ApLoginCustomClientDetailsService clientDetailsService() {
            return new ApLoginCustomClientDetailsService(loginModuleComponentDataSource);
        }


        @Override
        public void configure(AuthorizationServerEndpointsConfigurer endpoints) throws Exception {
            // @formatter:off

            endpoints
                    .authenticationManager(authenticationManager)
                    .tokenServices(customTokenService)
                    .userDetailsService(userDetailsService).exceptionTranslator(exception -> {
                        // Each OAuth2Exception (for example a failed password grant) first goes to
                        // the LDAP mapper for the stored-user update. The reply then keeps the
                        // exception's own HTTP code, such as 400 for invalid_grant, with its
                        // message wrapped in ApLoginBadCredentialsException.
                        if(exception instanceof OAuth2Exception){
                            OAuth2Exception oAuth2Exception = (OAuth2Exception) exception;
                             ldapUserDetailsMapper.updateLdapUserInDBOnAuthenticationFailure(oAuth2Exception);
                        return ResponseEntity
                                .status(oAuth2Exception.getHttpErrorCode())
                                .body(new ApLoginBadCredentialsException(oAuth2Exception.getMessage()));
                        }
                        // Exceptions that are not OAuth2Exceptions are rethrown unchanged and left
                        // to the framework's default handling.
                        throw exception;
                    });

            // @formatter:on
        }

        @Override
        public void configure(ClientDetailsServiceConfigurer clients) throws Exception {
            // @formatter:off
            clients.jdbc(loginModuleComponentDataSource);
            // @formatter:on
        }

        /**
         * The token-key endpoint is open to everyone, while check_token requires an authenticated
         * caller.
         */
        @Override
        public void configure(AuthorizationServerSecurityConfigurer oauthServer) throws Exception {
            // @formatter:off
            oauthServer.tokenKeyAccess("permitAll()").checkTokenAccess("isAuthenticated()");

            // @formatter:on
        }
    }

    /**
     * Used as the access-token converter inside the primary JwtAccessTokenConverter. Spring's
     * OAuth2AuthenticationManager copies the details set here into OAuth2AuthenticationDetails'
     * decoded details. That is where buildRequestObject reads LOGINSOURCE and DEPLOYMENTID.
     */
    @Configuration
    public static class JwtConverter extends JwtAccessTokenConverter {
        @Override
        public OAuth2Authentication extractAuthentication(Map<String, ?> map) {
            OAuth2Authentication auth = super.extractAuthentication(map);
            // Stores the full decoded claim map as details, so custom claims beyond the standard
            // ones stay reachable after extraction.
            auth.setDetails(map);
            return auth;
        }

        @Bean
        @org.springframework.context.annotation.Primary
        public JwtAccessTokenConverter createJwtAccessTokenConverter() {
            JwtAccessTokenConverter converter = new JwtAccessTokenConverter();
            // The outer converter handles JWT encoding and decoding, and it passes
            // claim-to-authentication extraction to a new JwtConverter, whose override attaches
            // the claim map.
            converter.setAccessTokenConverter(new JwtConverter());
            return converter;
        }
    }

}
