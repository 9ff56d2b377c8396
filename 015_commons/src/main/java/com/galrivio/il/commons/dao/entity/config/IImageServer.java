/*
 * Image server configuration that is also mutable: storage paths, version, status, timestamps,
 * HTTPS and refresh flags can be updated as well as read. Systems are attached as ISystemConfig
 * objects but removed by system id, and getSystemIds() gives the ids alone.
 */
package com.galrivio.il.commons.dao.entity.config;

import java.time.Instant;
import java.util.Collection;
import java.util.Set;

public interface IImageServer {

    String getImageServerId();

    String getName();

    String getIp();

    String getVersion();

    Set<String> getFtpPorts();

    Set<String> getFtpsPorts();

    Set<String> getSftpPorts();

    Set<String> getUdsPorts();

    String getPathFullsize();

    String getPathThumbnail();

    Instant getDateAdded();

    void setDateAdded(Instant dateAdded);

    Instant getDateUpdated();

    void setDateUpdated(Instant dateUpdated);

    void setPathFullsize(String pathfullsize);

    void setPathThumbnail(String pathThumbnail);

    <E extends ISystemConfig> Collection<E> getSystems();

    void addSystem(ISystemConfig system);

    void removeSystem(String systemId);

    Set<String> getSystemIds();

    String getHttpPort();

    String getHttpsPort();

    /**
     * The need-refresh flags are Boolean objects, so they can be null as well as true or false;
     * check before unboxing.
     */
    Boolean getNeedLicenseRefresh();

    Boolean getNeedShiftsRefresh();

    Boolean isHttpsEnabled();

    void setHttpsEnabled(Boolean httpsEnabled);

    void setNeedShiftsRefresh(Boolean needShiftsRefresh);

    void setNeedLicenseRefresh(Boolean needLicenseRefresh);

    void setVersion(String version);

    String getStatus();

    void setStatus(String status);



}
