/*
 * Keeps an image server's settings, ports and device FTP clients in step with a media server
 * through IMediaServerSettingsService. Each remote call is addressed with the base URL that
 * getHost builds from ip, ports and the https flag; configuration reads and writes also pass a
 * flag read from the license. updatePorts reads the live configuration, overlays the locally
 * configured ports and name, and writes it back through updateConfiguration. That method puts in
 * the configured paths, retries without restart when the server names a known path or port error,
 * and throws with all collected errors. Device updates turn each DeviceDTO into a ClientDTO and
 * decide, from a client list fetched once per call, whether to add a client, edit one, or delete
 * an obsolete one.
 */
package com.galrivio.ilcore.service.image;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.components.license.APLicense;
import com.galrivio.ap.components.mediaserver.dto.MediaServerDeviceDTO;
import com.galrivio.ap.components.mediaserver.dto.MediaServerPortsDTO;
import com.galrivio.ap.components.mediaserver.dto.MediaServerSettingsDTO;
import com.galrivio.ap.components.mediaserver.dto.v3.ClientDTO;
import com.galrivio.ap.components.mediaserver.dto.v3.ClientProtocolsDTO;
import com.galrivio.ap.components.mediaserver.dto.v3.MediaServerUpdateDTO;
import com.galrivio.ap.components.mediaserver.exception.MediaServerAuthorizationException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerNotFoundException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerNotUpdatedException;
import com.galrivio.ap.components.mediaserver.exception.MediaServerValidationException;
import com.galrivio.ap.components.mediaserver.services.IMediaServerSettingsService;
import com.galrivio.ap.components.mediaserver.util.MediaServerConstants;
import com.galrivio.ap.components.mediaserver.util.MediaUtil;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.services.decryption.service.IDecryptionService;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.ilcore.service.config.SystemConfigurationService;
import com.galrivio.ilcore.util.convertor.ImageServerConverter;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ImageServerSettingsService implements IImageServerSettingsService {

	static final Logger LOG = LoggerFactory.getLogger(ImageServerSettingsService.class);

	@Autowired
	private SystemConfigurationService systemConfigurationService;

	@Autowired
	private ImageServerConverter converter;
	
	@Autowired
	IMediaServerSettingsService settingsService;
	
	@Autowired
	IDecryptionService  decryptionService;

	@Autowired
	private APLicense apLicense;
	
	/**
	 * Monitor held only around the configuration write in updateConfiguration, so two writes
	 * through this instance do not interleave; device and client updates run without it.
	 */
	private final Object lock = new Object(); 
	
	
	/**
	 * Used both as log text and as the message of the exceptions raised when the media server
	 * cannot be read or rejects an ftp user change.
	 */
	private static final String IS_NOT_CONNECTED= "mediaServerNotConnected";
	
	
	
	@Override
	public String getHost(ImageServerDTO imageServerDTO) {
		return getHost(imageServerDTO.getIp(), imageServerDTO.getHttpPort(), imageServerDTO.isHttpsEnabled(), imageServerDTO.getHttpsPort());
	}
	
	@Override
	public String getHost(IImageServer imageServer) {
		return getHost(imageServer.getIp(), imageServer.getHttpPort(), imageServer.isHttpsEnabled(), imageServer.getHttpsPort());
	}

	
	private String getHost(String ip, String httpPort, Boolean isHttpsEnabled, String httpsPort) {

		MediaUtil.validateIP(ip);

		String port = null;
		String host = null;
		String protocol = null;

		// Unboxing a null Boolean in the if below would throw a NullPointerException, so null is
		// treated as https disabled.
		if (isHttpsEnabled == null) {
			isHttpsEnabled = Boolean.FALSE;
		}

		if (isHttpsEnabled) {
			if (!StringUtils.isEmpty(httpsPort)) {
				port = httpsPort;
			}
			protocol = "https://";

		} else {
			if (!StringUtils.isEmpty(httpPort)) {
				port = httpPort;
			}
			protocol = "http://";
		}

		if (StringUtils.isEmpty(port)) {
			host = protocol + ip + ":/"; //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			host = protocol + ip + ":" + port + "/"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		return host;
	}
	
	
	/**
	 * Reads the AUTHENTICATE_API entry of the license's media server features; only a string that
	 * Boolean.valueOf accepts as true (case-insensitive "true") gives true. A null feature object
	 * gives false. Any exception while reading, including org.json's exception for a missing key,
	 * is logged and also gives false.
	 */
	private boolean isAuthApiEnabled() {
		boolean authApi = false;
		try {
			JSONObject msFeatures = apLicense.msFeaturesAsJSON();
			if ( msFeatures != null ) {
				Object authApiObj =  msFeatures.get("AUTHENTICATE_API");
				if ( authApiObj != null && !StringUtils.isEmpty(authApiObj.toString())) {
					authApi = Boolean.valueOf(authApiObj.toString());
				}
			}
		} catch(Exception ex) {
			LOG.info("Problem in reading auth api from license");
		}
		return authApi;
	}
	

	/**
	 * Returns null when the DTO or its ip is null, and when the media server rejects
	 * authorization. Other exceptions from the settings service pass through, which updatePorts
	 * relies on to turn a validation failure into MediaServerNotFoundException.
	 */
	@Override
	public MediaServerSettingsDTO getConfiguration(ImageServerDTO imageServerDTO) {
		if(null != imageServerDTO && imageServerDTO.getIp() != null) {
			MediaServerSettingsDTO msSettings = null;
			try {
				msSettings = this.settingsService.getConfiguration(getHost(imageServerDTO), imageServerDTO.isHttpsEnabled(), isAuthApiEnabled());
			} catch (MediaServerAuthorizationException ex) {
				msSettings = null;
				LOG.info(IS_NOT_CONNECTED);
			}
			return msSettings;
		}
		return null;
	}


	/**
	 * Writes data to the media server after replacing its full and thumbnail paths with the ones
	 * configured on imageServerDTO; the server values are kept on the DTO as defaults. With null
	 * data nothing is sent and true is returned. Otherwise true is returned only when no error was
	 * collected. Any error, whether local, returned by the write or caught from it, ends in a
	 * MediaServerNotUpdatedException that carries the error set and data.
	 */
	@Override
	public boolean updateConfiguration(MediaServerSettingsDTO data, MediaServerUpdateDTO mediaServerForUpdate, ImageServerDTO imageServerDTO) {
		
		Set<String> errors = new HashSet<>();
		
		// Setting paths in data as coming from client
		// Setting back the default path in ImageServerDTO

		if(data != null) {		
			if(data.getFull() != null) {
				// The server's current path is remembered so it can be restored into data if the
				// server rejects the configured path.
				imageServerDTO.setDefaultFullsizePath(data.getFull().getPath());
				if(!StringUtils.isEmpty(imageServerDTO.getPathFullsize())) {
					data.getFull().setPath(imageServerDTO.getPathFullsize());
				} else {
					// A missing configured path is recorded as an error, but the server path stays
					// in data, so the write below still goes out and the method throws at the end.
					errors.add("fullPathError");
				}
				mediaServerForUpdate.setFull(data.getFull());
			}

			if(data.getThumb() != null) {
				imageServerDTO.setDefaultThumbnailPath(data.getThumb().getPath());
				if(!StringUtils.isEmpty(imageServerDTO.getPathThumbnail())) {
					data.getThumb().setPath(imageServerDTO.getPathThumbnail());
				} else {
					errors.add("thumbnailPathError");
				}
				mediaServerForUpdate.setThumb(data.getThumb());
			}
			
			
			String imageServerHost = getHost(imageServerDTO);
			boolean restart = true; 
			
			synchronized (lock) {
				try {
					// Errors returned without an exception are merged as well; a non-empty set
					// from this call also leads to the throw below.
					errors.addAll(settingsService.updateConfiguration(mediaServerForUpdate, data.getVersion(), imageServerHost, restart, imageServerDTO.isHttpsEnabled(), isAuthApiEnabled()));
				} catch (MediaServerNotUpdatedException e) {
					// Only the five recognised path and port error keys are copied. For a rejected
					// path, data gets the previous server path back, so the exception raised at
					// the end carries a usable path instead of the rejected one.
					Set<String> response = e.getErrors();
					
					if(response != null) {
						if(response.contains("fullPathError")) {
							errors.add("fullPathError");
							data.getFull().setPath(imageServerDTO.getDefaultFullsizePath());
						}
						if(response.contains("thumbnailPathError")) {
							errors.add("thumbnailPathError");
							data.getThumb().setPath(imageServerDTO.getDefaultThumbnailPath());
						}
						if(response.contains("ftpPortError")) {
							errors.add("ftpPortError");
						}
						if(response.contains("ftpsPortError")) {
							errors.add("ftpsPortError");
						}
						if(response.contains("sftpPortError")) {
							errors.add("sftpPortError");
						}
					}
									
					// update other configuration except path
					if ( !CollectionUtils.isEmpty(errors) ) {
						// Because errors is non-empty here, this second write, without restart,
						// still applies the other settings, but the method throws at the end
						// regardless of its outcome.
						errors.addAll(settingsService.updateConfiguration(mediaServerForUpdate, data.getVersion(), imageServerHost, false, imageServerDTO.isHttpsEnabled(), isAuthApiEnabled()));						
					}
					else {
						if(LOG.isWarnEnabled()) {
							LOG.warn("ImageServerSettingsService::updateConfiguration() -> Media Server {} Update failure ", imageServerHost);
						}
						// No recognised key was reported, so the exception message itself becomes
						// the error.
						errors.add(e.getMessage());
					}				
				} catch (Exception e) {
					// Any other failure, such as an unreachable server, is logged and collected, so
					// the method throws below.
					if(LOG.isInfoEnabled()) {
						LOG.info("ImageServerSettingsService::updateConfiguration() -> Media Server {} Not reachable ", imageServerHost);
					}
					errors.add(e.getMessage());
				}
			}
			
		}
		
		if (!CollectionUtils.isEmpty(errors)) {
			// The errors are attached both to data and to the exception, so a caller can show the
			// failed configuration together with its reasons.
			data.setErrors(errors);
			MediaServerNotUpdatedException msEx =  new MediaServerNotUpdatedException(errors.toString());
			msEx.setErrors(errors);
			msEx.setMediaServerConfig(data);
			throw msEx;
		}
			
		return true;
	}


	/**
	 * Reads the live configuration and copies its version onto imageServerDTO. Each non-empty FTP,
	 * SFTP, FTPS and UDS port list is joined with commas and set on both the read result and a
	 * fresh update DTO, along with the name, and the write goes through updateConfiguration.
	 * Example: ftpPorts [21, 2121] becomes "21,2121" paired with the server ip. Returns null for a
	 * null DTO or an unreadable server; write failures propagate as
	 * MediaServerNotUpdatedException.
	 */
	@Override
	@Loggable(value = Loggable.INFO, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	public MediaServerSettingsDTO updatePorts(ImageServerDTO imageServerDTO) {
		
		if (imageServerDTO == null) {
			return null;
		}
		
		MediaServerSettingsDTO result = null;
		try {
			result = getConfiguration(imageServerDTO);
		} catch (MediaServerValidationException e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn(IS_NOT_CONNECTED, e);
			}
			throw new MediaServerNotFoundException(e);
		}
		
		if (result != null) {
			MediaServerUpdateDTO mediaServerForUpdate = new MediaServerUpdateDTO();
			String ports = null;
			MediaServerPortsDTO serverPort = null;
			// convert reads this version from the DTO later to decide whether device clients get
			// default protocols.
			imageServerDTO.setVersion(result.getVersion());
			
			if (!CollectionUtils.isEmpty(imageServerDTO.getFtpPorts())) {
				ports = String.join(",", imageServerDTO.getFtpPorts());
				// A list holding only empty strings joins to "" and is skipped, so the server
				// keeps its existing ports for that protocol.
				if (!StringUtils.isEmpty(ports) && ports.length() > 0) {
					serverPort = new MediaServerPortsDTO(imageServerDTO.getIp(), ports);
					mediaServerForUpdate.setFTP(serverPort);
					result.setFtp(serverPort);
				}
			}
			
			if (!CollectionUtils.isEmpty(imageServerDTO.getSftpPorts())) {
				ports = String.join(",", imageServerDTO.getSftpPorts());
				if (!StringUtils.isEmpty(ports) && ports.length() > 0) {
					serverPort = new MediaServerPortsDTO(imageServerDTO.getIp(), ports);
					mediaServerForUpdate.setSFTP(serverPort);
					result.setSftp(serverPort);
				}
			}
			
			if (!CollectionUtils.isEmpty(imageServerDTO.getFtpsPorts())) {
				ports = String.join(",", imageServerDTO.getFtpsPorts());
				if (!StringUtils.isEmpty(ports) && ports.length() > 0) {
					serverPort = new MediaServerPortsDTO(imageServerDTO.getIp(), ports);
					mediaServerForUpdate.setFTPS(serverPort);
					result.setFtps(serverPort);
				}
			}
			
			if (!CollectionUtils.isEmpty(imageServerDTO.getUdsPorts())) {
				ports = String.join(",", imageServerDTO.getUdsPorts());
				if (!StringUtils.isEmpty(ports) && ports.length() > 0) {
					serverPort = new MediaServerPortsDTO(imageServerDTO.getIp(), ports);
					mediaServerForUpdate.setUDS(serverPort);
					result.setUds(serverPort);
				}
			}
			
			mediaServerForUpdate.setName(imageServerDTO.getName());
			result.setName(imageServerDTO.getName());
			updateConfiguration(result, mediaServerForUpdate, imageServerDTO);
		}
		return result;
	}
		

	/**
	 * Fetches the server's client list once and processes each system of the image server in
	 * parallel; the map key is a system id and the value its device ids. Per-system
	 * MediaServerNotUpdatedException messages are gathered and thrown as one exception whose
	 * message is the host. A BaseException from any system instead surfaces as
	 * MediaServerNotFoundException out of the parallel forEach.
	 */
	@Override
	@Loggable(value = Loggable.INFO, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	public void updateDevices(String facilityId, ImageServerDTO imageServerDTO) {
		
		String host = getHost(imageServerDTO);
		
		List<ClientDTO> fromServer = getDevicesFromServer(host, imageServerDTO.isHttpsEnabled());
		
		// filled concurrently by the parallel stream below
		Set<String> updateErrors = Collections.synchronizedSet(new HashSet<>());
		
		imageServerDTO.getSystems().entrySet().parallelStream().forEach(s -> {
			this.updateSystemDevices(imageServerDTO, fromServer, facilityId, updateErrors, host, s);
		});
		
		if ( !updateErrors.isEmpty() ) {
			MediaServerNotUpdatedException msex = new MediaServerNotUpdatedException(host);
			msex.setErrors(updateErrors);
			throw msex;
		}
	}



	/**
	 * Does nothing unless the system has an image server, an old ftp user id is given and the
	 * system lists image server devices. Otherwise it fetches the client list and updates the
	 * first device whose id equals deviceDTO's, so the previous ftp user can be edited, renamed or
	 * deleted. The elapsed time is logged at warn level.
	 */
	@Override
	@Loggable(value = Loggable.INFO, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	public void updateDevices(ISystemConfig systemConfig, final DeviceDTO deviceDTO, String oldFtpUserId) {
		
		long start = System.currentTimeMillis();
		IImageServer imageServer = systemConfig.getImageServer();
		
		if(imageServer != null && oldFtpUserId != null) {
			
			Set<? extends IDeviceConfig> devices = systemConfig.getImageServerDevices();
			
			if(devices != null && !devices.isEmpty()) {
				
				List<ClientDTO> fromServer = getDevicesFromServer(getHost(imageServer), imageServer.isHttpsEnabled());
				
				// Mapped before conversion, so MediaServerConstants.getImageServerDeviceType
				// receives ICR for LMS devices.
				if("LMS".equalsIgnoreCase(deviceDTO.getDeviceType())) {
					deviceDTO.setDeviceType("ICR");
				}
				
				devices.parallelStream().filter(d -> d.getDeviceId().equals(deviceDTO.getDeviceId())).findFirst()
						.ifPresent(d -> this.updateImageServerDevice(imageServer, fromServer, deviceDTO, oldFtpUserId, d));
				
				if(LOG.isWarnEnabled()) {
					LOG.warn("ImageServerSettingsService::updateDevices(systemConfig, deviceDto, oldFtpuser) took {} (ms).",
							System.currentTimeMillis() - start);
				}
			}
		}
		
	}

	
	/**
	 * Reads the current client list once. For each device id listed under each system, the device
	 * is looked up among that system's assigned devices, case-insensitively by id, and its server
	 * client is deleted if it was not in previousFTPClients. Clients created since that snapshot
	 * are removed and older ones are left. Ids not found among the assigned devices are skipped.
	 */
	@Override
	public void undoFtpClients(ImageServerDTO imageServerDTO, Map<String, Set<String>> systems, List<ClientDTO> previousFTPClients) throws BaseException {
		
		List<ClientDTO> currentFTPClients = this.getDevicesFromServer(this.getHost(imageServerDTO), imageServerDTO.isHttpsEnabled());
		
		Set<String> systemIds = systems.keySet();
		for(String id : systemIds) {
			
			Set<String> deviceIds = new HashSet<>(systems.get(id));
			for(String deviceId : deviceIds) {
				
				Optional<DeviceDTO> deviceDTO = this.systemConfigurationService.getSystemById("1", id, null).getAssignedDevices().stream().
					filter(d -> d.getDeviceId().equalsIgnoreCase(deviceId)).findFirst();
				
				if(deviceDTO.isPresent()) {
					removeFtpClient(imageServerDTO, previousFTPClients, currentFTPClients, deviceDTO.get());
				}
			}
		}
	}
	
	
	/**
	 * Finds the current client by ftp user name, case-insensitively; no match means there is
	 * nothing to remove. Deletion happens only when no snapshot entry has the same idx, also
	 * compared case-insensitively.
	 */
	private void removeFtpClient(ImageServerDTO imageServerDTO, List<ClientDTO> previousFTPClients, List<ClientDTO> currentFTPClients, DeviceDTO deviceDTO) {
		
		String ftpUserId = deviceDTO.getFtpUserId();
		Optional<ClientDTO> idxValue = currentFTPClients.stream().filter(client -> client.getName().equalsIgnoreCase(ftpUserId)).findFirst();
		
		if(!idxValue.isPresent()) {
			return;
		}
		
		String idx = idxValue.get().getIdx();
		
		boolean ftpClientPresentBefore = false;
		for (MediaServerDeviceDTO client : (List<MediaServerDeviceDTO>) (List) previousFTPClients) {
			if (client.getIdx().equalsIgnoreCase(idx)) {
				ftpClientPresentBefore = true;
				break;
			}
		}
		
		if (!ftpClientPresentBefore) {
			settingsService.deleteClient(getHost(imageServerDTO), idx, imageServerDTO.isHttpsEnabled());
		}
	}

	
	
	/**
	 * Maps every LMS type to ICR first, then updates the devices one at a time without an old ftp
	 * user id. updateDevice can therefore only add a client or edit the one already named after
	 * the device's ftp user.
	 */
	@Loggable(value = Loggable.INFO, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	private void updateDevices(ImageServerDTO imageServerDTO, List<ClientDTO> fromServer, List<DeviceDTO> devices){
		long start = System.currentTimeMillis();
		
		for (DeviceDTO d : devices) {
			if ("LMS".equalsIgnoreCase(d.getDeviceType())) {
				d.setDeviceType("ICR");
			}
		}
		
		devices.forEach(d -> 
			this.updateDevice(imageServerDTO, fromServer, d, null)
		);
		
		if (LOG.isWarnEnabled()) {
			LOG.warn("ImageServerSettingsService::updateDevices(imgServerDto, fromServer, devices) took {} (ms).",
					System.currentTimeMillis() - start);
		}
	}
	
	
	/**
	 * Decrypts the stored ftp password with the platform keys and falls back to the stored value
	 * when decryption throws or yields an empty string. It then builds an Add client through
	 * convert and uses the server client list to turn it into an edit where a matching client
	 * exists. With a null list the client is always sent as Add.
	 */
	@Loggable(value = Loggable.INFO, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
	private void updateDevice(ImageServerDTO imageServerDTO, List<ClientDTO> fromServer, DeviceDTO device, String oldFtpUserId){
		String pwd = device.getFtpPassword();
		long start = System.currentTimeMillis();
		
		try {
			pwd = this.decryptionService.decryptTextUsingPlatformKeys(pwd);
		} catch (Exception ex) {
			pwd = device.getFtpPassword();
			LOG.trace(ex.getMessage(), ex);
		}
		
		if (LOG.isInfoEnabled()) {
			LOG.info("ImageServerSettingsService::updateDevice(imgServerDto, fromServer, devices) - decryptionService took {} (ms).",
					System.currentTimeMillis() - start);
		}
		
		if (StringUtils.isEmpty(pwd)) {
			pwd = device.getFtpPassword();
		}
		
		ClientDTO forUpdate = convert(device, imageServerDTO.getVersion());
		forUpdate.setPassword(pwd);
		
		// Old and new users are matched by exact client name. New known and old unknown: edit the
		// new client. Both known: first reject a password change on a user that another device
		// shares, or delete the old client when it is unshared and differently named, then edit
		// the new one. Only old known and unshared: edit the old client under the new name. Any
		// other case stays an Add.
		if (fromServer != null) {
			Optional<ClientDTO> oldFtpIdOpt = fromServer.stream().filter(d -> d.getName().equals(oldFtpUserId)).findFirst();
			Optional<ClientDTO> newFtpIdOpt = fromServer.stream().filter(d -> device.getFtpUserId().equals(d.getName())).findFirst();
			
			boolean isOldFtpIdExist = oldFtpIdOpt.isPresent();
			boolean isNewFtpIdExist = newFtpIdOpt.isPresent();
			
			if (!isOldFtpIdExist && isNewFtpIdExist) {
				// only the new ftp user is known: edit it
				forUpdate.setIdx(newFtpIdOpt.get().getIdx());
				forUpdate.setHash(newFtpIdOpt.get().getHash());
				forUpdate.setAction("Edit");
			} else if (isOldFtpIdExist) {
				// Counts whether any other device on this image server still uses the old ftp
				// user, which decides between deleting, renaming or keeping it.
				boolean oldFtpIdUsed = checkFtpUserId(oldFtpUserId, device.getDeviceId(), imageServerDTO);
				
				if (isNewFtpIdExist) {
					if (oldFtpIdUsed) {
						// the ftp user is shared with another device, its password cannot be changed
						if (oldFtpIdOpt.get().getName().equals(newFtpIdOpt.get().getName())
								&& !oldFtpIdOpt.get().getPassword().equals(newFtpIdOpt.get().getPassword())) {
							if (LOG.isDebugEnabled()) {
								LOG.debug(" Cannot update the password for a existing ftp user on image server "
										+ oldFtpIdOpt.get().getName());
							}
							if (LOG.isErrorEnabled()) {
								LOG.error("Error while updating ftp user in image server '{} Old Ftp: {} New Ftp: {}'.",
										getHost(imageServerDTO), oldFtpIdOpt.get().getName(), newFtpIdOpt.get().getName());
							}
							// Rejects the change because editing a shared user's password would
							// also change it for the other devices using that user.
							throw new MediaServerValidationException(IS_NOT_CONNECTED);
						}
					} else if (!oldFtpIdOpt.get().getName().equals(newFtpIdOpt.get().getName())) {
						// the old ftp user is no longer used by any device
						settingsService.deleteClient(getHost(imageServerDTO), oldFtpIdOpt.get().getIdx(), imageServerDTO.isHttpsEnabled());
					}
					forUpdate.setIdx(newFtpIdOpt.get().getIdx());
					forUpdate.setHash(newFtpIdOpt.get().getHash());
					forUpdate.setAction("Edit");
				} else if (!oldFtpIdUsed) {
					// rename the unused old ftp user
					forUpdate.setIdx(oldFtpIdOpt.get().getIdx());
					forUpdate.setHash(oldFtpIdOpt.get().getHash());
					forUpdate.setAction("Edit");
				}
			}
		}
		
		// Sends either the Add built by convert or the Edit prepared above, with the decrypted
		// password.
		settingsService.updateMediaServer(getHost(imageServerDTO), forUpdate, imageServerDTO.isHttpsEnabled());
	}
	

	/**
	 * Builds an active Add client named after the ftp user, with the device type mapped by
	 * MediaServerConstants. A device with an ip and type ICR890-4 gets only SMB and the full
	 * directory "image_ssd/" plus the ftp user. Every other device gets ftp on and smb off, but
	 * only when msVersion is empty or not the latest version according to
	 * MediaUtil.isLatestVersion. For the latest servers its protocols stay unset.
	 */
	static ClientDTO convert(DeviceDTO device, String msVersion) {
		ClientDTO result = new ClientDTO();
		
		result.setActive(true);
		result.setName(device.getFtpUserId());
		result.setDevice(MediaServerConstants.getImageServerDeviceType(device.getDeviceType()));
		result.setAction("Add");
		
		boolean addDefaultProtocols = false;
		
		if (!StringUtils.isEmpty(device.getIpAddress())) {
			result.setIp(device.getIpAddress());
			// support for SMB protocol on ICR890-4
			if ("ICR890-4".equals (device.getDeviceType())) {
				ClientProtocolsDTO p = new ClientProtocolsDTO();
				p.setSmb(true);
				result.setProtocols(p);
				result.setFullDirectory ("image_ssd/" + device.getFtpUserId());
			} else { // all other devices should get ftp
				addDefaultProtocols = true;
			}
		} else { // devices without ip address should get ftp
			addDefaultProtocols = true;
		}

		// if we didn't get any available protocols (or need to enforce certain defaults, 
		// pass in default protocol set, depending on media server version 
		if ((addDefaultProtocols) && 
			// for legacy media server: use ftp (and no secure ftp)
			(StringUtils.isEmpty (msVersion) || !MediaUtil.isLatestVersion(msVersion))) {
			ClientProtocolsDTO p = new ClientProtocolsDTO();
			p.setSmb(false);
			p.setFtp(true);
			result.setProtocols(p);
		}
		
		return result;
	}

	/**
	 * Returns true when a device other than deviceId, listed for this image server and assigned to
	 * one of its systems, has exactly this ftp user id. Both system and device membership come
	 * from imageServerDTO.getSystems(), and the assigned devices come from all configured systems.
	 * Example: devices A and B both use cam1; checking cam1 for A returns true because of B.
	 */
	final boolean checkFtpUserId(String ftpUserId, String deviceId, ImageServerDTO  imageServerDTO) {
		Set<String> imageServerSystems = imageServerDTO.getSystems().keySet();
		Set<String> imageServerDevices = new HashSet<>();
		for(Set<String> deviceIds : imageServerDTO.getSystems().values()) {
			imageServerDevices.addAll(deviceIds);
		}
		
		for(SystemConfigDTO system : this.systemConfigurationService.getAllConfiguredSystems(null)) {
			if(!imageServerSystems.contains(system.getSystemId())) {
				continue;
			}
			
			for(DeviceDTO device : system.getAssignedDevices()) {
				if(deviceId.equals(device.getDeviceId()) || !imageServerDevices.contains(device.getDeviceId())) {
					continue;
				}
				if(ftpUserId.equals(device.getFtpUserId())) {
					return true;
				}
			}
		}
		return false;
	}


	@Override
	public List<ClientDTO> getDevicesFromServer(String host, boolean isHttpsEnabled) {
		return settingsService.getDevicesFromServer(host, isHttpsEnabled);
	}

	@Override
	public boolean isRunning(ImageServerDTO imageServerDTO) {
		return settingsService.isRunning(getHost(imageServerDTO));
	}
	
	@Override
	public boolean isRunning(String host) {
		return settingsService.isRunning(host);
	}

	
	/**
	 * Converts the entity to an ImageServerDTO with the converter, passing null as its second
	 * argument. That DTO supplies host, https flag, version and systems to updateDevice.
	 */
	private void updateImageServerDevice(IImageServer imageServer, List fromServer, final DeviceDTO d,
			final String oldFtpUserId, IDeviceConfig o) {
		this.updateDevice(this.converter.convert(imageServer, null), fromServer, d, oldFtpUserId);
	
	}
	
	
	/**
	 * Loads the system by facility and the entry's key and keeps only the assigned devices whose
	 * ids are in the entry's value set before updating them. MediaServerNotUpdatedException
	 * messages go into the shared synchronized set so the caller can report every system. Any
	 * other BaseException is logged and rethrown as MediaServerNotFoundException.
	 */
	private void updateSystemDevices(ImageServerDTO imageServerDTO, List fromServer, String facilityId,
			Set<String> updateErrors, String host, Map.Entry s) {
		try {
			this.updateDevices(imageServerDTO, fromServer,
					this.systemConfigurationService.getSystemById(facilityId, (String) s.getKey(), null).getAssignedDevices().stream()
							.filter(d -> ((Set<String>) s.getValue()).contains(d.getDeviceId()))
							.collect(Collectors.toList()));
	} catch (MediaServerNotUpdatedException e) {
		updateErrors.add(e.getMessage());
	} catch (BaseException e1) {
		if (LOG.isInfoEnabled()) {
			LOG.info(String.format("Error while updating ftp users in image server '%s' ", host));
		}
		LOG.debug("ERROR in updating ftp users into ImageServer : ", e1);
		throw new MediaServerNotFoundException(IS_NOT_CONNECTED);
	}
	}

	
	
	

	// Called by the AjcClosure classes: each hands over to the method whose join point it stands for.

	static MediaServerSettingsDTO updatePortsBody(ImageServerSettingsService service, ImageServerDTO imageServerDTO,
			JoinPoint joinPoint) {
		return service.updatePorts(imageServerDTO);
	}

	static void updateDevicesBody(ImageServerSettingsService service, String facilityId, ImageServerDTO imageServerDTO,
			JoinPoint joinPoint) {
		service.updateDevices(facilityId, imageServerDTO);
	}

	static void updateDevicesBody(ImageServerSettingsService service, ISystemConfig systemConfig, DeviceDTO deviceDTO,
			String oldFtpUserId, JoinPoint joinPoint) {
		service.updateDevices(systemConfig, deviceDTO, oldFtpUserId);
	}

	static void updateDevicesBody(ImageServerSettingsService service, ImageServerDTO imageServerDTO,
			List<ClientDTO> fromServer, List<DeviceDTO> devices, JoinPoint joinPoint) {
		service.updateDevices(imageServerDTO, fromServer, devices);
	}

	static void updateDeviceBody(ImageServerSettingsService service, ImageServerDTO imageServerDTO,
			List<ClientDTO> fromServer, DeviceDTO device, String oldFtpUserId, JoinPoint joinPoint) {
		service.updateDevice(imageServerDTO, fromServer, device, oldFtpUserId);
	}

}
