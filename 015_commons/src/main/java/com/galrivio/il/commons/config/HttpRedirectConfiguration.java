/*
 * Builds the embedded Tomcat factory, taking an HTTPS or a plain HTTP path depending on whether a
 * KeyStore bean exists. With a keystore, the default connector becomes the TLS connector on the
 * HTTPS port, and a second HTTP connector is added; that connector redirects to the HTTPS port
 * when http.enabled is false. Without a keystore, the default connector serves plain HTTP with
 * compression. When http.enabled is false, the factory also requires CONFIDENTIAL transport on
 * every path.
 */
package com.galrivio.il.commons.config;

import com.galrivio.il.commons.util.CommonUtils;

import java.io.File;
import java.security.KeyStore;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Connector;
import org.apache.commons.lang3.StringUtils;
import org.apache.coyote.http11.Http11NioProtocol;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.boot.web.servlet.server.ServletWebServerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class HttpRedirectConfiguration {
    @Value("${http.server.port}")
    private int httpServerPort;

    @Value("${https.server.port}")
    private int httpsServerPort;

    @Value("${https.server.ssl.key-store}")
    private String keyStoreFileName;

    @Value("${https.server.ssl.key-store-password}")
    private String keyStorePassword;

    @Value("${https.server.ssl.keyStoreType}")
    private String keyStoreType;

    @Value("${https.server.ssl.keyAlias}")
    private String keyAlias;

    @Value("${http.enabled}")
    private boolean httpEnabled;

    /**
     * This stays null when no KeyStore bean exists, which selects the plain HTTP branch below and
     * makes isCertificateValid return false.
     */
    @Autowired(required = false)
    private KeyStore keyStore;

    @Value("${server.compression.enabled:true}")
    private boolean enableCompression;

    /**
     * This is empty by default. An empty value makes addCompression append application/json to
     * Tomcat's own compressible list rather than replace the list.
     */
    @Value("${server.compression.mime-types:}")
    private String mimeTypes;

    @Value("${server.compression.min-response-size:512}")
    private int minSize;

    @Value("${https.server.ssl.enabled-protocols:TLSv1,TLSv1.1,TLSv1.2,TLSv1.3}")
    private String sslEnabledProtocols;

    @Bean
    public ServletWebServerFactory servletContainer() {
        TomcatServletWebServerFactory tomcat = getTomcatServletWebServerFactory();
        if (keyStore != null) {
            tomcat.addConnectorCustomizers(httpsCon -> {
                httpsCon.setPort(httpsServerPort);
                // The TLS settings apply only when the default connector uses the NIO HTTP/1.1
                // handler; otherwise only the port changes.
                if (httpsCon.getProtocolHandler() instanceof Http11NioProtocol) {
                    Http11NioProtocol proto = (Http11NioProtocol) httpsCon.getProtocolHandler();
                    proto.setSSLEnabled(true);
                    httpsCon.setScheme("https");
                    httpsCon.setSecure(true);
                    // The keystore path is the working directory plus the configured name. For
                    // example, keystore.p12 resolves inside the directory the service was started
                    // from.
                    proto.setKeystoreFile(System.getProperty("user.dir") + File.separator + keyStoreFileName);
                    // The configured password passes through CommonUtils.rsaDecrypt before Tomcat
                    // gets it, so the property must hold the form that method accepts.
                    proto.setKeystorePass(CommonUtils.rsaDecrypt(keyStorePassword));
                    proto.setKeystoreType(keyStoreType);
                    proto.setKeyAlias(keyAlias);
                    proto.setSslEnabledProtocols(sslEnabledProtocols);
                }
            });
            tomcat.addAdditionalTomcatConnectors(initiateHttpConnector());
        } else {
            tomcat.addConnectorCustomizers(httpCon -> {
                httpCon.setPort(httpServerPort);
                httpCon.setScheme("http");
                httpCon.setSecure(false);
                addCompression(httpCon);
            });
        }
        return tomcat;
    }

    private TomcatServletWebServerFactory getTomcatServletWebServerFactory() {
        if (httpEnabled) {
            return new TomcatServletWebServerFactory();
        }
        return new TomcatServletWebServerFactory() {
            @Override
            protected void postProcessContext(Context context) {
                SecurityConstraint securityConstraint = new SecurityConstraint();
                securityConstraint.setUserConstraint("CONFIDENTIAL");
                SecurityCollection collection = new SecurityCollection();
                collection.addPattern("/*");
                securityConstraint.addCollection(collection);
                context.addConstraint(securityConstraint);
            }
        };
    }

    private Connector initiateHttpConnector() {
        Connector httpCon = new Connector(Http11NioProtocol.class.getCanonicalName());
        httpCon.setScheme("http");
        httpCon.setPort(httpServerPort);
        httpCon.setSecure(false);
        addCompression(httpCon);
        // The redirect port is set only when HTTP is disabled. With http.enabled true, the HTTP
        // connector serves requests directly alongside HTTPS.
        if (!httpEnabled) {
            httpCon.setRedirectPort(httpsServerPort);
        }
        return httpCon;
    }

    /**
     * Exposes whether the keystore bean was present, so other beans can tell whether the HTTPS
     * connector was configured.
     */
    @Bean(name = "isCertificateValid")
    public boolean isCertificateValid() {
        return keyStore != null;
    }

    private void addCompression(Connector httpCon) {
        if (this.enableCompression && httpCon.getProtocolHandler() instanceof Http11NioProtocol) {
            Http11NioProtocol proto = (Http11NioProtocol) httpCon.getProtocolHandler();
            proto.setCompression("on");
            if (!StringUtils.isEmpty(this.mimeTypes)) {
                proto.setCompressibleMimeType(this.mimeTypes);
            } else {
                String baseMimeTypes = proto.getCompressibleMimeType();
                // For example, a default list of text/html,text/xml becomes
                // text/html,text/xml,application/json.
                String mimeTypesWithJson = baseMimeTypes + ",application/json";
                proto.setCompressibleMimeType(mimeTypesWithJson);
            }
            proto.setCompressionMinSize(this.minSize);
        }
    }

}
