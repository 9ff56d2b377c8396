package com.galrivio.ap.services.filemanager.configuration;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Class to configure file manager application
 */
@ComponentScan(value = "com.galrivio.ap.components.filemanager")
@Configuration
public class BipFileManagerApplication {}
