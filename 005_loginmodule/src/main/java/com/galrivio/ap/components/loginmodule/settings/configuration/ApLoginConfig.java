/*
 * After the repository is injected at startup, reads every settings row once and passes the list
 * to ApLoginUtility.getSettingsMap.
 */
package com.galrivio.ap.components.loginmodule.settings.configuration;

import com.galrivio.ap.components.loginmodule.model.ApLoginSettings;
import com.galrivio.ap.components.loginmodule.repository.IApLoginSettingsRepository;
import com.galrivio.ap.components.loginmodule.util.ApLoginUtility;

import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ApLoginConfig {
    @Autowired
    private IApLoginSettingsRepository settingsRepository;

    //To load record for settings from Db when server startup
    @PostConstruct
    public void loadSettings() {
        List<ApLoginSettings> apLoginSettings = settingsRepository.findAll();
        // The return value is not kept here, so only what getSettingsMap does with the list takes
        // effect. This class does not reload rows that change later.
        ApLoginUtility.getSettingsMap(apLoginSettings);
    }
}
