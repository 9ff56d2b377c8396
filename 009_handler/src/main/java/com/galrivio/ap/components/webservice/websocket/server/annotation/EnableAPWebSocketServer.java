package com.galrivio.ap.components.webservice.websocket.server.annotation;

import com.galrivio.ap.components.webservice.websocket.server.config.APWebSocketServerConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * Turns on the websocket server; configure it with an
 * {@link com.galrivio.ap.components.webservice.websocket.server.config.IAPWebSocketServerConfigurer} bean.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
@Import(APWebSocketServerConfiguration.class)
public @interface EnableAPWebSocketServer {
}
