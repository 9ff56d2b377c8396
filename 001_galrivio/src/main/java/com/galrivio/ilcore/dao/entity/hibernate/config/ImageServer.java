/*
 * Maps one image server to a row of the image_servers table, where each server name must be
 * unique. The row holds the server's network endpoints, its full-size and thumbnail paths,
 * timestamps, status, two refresh flags and the ids of linked systems. The four port sets and the
 * system ids are stored as JSON text. The linked system objects themselves live only in a
 * transient map, keyed by system id and filled through addSystem. addSystem and removeSystem keep
 * that map and the persisted systemIds set in step. A freshly loaded entity can have ids in
 * systemIds while getSystems and toString show no systems until addSystem is called.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galrivio.ap.global.hibernate.attributeconverters.InstantToEpochMilliConvertor;
import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.hibernate.BaseConfigEntity;

import java.io.Serializable;
import java.time.Instant;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Type;
import org.springframework.util.ObjectUtils;

@Entity
@Table(
		name = "image_servers",
		uniqueConstraints= @UniqueConstraint(columnNames={"name"}))
public class ImageServer extends BaseConfigEntity implements IImageServer, Serializable {

	private static final long serialVersionUID = -1486640836062163593L;

	@Column
    private String name;

	// New instances start as "UNKNOWN" from the initializer, and the column definition gives rows
	// the same default at the database level.
	@Column(columnDefinition = "varchar(20) default 'UNKNOWN'")
    private String version = "UNKNOWN";

	// Stored in the ip_address column even though the field and accessors use the shorter name.
	@Column(name = "ip_address")
    private String ip;
	
	// Ports are kept as strings, and nothing here checks that they are numeric.
	@Column(name = "http_port")
	private String httpPort;
	
	@Column(name = "https_port")
	private String httpsPort;
	
    @Column(name = "enable_https")
    private Boolean isHttpsEnabled;
	
	// Uses the Hibernate type named "json", so the whole set is written as one text value in a
	// longtext column; the same pattern repeats for the other port sets.
	@Type(type = "json")
    @Column(name = "ftp_ports", columnDefinition = "longtext")
    private Set<String> ftpPorts;

    @Type(type = "json")
    @Column(name = "ftps_ports", columnDefinition = "longtext")
    private Set<String> ftpsPorts;

    @Type(type = "json")
    @Column(name = "sftp_ports", columnDefinition = "longtext")
    private Set<String> sftpPorts;

    @Type(type = "json")
    @Column(name = "uds_ports", columnDefinition = "longtext")
    private Set<String> udsPorts;

    @Column(name = "path_full_size")
    private String pathFullsize;

    @Column(name = "path_thumbnail")
    private String pathThumbnail;

    @Column(name = "date_added")
    @Convert(converter = InstantToEpochMilliConvertor.class)
    private Instant dateAdded;

    @Column(name = "date_updated")
    @Convert(converter = InstantToEpochMilliConvertor.class)
    private Instant dateUpdated;

    // This is the only persisted record of which systems belong to the server; addSystem creates
    // it on demand when it is still null.
    @Type(type = "json")
    @Column(name = "systems")
    private Set<String> systemIds;

    // Although the column is named need_license_retry, the getter reads null as false.
    @Column(name = "need_license_retry")
    private Boolean needLicenseRefresh;
    
    @Column(name = "need_shifts_retry")
    private Boolean needShiftsRefresh;

    @Column(name = "status")
    private String status;

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public Set<String> getFtpPorts() {
        return ftpPorts;
    }

    public void setFtpPorts(Set<String> ftpPorts) {
        this.ftpPorts = ftpPorts;
    }

    @Override
    public Set<String> getFtpsPorts() {
        return ftpsPorts;
    }

    public void setFtpsPorts(Set<String> ftpsPorts) {
        this.ftpsPorts = ftpsPorts;
    }

    @Override
    public Set<String> getSftpPorts() {
        return sftpPorts;
    }

    public void setSftpPorts(Set<String> sftpPorts) {
        this.sftpPorts = sftpPorts;
    }

    @Override
    public Set<String> getUdsPorts() {
        return udsPorts;
    }

    public void setUdsPorts(Set<String> udsPorts) {
        this.udsPorts = udsPorts;
    }

    @Override
    public String getPathFullsize() {
        return pathFullsize;
    }


    @Override
    public void setPathFullsize(String pathFullsize) {
        this.pathFullsize = pathFullsize;
    }

    @Override
    public String getPathThumbnail() {
        return pathThumbnail;
    }

    @Override
    public void setPathThumbnail(String pathThumbnail) {

        this.pathThumbnail = pathThumbnail;
    }

    @Override
    public Instant getDateAdded() {
        return dateAdded;
    }

    @Override
    public void setDateAdded(Instant dateAdded) {
        this.dateAdded = dateAdded;
    }

    @Override
    public Instant getDateUpdated() {
        return dateUpdated;
    }

    @Override
    public void setDateUpdated(Instant dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    // Not persisted and hidden from JSON, so it is empty after a load and on the other side of
    // serialization; it is filled only by addSystem.
    @JsonIgnore
    @Transient
    private final Map<String, ISystemConfig> imageServerSystems = new HashMap<>();

    @Override
    @JsonIgnore
    public Collection<ISystemConfig> getSystems() {
        // Returns the map's live values view, so later addSystem and removeSystem calls show
        // through it.
        return imageServerSystems.values();
    }

	@Override
	public String getHttpPort() {
		return httpPort;
	}

    @Override
    public void setVersion(String version) {
        this.version = version;
    }
	
	public void setHttpPort(String httpPort) {
		this.httpPort = httpPort;
	}

	@Override
	public String getHttpsPort() {
		return httpsPort;
	}
	
	public void setHttpsPort(String httpsPort) {
		this.httpsPort = httpsPort;
	}

    @Override
    public String getImageServerId() {
        // Yields "" instead of null when no id has been assigned, so callers always get a string.
        return getId() != null ? getId().toString() : "";
    }
    
    @Override
    public Set<String> getSystemIds() {
        return systemIds;
    }

    public void setSystemIds(Set<String> systemIds) {
        this.systemIds = systemIds;
    }

	@Override
	public Boolean getNeedLicenseRefresh() {
		// Maps a null column value to FALSE so callers can unbox the result without a null check;
		// the stored field itself stays null until it is set.
		return needLicenseRefresh == null ? Boolean.FALSE : needLicenseRefresh;
	}

	@Override
	public void setNeedLicenseRefresh(Boolean needLicenseRefresh) {
		this.needLicenseRefresh = needLicenseRefresh;
	}

	@Override
	public Boolean isHttpsEnabled() {
		// Unlike the refresh flags, this can return null when the column was never set, so
		// unboxing the result needs a guard.
		return isHttpsEnabled;
	}
	
	public void setHttpsEnabled(Boolean isHttpsEnabled) {
		this.isHttpsEnabled = isHttpsEnabled;
	}

	@Override
	public Boolean getNeedShiftsRefresh() {
		return needShiftsRefresh == null ? Boolean.FALSE : needShiftsRefresh;
	}

	@Override
	public void setNeedShiftsRefresh(Boolean needShiftsRefresh) {
		this.needShiftsRefresh = needShiftsRefresh;
	}

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void setStatus(String status){
        this.status = status;
    }

    @Override
    public void addSystem(ISystemConfig systemConfig) {
        // A null systemConfig fails here with a NullPointerException, before anything is changed.
        // Adding the same id twice leaves the set unchanged and replaces the earlier config in the
        // map.
        String key = systemConfig.getSystemId();
        if (systemIds == null) {
            // Entities loaded with a null systems column get an empty set here, so the id can be
            // recorded.
            systemIds = new HashSet<>();
        }
        systemIds.add(key);
        imageServerSystems.put(key, systemConfig);
    }

    @Override
    public void removeSystem(String systemId) {
        // ObjectUtils.isEmpty is true for both null and empty collections, so an entity that never
        // had systems skips the remove; an unknown id is simply not found.
        if (!ObjectUtils.isEmpty(systemIds)) {
            systemIds.remove(systemId);
        }
        if (!ObjectUtils.isEmpty(imageServerSystems)) {
            imageServerSystems.remove(systemId);
        }
    }

    @Override
    public String toString() {
		// Each linked system is printed as "{systemId: x, systemName: y}," with its trailing
		// comma, so two systems a/A and b/B give "systems=[{systemId: a, systemName: A},{systemId:
		// b, systemName: B},]". An empty map prints "systems=[]".
		return "ImageServer{" +
				"id=" + getId() +
				", name='" + name + '\'' +
				", version ='" + version + '\'' +
				", status='" + status +
				", ip='" + ip + '\'' +
				", httpPort='" + httpPort +
				", isHttpsEnabled='" + isHttpsEnabled +
				", httpsPort='" + httpsPort + '\'' +
				", ftpPorts=" + ftpPorts +
				", ftpsPorts=" + ftpsPorts +
				", sftpPorts=" + sftpPorts +
				", udsPorts=" + udsPorts +
				", pathFullsize='" + pathFullsize + '\'' +
				", pathThumbnail='" + pathThumbnail + '\'' +
				", dateAdded=" + dateAdded +
				", dateUpdated=" + dateUpdated +
				", systems=[" +
				(!imageServerSystems.isEmpty() ?
						imageServerSystems.values().stream().map(e -> String.format("{systemId: %s, systemName: %s},", e.getSystemId(), e.getSystemName()))
								.collect(Collectors.joining()) :
						"") +
				"]}";
	}
}
