/*
 * Holds the configuration and state of one image server as a plain data object. It adds identity,
 * network ports, storage paths and refresh flags to the fields inherited from MediaServerBaseDTO.
 * Values arrive through the setters, the six-argument constructor, or the nested builder. The
 * builder stages values on a private instance and copies them into a fresh object on build.
 * Annotations pin the JSON names of the flag accessors. Equality and hashing rest on id alone, so
 * two objects with the same id compare equal whatever their other fields hold.
 */
package com.galrivio.il.commons.model.global.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.galrivio.ap.components.mediaserver.dto.MediaServerBaseDTO;
import com.galrivio.ap.components.mediaserver.dto.StorageDTO;
import com.galrivio.as.models.common.v1.DateDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageServerDTO extends MediaServerBaseDTO {
	
	private String id;
	private String name;
	private String status;
	private String version;
	private String ip;
	private String httpPort;
	/**
	 * The port sets are stored by reference exactly as given. A caller that later changes a
	 * passed-in set changes what this object reports. Null stays null; it is never replaced by an
	 * empty set.
	 */
	private Set<String> ftpPorts;
	private Boolean isHttpsEnabled;
	private String httpsPort;
	private Set<String> ftpsPorts;
	private Set<String> sftpPorts;
	private Set<String> udsPorts;
	private String pathFullsize;
	private Boolean fullsizePathValid;
	private String defaultFullsizePath;
	private String pathThumbnail;
	private Boolean thumbnailPathValid;
	private String defaultThumbnailPath;
	/**
	 * Kept as the caller's own map instance; this class neither copies nor checks its keys or
	 * value sets.
	 */
	private Map<String, Set<String>> systems; 
	private DateDTO dateAdded;
	private DateDTO dateUpdated;
	private Boolean isAuthApiEnabled;
	private Boolean needLicenseRefresh;
	private Boolean needShiftsRefresh;
	
	/**
	 * The builder's staging object and each built result are created through this constructor. It
	 * also lets Jackson instantiate the class, since no constructor is marked as a creator.
	 */
	public ImageServerDTO(){}
	
	/**
	 * Sets only the identity and HTTP/HTTPS addressing fields, so the port sets, paths and other
	 * flags of this class stay null. isHttpsEnabled is stored as passed, so it can be null here,
	 * unlike through the builder.
	 */
	public ImageServerDTO(String id, String name, String ip, String httpPort, String httpsPort, Boolean isHttpsEnabled){
		super();
		this.id = id;
		this.name = name;
		this.ip = ip;
		this.httpPort = httpPort;
		this.httpsPort = httpsPort;
		this.isHttpsEnabled = isHttpsEnabled;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getHttpPort() {
		return httpPort;
	}

	public void setHttpPort(String httpPort) {
		this.httpPort = httpPort;
	}

	public String getHttpsPort() {
		return httpsPort;
	}

	public void setHttpsPort(String httpsPort) {
		this.httpsPort = httpsPort;
	}

	public Set<String> getFtpPorts() {
		return ftpPorts;
	}

	public void setFtpPorts(Set<String> ftpPorts) {
		this.ftpPorts = ftpPorts;
	}

	public Set<String> getFtpsPorts() {
		return ftpsPorts;
	}

	public void setFtpsPorts(Set<String> ftpsPorts) {
		this.ftpsPorts = ftpsPorts;
	}

	public Set<String> getSftpPorts() {
		return sftpPorts;
	}

	public void setSftpPorts(Set<String> sftpPorts) {
		this.sftpPorts = sftpPorts;
	}

	public Set<String> getUdsPorts() {
		return udsPorts;
	}

	public void setUdsPorts(Set<String> udsPorts) {
		this.udsPorts = udsPorts;
	}

	/**
	 * The explicit name makes both getter and setter use the JSON key "isHttpsEnabled". By bean
	 * naming alone, setHttpsEnabled would bind a key "httpsEnabled" instead.
	 */
	@JsonProperty("isHttpsEnabled")
	public Boolean isHttpsEnabled() {
		return isHttpsEnabled;
	}

	@JsonProperty("isHttpsEnabled")
	public void setHttpsEnabled(Boolean isHttpsEnabled) {
		this.isHttpsEnabled = isHttpsEnabled;
	}
	
	/**
	 * Binds getLicenseRefreshFlag and setLicenseRefreshFlag, and likewise the shifts accessors
	 * below, to the field's own name. By bean naming they would map to "licenseRefreshFlag" and
	 * "shiftsRefreshFlag".
	 */
	@JsonProperty("needLicenseRefresh")
	public Boolean getLicenseRefreshFlag() {
		return needLicenseRefresh;
	}

	@JsonProperty("needLicenseRefresh")
	public void setLicenseRefreshFlag(Boolean needLicenseRefresh) {
		this.needLicenseRefresh = needLicenseRefresh;
	}
	
	@JsonProperty("needShiftsRefresh")
	public Boolean getShiftsRefreshFlag() {
		return needShiftsRefresh;
	}

	@JsonProperty("needShiftsRefresh")
	public void setShiftsRefreshFlag(Boolean needShiftsRefresh) {
		this.needShiftsRefresh = needShiftsRefresh;
	}

	public String getPathFullsize() {
		return pathFullsize;
	}

	public void setPathFullsize(String pathFullsize) {
		this.pathFullsize = pathFullsize;
	}

	public String getPathThumbnail() {
		return pathThumbnail;
	}

	public void setPathThumbnail(String pathThumbnail) {
		this.pathThumbnail = pathThumbnail;
	}

	public Map<String, Set<String>> getSystems() {
		return systems;
	}

	public void setSystems(Map<String, Set<String>> systems) {
		this.systems = systems;
	}

	public DateDTO getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(DateDTO dateAdded) {
		this.dateAdded = dateAdded;
	}

	public DateDTO getDateUpdated() {
		return dateUpdated;
	}

	public void setDateUpdated(DateDTO dateUpdated) {
		this.dateUpdated = dateUpdated;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns the wrapper, so unboxing to boolean throws a NullPointerException while the flag is
	 * unset. The builder offers no method that sets this flag or thumbnailPathValid.
	 */
	public Boolean isFullsizePathValid() {
		return fullsizePathValid;
	}

	public void setFullsizePathValid(Boolean fullsizePathValid) {
		this.fullsizePathValid = fullsizePathValid;
	}

	public Boolean isThumbnailPathValid() {
		return thumbnailPathValid;
	}

	public void setThumbnailPathValid(Boolean thumbnailPathValid) {
		this.thumbnailPathValid = thumbnailPathValid;
	}

	public String getDefaultFullsizePath() {
		return defaultFullsizePath;
	}

	public void setDefaultFullsizePath(String defaultFullsizePath) {
		this.defaultFullsizePath = defaultFullsizePath;
	}

	public String getDefaultThumbnailPath() {
		return defaultThumbnailPath;
	}

	public void setDefaultThumbnailPath(String defaultThumbnailPath) {
		this.defaultThumbnailPath = defaultThumbnailPath;
	}

	public Boolean isAuthApiEnabled() {
		return isAuthApiEnabled;
	}

	public void setAuthApiEnabled(Boolean isAuthApiEnabled) {
		this.isAuthApiEnabled = isAuthApiEnabled;
	}

	/**
	 * Each call returns a new builder with its own staging object, so separate callers never share
	 * state.
	 */
	public static ImageServerDTOBuilder getBuilder() {
		return new ImageServerDTOBuilder();
	}


    /**
     * Collects values on a staging ImageServerDTO through chained calls that each return this
     * builder, and hands out results only through build. Because the constructor is private, code
     * outside this class obtains a builder only through getBuilder.
     */
    public static class ImageServerDTOBuilder {
    	/**
    	 * Every builder method writes to this staging object, which is never returned. Later
    	 * builder calls therefore cannot change an already built object, except through
    	 * collections shared by reference.
    	 */
    	private ImageServerDTO imageServer = new ImageServerDTO();
    	
    	private ImageServerDTOBuilder(){}

		/**
		 * Creates a new instance and copies values field by field from the staging object,
		 * including the base-class storage, profiles and localips. Repeated calls therefore give
		 * distinct objects. Sets, the map, the storage list and DateDTO values are copied as
		 * references, so built objects share them. Fields of this class that no builder method
		 * sets, such as the two default paths, are copied as null.
		 */
		public ImageServerDTO build() {
    		ImageServerDTO result = new ImageServerDTO();
    			result.setId(imageServer.getId());
    			result.setName(imageServer.getName());
    			result.setStatus(imageServer.getStatus());
    			result.setVersion(imageServer.getVersion());
    			result.setIp(imageServer.getIp());
    			result.setHttpPort(imageServer.getHttpPort());
    			result.setHttpsPort(imageServer.getHttpsPort());
    			result.setHttpsEnabled(imageServer.isHttpsEnabled());
    			result.setAuthApiEnabled(imageServer.isAuthApiEnabled());
    			result.setFtpPorts(imageServer.getFtpPorts());
    			result.setFtpsPorts(imageServer.getFtpsPorts());
    			result.setSftpPorts(imageServer.getSftpPorts());
    			result.setUdsPorts(imageServer.getUdsPorts());
    			result.setPathFullsize(imageServer.getPathFullsize());
    			result.setPathThumbnail(imageServer.getPathThumbnail());
    			result.setSystems(imageServer.getSystems());
    			result.setDateAdded(imageServer.getDateAdded());
    			result.setDateUpdated(imageServer.getDateUpdated());
    			result.setStorage(imageServer.getStorage());
    			result.setProfiles(imageServer.getProfiles());
    			result.setLocalips(imageServer.getLocalips());
    			result.setDefaultFullsizePath(imageServer.getDefaultFullsizePath());
    			result.setDefaultThumbnailPath(imageServer.getDefaultThumbnailPath());
    			result.setLicenseRefreshFlag(imageServer.getLicenseRefreshFlag());
    			result.setShiftsRefreshFlag(imageServer.getShiftsRefreshFlag());
    		
    		return result;
    	}
        
        public ImageServerDTOBuilder id(String id) {
        	this.imageServer.setId(id);
        	return this;
        }
        
        public ImageServerDTOBuilder name(String name) {
        	this.imageServer.setName(name);
        	return this;
        }
        
        public ImageServerDTOBuilder status(String status) {
        	this.imageServer.setStatus(status);
        	return this;
        }
        
        public ImageServerDTOBuilder version(String version) {
        	this.imageServer.setVersion(version);
        	return this;
        }
        
        public ImageServerDTOBuilder ip(String ip) {	
        	this.imageServer.setIp(ip);
        	return this;
        }

        public ImageServerDTOBuilder httpPort(String httpPort) {
        	this.imageServer.setHttpPort(httpPort);
        	return this;
        }
        
        /**
         * Turns null into false. Example: isAuthApiEnabled(null) stores FALSE and
         * isAuthApiEnabled(true) stores TRUE. If the method is never called, the flag stays null.
         * The three flag methods below follow the same rule.
         */
        public ImageServerDTOBuilder isAuthApiEnabled(Boolean isAuthApiEnabled) {
        	this.imageServer.setAuthApiEnabled(isAuthApiEnabled == null ? false : isAuthApiEnabled);
        	return this;
        }
        
        public ImageServerDTOBuilder isHttpsEnabled(Boolean httpsEnabled) {
        	this.imageServer.setHttpsEnabled(httpsEnabled == null ? false : httpsEnabled);
        	return this;
        }
        
        public ImageServerDTOBuilder needShiftsRefresh(Boolean needShiftsRefresh) {
        	this.imageServer.setShiftsRefreshFlag(needShiftsRefresh == null ? false : needShiftsRefresh);
        	return this;
        }
        
        public ImageServerDTOBuilder needLicenseRefresh(Boolean needLicenseRefresh) {
        	this.imageServer.setLicenseRefreshFlag(needLicenseRefresh == null ? false : needLicenseRefresh);
        	return this;
        }
        
        public ImageServerDTOBuilder httpsPort(String httpsPort) {
        	this.imageServer.setHttpsPort(httpsPort);
        	return this;
        }
        
        public ImageServerDTOBuilder ftpPorts(Set<String> ftpPorts) {
        	this.imageServer.setFtpPorts(ftpPorts);
        	return this;
        }
        
        public ImageServerDTOBuilder ftpsPorts(Set<String> ftpsPorts) {
        	this.imageServer.setFtpsPorts(ftpsPorts);
        	return this;
        }
        
        public ImageServerDTOBuilder sftpPorts(Set<String> sftpPorts) {
        	this.imageServer.setSftpPorts(sftpPorts);
        	return this;
        }
        
        public ImageServerDTOBuilder udsPorts(Set<String> udsPorts) {
        	this.imageServer.setUdsPorts(udsPorts);
        	return this;
        }
        
        public ImageServerDTOBuilder pathFullsize(String pathFullsize) {
        	this.imageServer.setPathFullsize(pathFullsize);
        	return this;
        }
        
        public ImageServerDTOBuilder pathThumbnail(String pathThumbnail) {
        	this.imageServer.setPathThumbnail(pathThumbnail);
        	return this;
        }
        
        public ImageServerDTOBuilder systems(Map<String, Set<String>> systems) {
        	this.imageServer.setSystems(systems);
        	return this;
        }
        
        public ImageServerDTOBuilder dateAdded(DateDTO dateAdded) {
        	this.imageServer.setDateAdded(dateAdded);
        	return this;
        }
        
        public ImageServerDTOBuilder dateUpdated(DateDTO dateUpdated) {
        	this.imageServer.setDateUpdated(dateUpdated);
        	return this;
        }
        
        /**
         * Goes through the inherited setStorage, and build reads the list back with getStorage, so
         * the result holds the very list passed here.
         */
        public ImageServerDTOBuilder storage(List<StorageDTO> storage) {
        	this.imageServer.setStorage(storage);
        	return this;
        }

    }

	/**
	 * Reads storage, profiles and localips directly from the base class. It quotes id, name, ip
	 * and the two paths, but leaves ports and flags unquoted. isAuthApiEnabled, the path-validity
	 * flags and the default paths are left out.
	 */
	@Override
	public String toString() {
		return "ImageServerDTO{" +
				"id = '" + id + '\'' +
				", name = '" + name + '\'' +
				", ip = '" + ip + '\'' +
				", ftpPorts = " + ftpPorts +
				", httpPort = " + httpPort +
				", httpsPort = " + httpsPort +
				", ftpsPorts = " + ftpsPorts +
				", sftpPorts = " + sftpPorts +
				", udsPorts = " + udsPorts +
				", isHttpsEnabled = " + isHttpsEnabled +
				", needLicenseRefresh = " + needLicenseRefresh +
				", needShiftsRefresh = " + needShiftsRefresh +
				", pathFullsize = '" + pathFullsize + '\'' +
				", pathThumbnail = '" + pathThumbnail + '\'' +
				", systems = " + systems +
				", dateAdded = " + dateAdded +
				", dateUpdated = " + dateUpdated +
				", storage = " + storage +
				", profiles = " + profiles +
				", localips = " + localips +
				", status = " + status +
				", version = " + version +
				'}';
	}

    
    /**
     * Uses only id, matching equals. The result is 31 + id.hashCode(), or 31 when id is null, so
     * objects with equal ids always hash alike.
     */
    @Override
    public int hashCode(){
    	final int prime = 31;
    	int result = 1;
    	result = prime * result + ((id == null) ? 0: id.hashCode());
    	return result;
    }

    
    /**
     * Requires the exact same runtime class, so a subclass instance never equals a plain
     * ImageServerDTO even with the same id. Two instances whose id is null are equal. Changing id
     * while the object is in a HashSet or serves as a HashMap key breaks lookups.
     */
    @Override
    public boolean equals( Object obj ) { 
    	if ( this == obj ){
            return true;
        }
        if ( obj == null ){
            return false;
        }
        if ( getClass() != obj.getClass() ){
            return false;
        }
        ImageServerDTO other = (ImageServerDTO) obj;
        if ( id == null ) {
            if ( other.id != null ){
                return false;
            }
        } else if( !id.equals( other.id ) ){
            return false;
        }

        return true;
    }
	
}
