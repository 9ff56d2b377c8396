/*
 * Registers itself with the license service as its post-processor once built. When publishing, it
 * acts only if a license instance exists and its noFile flag is false. It migrates that license,
 * starting the reporting application on success, and on a validation failure it stops the
 * application and rethrows. After that it pushes the trusted license to media servers and to all
 * integrated app servers.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.ap.components.license.dto.LicenseDTO;
import com.galrivio.ap.components.license.exception.LicenseValidationException;
import com.galrivio.ap.components.license.service.ILicensePostProcessor;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.components.reporting.service.executor.IReportingApplication;
import com.galrivio.ilcore.util.ILicenseProductUtil;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This class applies the trusted license 
 * using {@link ILicensePostProcessor}
 *
 */
@Service
public class LicensePublishService implements ILicensePostProcessor {

    @Autowired
    private IProductMediaServerLicenseService mediaServerLicenseService;

    @Autowired
    private ILicenseProductUtil licenseUtil;
    
    @Autowired
    private ILicenseService licenseService;
    
    @Autowired
    private IReportingApplication reportingApp;
    
    @Autowired
    private IIntegratedAppService inegratAppService;

    @PostConstruct
    public void postConstruct() {
        // The license service holds this instance and calls back into it as its post-processor.
        licenseService.setPostProcessor(this);
    }

    public void publishLicense() throws LicenseValidationException {
        LicenseDTO licenseDto = licenseService.getLicenseInstance();
        if(licenseDto != null && licenseDto.getNoFile().equals(false)) {
         try {
             licenseUtil.migrateLicense(true);
              reportingApp.startApplication();            
           }catch(LicenseValidationException ex) {
              reportingApp.stopApplication();
              throw ex;
           }
        reportingApp.startApplication();
        // Media servers are licensed before integrated app servers.
        mediaServerLicenseService.applyTrustedLicenseToAllConfiguredServers("1");
        inegratAppService.applyTrustedLicenseToAllIntegratedAppServer();
    }
}
}
