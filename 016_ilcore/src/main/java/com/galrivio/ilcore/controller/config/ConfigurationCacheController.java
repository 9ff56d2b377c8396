package com.galrivio.ilcore.controller.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ilcore.service.config.IFacilityConfigurationCache;
import com.galrivio.ilcore.service.config.IImageServerConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemGroupConfigurationCache;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for refreshing the configuration caches.
 */
@ApiResponses(value = {
    @ApiResponse(code = 400, message = "Request is not in correct format"),
    @ApiResponse(code = 401, message = "Unauthorized"),
    @ApiResponse(code = 200, message = "Success"),
    @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
    @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
    @ApiResponse(code = 417, message = "Unexpected error"),
    @ApiResponse(code = 500, message = "Internal server error")
})
@Api(tags="Configuration Cache API")
@RestController
@RequestMapping("/fa/api/v1/config")
public class ConfigurationCacheController {

    @Autowired
    private ISystemConfigurationCache systemConfigCache;

    @Autowired
    private IFacilityConfigurationCache facilityConfigCache;

    @Autowired
    private ISystemGroupConfigurationCache systemGroupConfigCache;

    // @Lazy injects a proxy, so the image server cache bean is resolved on first use rather than
    // when this controller is created.
    @Autowired
    @Lazy
    private IImageServerConfigurationCache imageServerCache;

    /**
     * Reload SystemConfigurations cache
     *
     * @param systemId id of the system to refresh if no id is given then all systems will be
     *                 reloaded.
     * @throws BaseException the base exception
     */
    @ApiOperation(value = "Refresh system configurations")
    @GetMapping("/system/refresh")
    public void refreshSystemConfigurations(@ApiParam(value = "The id of System") @RequestParam(value = "systemId", required = false) String systemId) throws BaseException {
        // Only an absent parameter triggers a full reload. An empty value ("systemId=") is not
        // null, so it goes to the single-system branch with "".
        if (systemId == null) {
            systemConfigCache.refreshCache(false);
        } else {
            // The first argument is always "1" here, whatever the request contains.
            systemConfigCache.refreshSystemConfig("1", systemId, true);
        }
    }

    /**
     * Reload FacilityConfigurations cache
     *
     * @param facilityId id of the facility to refresh if no id is given then all facilities will be
     *                 reloaded.
     */
    @ApiOperation(value = "Refresh facility configurations")
    @GetMapping("/facility/refresh")
    public void refreshFacilityConfigurations(@ApiParam(value = "The id of Facility") @RequestParam(value = "facilityId", required = false) String facilityId) {
        // As with systems, only null means all facilities, and an empty string is refreshed as a
        // single id.
        if (facilityId == null) {
            facilityConfigCache.refreshCache(false);
        } else {
            facilityConfigCache.refresh(facilityId);
        }
    }

    /**
     * Reload SystemGroupConfigurations cache
     *
     * @param systemGroupId id of the systemGroup to refresh if no id is given then all systemGroup will be
     *                 reloaded.
     */
    @ApiOperation(value = "Refresh system group configurations")
    @GetMapping("/system-group/refresh")
    public void refreshSystemGroupConfigurations(@ApiParam(value = "The id of SystemGroup") @RequestParam(value = "systemGroupId", required = false) String systemGroupId) {
        if (systemGroupId == null) {
            // The full reload here passes true, while the system and facility full reloads pass
            // false.
            systemGroupConfigCache.refreshCache(true);
        } else {
            systemGroupConfigCache.refreshSystemGroupConfig(systemGroupId);
        }
    }

    /**
     * Reload MediaServerConfigurations cache
     */
    @ApiOperation(value = "Refresh media server cache")
    @GetMapping("/media-server/refresh")
    public void refreshMediaServerConfigurations() {
        // Every call reloads the whole cache, because this endpoint takes no id.
        imageServerCache.refreshCache(false);
    }
}
