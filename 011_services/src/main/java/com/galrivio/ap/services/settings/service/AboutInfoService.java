/*
 * Collects runtime version details and reads single values from the installation.conf file.
 * getMetaInfo builds a list of key/version pairs from the JVM system property, the connected
 * database's metadata and two Environment properties, and returns whatever it gathered before any
 * SQLException. readInstallationInfo hands the lookup to APFileUtils and turns a missing value or
 * any failure into an empty string, so callers never receive null.
 */
package com.galrivio.ap.services.settings.service;

import com.galrivio.ap.fileutils.APFileUtils;
import com.galrivio.ap.services.settings.dto.AboutInfoDTO;
import com.galrivio.ap.services.settings.dto.VersionDTO;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class  AboutInfoService  implements IAboutInfoService {
	
    private static final Logger LOG = LoggerFactory.getLogger(AboutInfoService.class);
    
    public static final String INSTALLATION_INFO_FILE_NAME = "installation.conf";

	public static final String EMPTY_STR = "";
	private static final String FAIL_TO_READ_INSTALLATION_INFO = "fail to read installation info {}";
    
		
	@Autowired
	DataSource datasource;
	
	@Autowired
	private Environment env;

	@Override
	public AboutInfoDTO getMetaInfo() {
		AboutInfoDTO aboutInfo= new AboutInfoDTO();
		List<VersionDTO> versionInfo = new ArrayList<VersionDTO>();
		// The JAVA_VERSION entry is always added, even when the property is absent and its version
		// stays unset.
		VersionDTO javaVersion = new VersionDTO();
		javaVersion.setKey("JAVA_VERSION");
		if(System.getProperty("java.version")!=null) {
			javaVersion.setVersion(System.getProperty("java.version"));
		}
		versionInfo.add(javaVersion);
		// The connection is opened only to read metadata and is closed by try-with-resources. If
		// it cannot be obtained, the list keeps just the Java entry and skips the
		// Environment-based entry below.
		try (Connection con = datasource.getConnection()){
           DatabaseMetaData meta = con.getMetaData();
			
				VersionDTO mySqlVersion = new VersionDTO();
				mySqlVersion.setKey("MYSQL_VERSION");
				if(meta.getDatabaseProductVersion()!=null) {
					// Strips the "-log" suffix, so "8.0.21-log" becomes "8.0.21". The entry is
					// added only when a version is reported.
					mySqlVersion.setVersion(meta.getDatabaseProductVersion().replace("-log",""));
					versionInfo.add(mySqlVersion);
				}
				
				VersionDTO bipServiceVersion = new VersionDTO();
				bipServiceVersion.setKey(env.getProperty("BIPSERVICES_NAME"));
				bipServiceVersion.setVersion(env.getProperty("BIPSERVICES_VERSION"));
				versionInfo.add(bipServiceVersion);
				
		
			
		} catch (SQLException e) {
			LOG.error(e.getMessage());
			LOG.trace(e.getMessage(),e);
		}
		aboutInfo.setVersionList(versionInfo);
		return aboutInfo;
	}
	
	@Override
	public String readInstallationInfo(String key) {
		String productName;
		
		try {
			productName = APFileUtils.readPropertyFromFile(INSTALLATION_INFO_FILE_NAME, key);
			// A key that is absent from the file yields an empty string rather than null.
			return (productName  == null) ? EMPTY_STR : productName;
		} catch (Exception e) {
			if(LOG.isErrorEnabled()) {
				LOG.error(FAIL_TO_READ_INSTALLATION_INFO,key,e);
			}
			return EMPTY_STR;
		}
	}
}
