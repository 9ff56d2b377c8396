package com.galrivio.ap.services.i18nl10n.configuration;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the beans found under com.galrivio.bip.components.i18nl10n, a package outside com.galrivio.ap.
 */
@Configuration
@ComponentScan(basePackages = "com.galrivio.bip.components.i18nl10n")
public class BipApI18nl10nApplication {

}
