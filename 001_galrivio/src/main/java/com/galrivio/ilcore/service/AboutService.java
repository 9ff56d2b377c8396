/*
 * Builds the about list of PayloadDTO entries, each pairing a version string with a label, in the
 * order the adds run in getAboutInfo. Remote services are asked for their /metaInfo map through
 * getVersion and getMetaInfo, and a connection failure there becomes an empty version instead of
 * an error. Other entries come from local properties, the datastore, the licensed product,
 * installation.conf and the connected media servers. The media server versions pass through
 * sortMSVersions so that the first and last known ones can be reported as oldest and newest.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.fileutils.APFileUtils;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ConnectionFailureException;
import com.galrivio.il.commons.service.IMetaInfoService;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.dao.IDatastoreMetaInfoDao;
import com.galrivio.ilcore.dao.service.IImageServerCommonService;
import com.galrivio.ilcore.util.ILicenseProductUtil;
import com.galrivio.ilcore.util.WebSocketCommunicationUtils;
import com.galrivio.ilcore.visualization.model.PayloadDTO;

import io.netty.util.internal.StringUtil;

import java.math.BigInteger;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class AboutService implements IAboutService {

    @Value("${metabase.version}")
    private String metabaseVersion;

    @Value("${maxwell.version}")
    private String maxwellVersion;

    @Value("${http.mwc.url}")
    private String maxwellUrl;

    private static final Logger LOG = LoggerFactory.getLogger(AboutService.class);

    private static final String VERSION_IMPLEMENTATION_KEY = "Implementation-Version";
    private static final String JAVA_VERSION_PROPERTY_NAME = "java.version";
    private static final String FAIL_TO_READ_INSTALLATION_INFO = "fail to read installation info {}";
    private static final String META_INFO_URL = "/metaInfo";
    private static final String SUB_CATEGORY = "common";
    /**
     * Only a single leading "<" is removed before comparison, and the list keeps the original
     * strings.
     */
    private static final String LESS_THAN = "<";
    private static final String NUMERICAL = "[0-9]+";
    private static final String DOTTED_NUMERICAL = "[0-9]+(\\.[0-9]+)+";

    @Autowired
    private IServicesProperties serviceConfiguration;

    @Autowired
    private IMetaInfoService metaInfoService;

    @Autowired
    private IDatastoreMetaInfoDao dataStoreMetaInfoDao;

	@Autowired
	private IImageServerCommonService imageServerCommonService;

    @Autowired
    @Lazy
    private ILicenseProductUtil productUtil;

    @Autowired
    private RestOperations rest;

    @Autowired
    @Lazy
    private ILocalizedMessagesService localizationService;

    public String getMetabaseVersion() {
        return metabaseVersion;
    }

    public String getMaxwellVersion() {
        return maxwellVersion;
    }

    public String getMaxwellUrl() {
        return maxwellUrl;
    }

    public List<PayloadDTO> getAboutInfo(String locale) throws BaseException {

        // Only the product version and build date labels are localized. Every other label below is
        // a fixed English string.
        String version = localizationService.getLocalizedMessage("versionLabel", SUB_CATEGORY, locale);
        String buildDate = localizationService.getLocalizedMessage("buildDateLabel", SUB_CATEGORY, locale);
        List<PayloadDTO> aboutInfo = new ArrayList<>();

		// If the data acquisition service is unreachable, getVersion returns "" and the entry is
		// still added with an empty version, unlike the Dynamic Dashboard entry below.
		aboutInfo.add(new PayloadDTO(getVersion(serviceConfiguration.getDacqUrl()), "Data Acquisition and Control"));

        aboutInfo.add(new PayloadDTO(getVersion(serviceConfiguration.getAapUrl()), "Analytics and Processing"));
        aboutInfo.add(new PayloadDTO(readVersionInfo(metaInfoService.getMetaInfo()), "Services and Visualization"));
        aboutInfo.add(new PayloadDTO(System.getProperty(JAVA_VERSION_PROPERTY_NAME), "Java"));

        String dBVersion = dataStoreMetaInfoDao.getReleaseVersion();
        // A null release version is shown as "", and the label is the database name reported by
        // the DAO.
        aboutInfo.add(new PayloadDTO((dBVersion == null ? "" : dBVersion), dataStoreMetaInfoDao.getDataBaseName()));

        aboutInfo.add(new PayloadDTO(productUtil.getProductName(), "Production Name"));
        aboutInfo.add(new PayloadDTO(productUtil.getProductVersion(), version));

        aboutInfo.add(new PayloadDTO(readInstallationInfo("Product.buildDate"), buildDate));

        String ddVersion = getVersion(serviceConfiguration.getDdUrl());
        // The Dynamic Dashboard entry is added only when a version came back, so an unreachable
        // dashboard is left out of the list entirely.
        if (!StringUtils.isEmpty(ddVersion)) {
            aboutInfo.add(new PayloadDTO(ddVersion, "Dynamic Dashboard"));
        }

        aboutInfo.add(new PayloadDTO(getMetabaseVersion(), "Metabase"));

        if (!StringUtil.isNullOrEmpty(getMaxwellUrl())) {
            StringTokenizer st = new StringTokenizer(getMaxwellUrl(), "//");
            st.nextToken();
            st = new StringTokenizer(st.nextToken(), ":");
            String url = st.nextToken();
            int port = Integer.parseInt(st.nextToken());
            // The Maxwell Bridge entry is shown only when a socket to that host and port can be
            // opened at the time of the call.
            if (WebSocketCommunicationUtils.isSocketAlive(url, port)) {
                aboutInfo.add(new PayloadDTO(getMaxwellVersion(), "Maxwell Bridge"));
            }
        }
        // <Connected Media Server/s (Oldest/Newest) Version >
		List<String> mediaServerVersions = imageServerCommonService.getAll().stream()
				.map(imageServer -> imageServer.getVersion()).filter(isVersion -> !StringUtils.isEmpty(isVersion))
				.collect(Collectors.toList());
		sortMSVersions(mediaServerVersions);
		String minVersion = "";
		String maxVersion = "";
		for (String msVersion : mediaServerVersions) {
			//TODO translate UNKNOWN
			if (!"UNKNOWN".equalsIgnoreCase(msVersion)) {
				if (minVersion.isBlank()) {
					minVersion = msVersion;
				}
				maxVersion = msVersion;
			}
		}

		String combinedMSVersion = (minVersion.isBlank() || maxVersion.isBlank())
				? (minVersion + maxVersion).trim() // no known version, e.g. only "UNKNOWN" values.
				: (minVersion.equals(maxVersion)) // several old versions and same..(e.g: 4.9.0.0 and 4.9.0.0)
						? minVersion
						: (minVersion + "," + maxVersion).trim(); // (e.g: 4.9.0.0 and 4.111.0.0)
        aboutInfo.add(new PayloadDTO(combinedMSVersion, "Connected Media Server/s (Oldest,Newest) "));
        return aboutInfo;

    }

    /**
     * Only ConnectionFailureException is turned into ""; any other runtime exception from the REST
     * call still propagates.
     */
    private String getVersion(String url) {
        try {
            return readVersionInfo(getMetaInfo(url));
        } catch (ConnectionFailureException e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("fail to get data from" + url, e);
            }
        }
        return "";
    }

    /**
     * A null map, or one without the Implementation-Version key, yields "" rather than null.
     */
    private String readVersionInfo(Map<String, String> versionInfo) {
        return (versionInfo != null && versionInfo.containsKey(VERSION_IMPLEMENTATION_KEY)
                ? versionInfo.get(VERSION_IMPLEMENTATION_KEY) : "");
    }

    /**
     * Any failure to read installation.conf, including a missing file, is logged and reported as
     * "", as is a missing key.
     */
    private String readInstallationInfo(String key) {
        try {
            String productName = APFileUtils.readPropertyFromFile("installation.conf", key);
            return (productName == null ? "" : productName);
        } catch (Exception e) {
            if (LOG.isErrorEnabled()) {
                LOG.error(FAIL_TO_READ_INSTALLATION_INFO, key, e);
            }
        }
        return "";
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> getMetaInfo(String url) throws ConnectionFailureException {
        try {
            URI uri = UriComponentsBuilder.fromUriString(url + META_INFO_URL).build().toUri();
            return (Map<String, String>) rest.getForObject(uri, Map.class);
        } catch (RestClientException e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("error while fetching meta data from {}", (url + META_INFO_URL), e);
            }
            // The REST failure is rethrown as ConnectionFailureException, which getVersion turns
            // into an empty version.
            throw new ConnectionFailureException("fail to fetch meta info from " + (url + META_INFO_URL));
        }
    }

	/**
	 * Sorts the list in place. A leading "<" is ignored only for comparison. All-digit strings
	 * come first in numeric order, and beyond the int range they throw NumberFormatException. All
	 * dotted versions follow, compared part by part as numbers, so "4.9" sorts before "4.111". All
	 * other strings come last and compare as text.
	 */
	public void sortMSVersions(List<String> mediaServerVersions) {

		Collections.sort(mediaServerVersions, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				if (o1.startsWith(LESS_THAN)) {
					o1 = o1.substring(1);
				}
				if (o2.startsWith(LESS_THAN)) {
					o2 = o2.substring(1);
				}
				// Numeric comparison puts "9" before "10", where plain text comparison would put
				// "10" first.
				if (o1.matches(NUMERICAL) && o2.matches(NUMERICAL)) {
					return Integer.compare(Integer.parseInt(o1), Integer.parseInt(o2));
				} else if (o1.matches(NUMERICAL)) {
					return -1;
				} else if (o2.matches(NUMERICAL)) {
					return 1;
				} else if (o1.matches(DOTTED_NUMERICAL) && o2.matches(DOTTED_NUMERICAL)) {
					return compareDotted(o1, o2);
				} else if (o1.matches(DOTTED_NUMERICAL)) {
					return -1;
				} else if (o2.matches(DOTTED_NUMERICAL)) {
					return 1;
				} else {
					// Strings that are neither all digits nor dotted, such as "UNKNOWN", land here
					// and are ordered lexicographically.
					return o1.compareTo(o2);
				}
			}
		});
	}

	/**
	 * Parts are compared as BigInteger, so a part of any length is compared without overflow.
	 * Neither regex branch lets a non-digit part reach this method. When all shared parts are
	 * equal the shorter version comes first, so "4.9" sorts before "4.9.0".
	 */
	private static int compareDotted(String v1, String v2) {
		String[] p1 = v1.split("\\.");
		String[] p2 = v2.split("\\.");
		for (int i = 0; i < Math.min(p1.length, p2.length); i++) {
			int c = new BigInteger(p1[i]).compareTo(new BigInteger(p2[i]));
			if (c != 0) {
				return c;
			}
		}
		return Integer.compare(p1.length, p2.length);
	}
}
