/*
 * Holds the media server settings and their check results as bound from JSON, on top of whatever
 * MediaServerBaseDTO adds. Unknown keys are dropped, and several setters carry @JsonProperty so
 * that upper-case or snake_case keys bind to camelCase fields. Status, sizes and ok flags are kept
 * as strings, while the length limits and timeout are boxed numbers that stay null when their key
 * is absent. Also carries FTP client data, a free-text message and a set of errors.
 */
package com.galrivio.ap.components.mediaserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galrivio.ap.components.mediaserver.dto.v3.ClientDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unknown JSON keys are skipped rather than failing the whole read, so keys added to the payload
 * do not break binding.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaServerSettingsDTO extends MediaServerBaseDTO {

    /**
     * The ok flags are Strings, not booleans, so any text the payload holds is kept as is; each
     * pairs with an error field of the same prefix below, with porterror matching portsisok.
     */
    private String fullisok;
    private String thumbisok;
    private String portsisok;
    private String ipisok;
    private String nameisok;
    private String fullerror;
    private String thumberror;
    private String porterror;
    private String iperror;

    private String nameerror;
    private String status;
    private String name;
    private String version;
    /**
     * Address and ports are plain strings, with no parsing or validation here.
     */
    private String ip;
    private String ports;
    /**
     * Nested DTOs for the full and thumb paths, bound from JSON objects.
     */
    private MediaServerSettingsPathDTO full;
    private MediaServerSettingsPathDTO thumb;
    private MediaServerPortsDTO ftp;
    private MediaServerPortsDTO sftp;
    private MediaServerPortsDTO ftps;
    private MediaServerPortsDTO uds;
    /**
     * Boxed Long, so a missing timeout reads as null rather than 0; callers must check before
     * unboxing.
     */
    private Long timeout;
    /**
     * Totals are kept as text, so any unit or formatting in the payload survives unchanged.
     */
    private String totalFullsize;
    private String totalThumbnails;
    /**
     * Length limits are boxed Integers and stay null when absent; they bind from snake_case keys.
     */
    private Integer maxFieldLength;
    private Integer maxPasswdLength;
    private Integer maxUsernameLength;

	/**
	 * Built from a JSON array of ClientDTO objects.
	 */
	private List<ClientDTO> previousFtpClients;

	/**
	 * Bound from a JSON object whose values are arrays, each turned into a Set, so repeated
	 * strings under one key collapse to one.
	 */
	private Map<String, Set<String>> addedFtpClients;
    private String message;

	/**
	 * A Set, so the same error text appears once however often it is added.
	 */
	private Set<String> errors;

    public String getFullisok() {
        return fullisok;
    }
    public void setFullisok(String fullisok) {
        this.fullisok = fullisok;
    }
    public String getThumbisok() {
        return thumbisok;
    }
    public void setThumbisok(String thumbisok) {
        this.thumbisok = thumbisok;
    }
    public String getPortsisok() {
        return portsisok;
    }
    public void setPortsisok(String portsisok) {
        this.portsisok = portsisok;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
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
    public String getPorts() {
        return ports;
    }
    public void setPorts(String ports) {
        this.ports = ports;
    }
    public MediaServerPortsDTO getFtp() {
        return ftp;
    }
    /**
     * The upper-case key FTP binds here; a lower-case ftp key does not match this setter.
     */
    @JsonProperty("FTP")
    public void setFtp(MediaServerPortsDTO ftp) {
        this.ftp = ftp;
    }
    public MediaServerPortsDTO getSftp() {
        return sftp;
    }
    @JsonProperty("SFTP")
    public void setSftp(MediaServerPortsDTO sftp) {
        this.sftp = sftp;
    }
    public MediaServerPortsDTO getFtps() {
        return ftps;
    }
    @JsonProperty("FTPS")
    public void setFtps(MediaServerPortsDTO ftps) {
        this.ftps = ftps;
    }
    public MediaServerPortsDTO getUds() {
        return uds;
    }
    @JsonProperty("UDS")
    public void setUds(MediaServerPortsDTO uds) {
        this.uds = uds;
    }
    public MediaServerSettingsPathDTO getFull() {
        return full;
    }
    public void setFull(MediaServerSettingsPathDTO full) {
        this.full = full;
    }
    public MediaServerSettingsPathDTO getThumb() {
        return thumb;
    }
    public void setThumb(MediaServerSettingsPathDTO thumb) {
        this.thumb = thumb;
    }
    public String getIpisok() {
        return ipisok;
    }
    public void setIpisok(String ipisok) {
        this.ipisok = ipisok;
    }
    public String getNameisok() {
        return nameisok;
    }
    public void setNameisok(String nameisok) {
        this.nameisok = nameisok;
    }
    public String getFullerror() {
        return fullerror;
    }
    public void setFullerror(String fullerror) {
        this.fullerror = fullerror;
    }
    public String getThumberror() {
        return thumberror;
    }
    public void setThumberror(String thumberror) {
        this.thumberror = thumberror;
    }
    public String getPorterror() {
        return porterror;
    }
    public void setPorterror(String porterror) {
        this.porterror = porterror;
    }
    public String getIperror() {
        return iperror;
    }
    public void setIperror(String iperror) {
        this.iperror = iperror;
    }
    public String getNameerror() {
        return nameerror;
    }
    public void setNameerror(String nameerror) {
        this.nameerror = nameerror;
    }
	public List<ClientDTO> getPreviousFtpClients() {
		return previousFtpClients;
	}
	public void setPreviousFtpClients(List<ClientDTO> previousFtpClients) {
		this.previousFtpClients = previousFtpClients;
	}
	public Map<String, Set<String>> getAddedFtpClients() {
		return addedFtpClients;
	}
	public void setAddedFtpClients(Map<String, Set<String>> addedFtpClients) {
		this.addedFtpClients = addedFtpClients;
	}
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public Long getTimeout() {
        return timeout;
    }
    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }
    public String getTotalFullsize() {
		return totalFullsize;
	}
    /**
     * The key total_fullsize binds here, not totalFullsize.
     */
    @JsonProperty("total_fullsize")
	public void setTotalFullsize(String totalFullsize) {
		this.totalFullsize = totalFullsize;
	}
	public String getTotalThumbnails() {
		return totalThumbnails;
	}
    @JsonProperty("total_thumbnails")
	public void setTotalThumbnails(String totalThumbnails) {
		this.totalThumbnails = totalThumbnails;
	}
	public Integer getMaxFieldLength() {
		return maxFieldLength;
	}
    /**
     * Snake_case key; a JSON number binds to the Integer, and a missing key leaves it null.
     */
    @JsonProperty("max_field_length")
	public void setMaxFieldLength(Integer maxFieldLength) {
		this.maxFieldLength = maxFieldLength;
	}
	public Integer getMaxPasswdLength() {
		return maxPasswdLength;
	}
    @JsonProperty("max_passwd_length")
	public void setMaxPasswdLength(Integer maxPasswdLength) {
		this.maxPasswdLength = maxPasswdLength;
	}
	public Integer getMaxUsernameLength() {
		return maxUsernameLength;
	}
    @JsonProperty("max_username_length")
	public void setMaxUsernameLength(Integer maxUsernameLength) {
		this.maxUsernameLength = maxUsernameLength;
	}
	/**
	 * Returns the stored set itself, so changes by the caller show up in this object.
	 */
	public Set<String> getErrors() {
	    return errors;
    }
    public void setErrors(Set<String> errors) {
	    this.errors = errors;
    }
    
}
