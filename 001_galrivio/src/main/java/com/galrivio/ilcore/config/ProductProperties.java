package com.galrivio.ilcore.config;

import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * ProductProperties
 */
@Component
@EnableConfigurationProperties
@ConfigurationProperties(prefix = "product")
public class ProductProperties implements IProductProperties {

    /**
     * Each map holds the entries under product.code., product.version. or product.help. A map
     * stays null when its prefix has no entries.
     */
    private Map<String, String> code;
    private Map<String, String> version;
    private Map<String, String> help;

    /**
     * @param code the code to set
     */
    public void setCode(final Map<String, String> code) {
	this.code = code;
    }

    /**
     * @return the code
     */
    @Override
    public Map<String, String> getCode() {
	// Returns the bound map itself, so a caller's changes are seen by every later reader.
	return code;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(final Map<String, String> version) {
	this.version = version;
    }

    /**
     * @return the version
     */
    @Override
    public Map<String, String> getVersion() {
	return version;
    }



    /**
    * @param help
    *           the help file path to set
    */
    public void setHelp(Map<String, String> help) {
	this.help = help;
    }

    /**
     * @return the help file name
     */
    @Override
    public Map<String, String> getHelp() {
	return help;
    }
}
