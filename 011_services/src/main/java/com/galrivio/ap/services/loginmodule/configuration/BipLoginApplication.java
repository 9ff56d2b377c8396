/*
 * Adds the components login-module package to Spring's component scan so its beans are registered
 * in this context.
 */
package com.galrivio.ap.services.loginmodule.configuration;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@ComponentScan(basePackages = { "com.galrivio.ap.components.loginmodule" })
@Configuration
public class BipLoginApplication {

}
