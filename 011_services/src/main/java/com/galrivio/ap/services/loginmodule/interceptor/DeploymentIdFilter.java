/*
 * Runs with filter order 1 and stores the current license's deployment id as the deployment-id
 * request attribute for code further down the chain. It reads the license from the license service
 * and reloads it once when the license has no id. It forwards every request, even when no id is
 * found.
 */
package com.galrivio.ap.services.loginmodule.interceptor;

import com.galrivio.ap.components.license.dto.LicenseDTO;
import com.galrivio.ap.components.license.service.ILicenseService;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
@Order(1)
public class DeploymentIdFilter implements Filter {

   @Autowired
   ILicenseService licenseService;

   @Autowired
   Environment env;

   private static final Logger LOG = LoggerFactory.getLogger(DeploymentIdFilter.class);

   @Override
   public void destroy() {

   }

   @Override
   public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
      HttpServletRequest req = (HttpServletRequest) request;
      LOG.debug("Adding deployment-id to req : {}", req.getRequestURI());
      // Without a license service the license stays null, no refresh happens, and the attribute is
      // set to null.
      LicenseDTO licenseDTO = null != licenseService ? licenseService.getLicenseInstance() : null;
      // A null license is not refreshed; only a license that is present but has no id triggers one
      // reload and re-read.
      if(null != licenseDTO && licenseDTO.getId() == null){
         licenseService.refreshApLicnese();
         licenseDTO = licenseService.getLicenseInstance();
         if(licenseDTO==null || licenseDTO.getId() == null) {
            LOG.debug("Found license without deployment ID. will cause login issues.");
         }
      }
      req.setAttribute("deployment-id", null != licenseDTO? licenseDTO.getId(): null);
      chain.doFilter(request, response);
   }

   @Override
   public void init(FilterConfig filterConfig) throws ServletException {

   }

}
