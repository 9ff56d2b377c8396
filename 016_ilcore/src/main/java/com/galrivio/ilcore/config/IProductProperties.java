/*
 * Contract for three string-to-string maps (code, version and help), each with its own setter and
 * getter.
 */
package com.galrivio.ilcore.config;

import java.util.Map;

public interface IProductProperties {

    public void setCode(Map<String, String> code);
    public Map<String, String> getCode();

    public void setVersion(Map<String, String> version);
    public Map<String, String> getVersion();

    public void setHelp(Map<String, String> help);
    public Map<String, String> getHelp();
}
