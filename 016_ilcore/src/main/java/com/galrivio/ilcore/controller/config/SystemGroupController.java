/*
 * Exposes REST endpoints for the system groups of one facility. Reads go to the configuration
 * cache, while create, update, delete and removal of a system from a group go to the groups
 * service. When the undo.enabled property is true, update and delete first call
 * savePreviousSystemGroup so the matching undo endpoint has earlier state to restore. Every undo
 * endpoint throws UndoNotEnabledException when the flag is off. Write handlers copy the facility
 * id from the path into the request DTO before handing it on.
 */
package com.galrivio.ilcore.controller.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.UndoNotEnabledException;
import com.galrivio.as.models.enterprise.v2.SystemConfigSimplifiedDTO;
import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;
import com.galrivio.il.commons.dao.entity.config.ISystemGroup;
import com.galrivio.ilcore.service.config.ISystemGroupConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemGroupsService;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.CacheControl;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/fa/api/v1/config/facility/{facilityId:.*}/system-group")
public class SystemGroupController {

    /**
     * Filled by setService rather than by field injection, so it stays null until Spring has
     * called that setter.
     */
    private ISystemGroupsService service;

    @Autowired
    private ISystemGroupConfigurationCache cacheService;

    /**
     * Read once at startup; if the property is absent, it defaults to false, which turns off the
     * pre-change snapshots and makes every undo handler fail.
     */
    @Value("${undo.enabled:false}")
    private boolean undoEnabled;

    @ApiOperation(value = "Get all system groups data")
    @GetMapping(value = "/aap", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE})
    public ResponseEntity<List<ISystemGroup>> getAllSystemGroups(@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
                                                                 @ApiParam(value = "Locale", defaultValue = "en_US")
                                                                 @RequestParam(value = "locale", required = false) String locale) {
        // The list comes only from the cache. Neither facilityId nor locale is passed on, and
        // no-cache makes clients revalidate instead of reusing a stored copy.
        return ResponseEntity.ok().cacheControl(CacheControl.noCache()).body(cacheService.getAllSystemGroups());
    }

    @ApiOperation(value = "Get all system groups data")
    @GetMapping(value = "/aap/{systemGroupId:.+}",
            produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE})
    public ResponseEntity<ISystemGroup> getSystemGroup(@ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") String facilityId,
                                                       @ApiParam(value = "The id of System Group", required = true) @PathVariable("systemGroupId") String systemGroupId,
                                                       @ApiParam(value = "Locale", defaultValue = "en_US")
                                                       @RequestParam(value = "locale", required = false) String locale) {
        // The .+ path pattern lets a group id contain dots. The id alone is the cache lookup key,
        // and whatever the cache returns, including null, becomes the 200 body.
        return ResponseEntity.ok().cacheControl(CacheControl.noCache()).body(cacheService.getSystemGroup(systemGroupId));
    }

    @PostMapping(consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE})
    @PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
    public ResponseEntity<Void> addSystemGroup(@PathVariable("facilityId") String facilityId, @RequestHeader("Authorization") String authorization,
                                               @RequestBody SystemGroupDTO systemGroup) throws BaseException {
        // The path facility overwrites any facilityId sent in the body, so the stored group always
        // belongs to the facility in the URL.
        systemGroup.setFacilityId(facilityId);
        service.save(systemGroup);
        // Returns 201 with no body and no Location header, so a caller that needs the new group
        // must read it back.
        return new ResponseEntity<>(HttpStatus.CREATED);
    }

    @PutMapping(value = "/{systemGroupName:.+}/add/undo")
    @PreAuthorize("hasAnyAccess('CREATE_CONFIGURATION')")
    public ResponseEntity<Void> undoAddSystemGroup(@PathVariable("facilityId") String facilityId, @PathVariable String systemGroupName,
                                                   @RequestHeader("Authorization") String authorization) throws BaseException {
        // When undo is disabled, the handler skips the validation and the service call and throws
        // UndoNotEnabledException below.
        if (undoEnabled) {
            // Both null and "" are rejected, so an undo for an unnamed group never reaches the
            // service.
            if (StringUtils.isEmpty(systemGroupName)) {
                throw new ParameterValidationException("SystemGroup name must not be null or empty");
            }
            // An add is undone by group name, not id, because the add endpoint returns no id to
            // the caller.
            service.undoAdd(facilityId, systemGroupName);
            return new ResponseEntity<>(HttpStatus.OK);
        }
        throw new UndoNotEnabledException("Undo service is not enabled");
    }

    @PutMapping(value = "/{systemGroupId:.+}", consumes = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE})
    @PreAuthorize("hasAnyAccess('MODIFY_CONFIGURATION')")
    public ResponseEntity<Void> updateSystemGroup(@PathVariable("facilityId") String facilityId, @RequestHeader("Authorization") String authorization,
                                                  @RequestBody SystemGroupDTO systemGroup, @PathVariable String systemGroupId) throws BaseException {
        // The snapshot must run before update. If the order were reversed, it would record the
        // already-changed group and the undo would restore nothing useful.
        if (undoEnabled) {
            service.savePreviousSystemGroup(facilityId, systemGroupId);
        }
        systemGroup.setFacilityId(facilityId);
        // Both the path id and the facility are passed alongside the DTO, so the service can find
        // the group by the URL id whatever the body holds.
        service.update(systemGroup, facilityId, systemGroupId);
        return ResponseEntity.ok().build();
    }

    @PutMapping(value = "/{systemGroupId:.+}/update/undo")
    @PreAuthorize("hasAnyAccess('MODIFY_CONFIGURATION')")
    public ResponseEntity<Void> undoUpdateSystemGroup(@PathVariable("facilityId") String facilityId, @PathVariable String systemGroupId,
                                                      @RequestHeader("Authorization") String authorization) throws BaseException {
        // Depends on a snapshot taken by updateSystemGroup while the flag was on; the controller
        // itself does not check that one exists.
        if (undoEnabled) {
            service.undoUpdate(facilityId, systemGroupId);
            return new ResponseEntity<>(HttpStatus.OK);
        }
        throw new UndoNotEnabledException("Undo service is not enabled");
    }

    @DeleteMapping(value = "/{systemGroupId:.+}")
    @PreAuthorize("hasAnyAccess('DELETE_CONFIGURATION')")
    public ResponseEntity<Void> deleteSystemGroup(@PathVariable("facilityId") String facilityId, @PathVariable String systemGroupId,
                                                  @RequestHeader("Authorization") String authorization) throws BaseException {
        // Same snapshot-before-change rule as update, but here the group is about to disappear, so
        // skipping this step leaves undoDelete nothing to restore.
        if (undoEnabled) {
            service.savePreviousSystemGroup(facilityId, systemGroupId);
        }
        service.delete(facilityId, systemGroupId);
        return ResponseEntity.ok().build();
    }

    @PutMapping(value = "/{systemGroupId:.+}/delete/undo")
    @PreAuthorize("hasAnyAccess('DELETE_CONFIGURATION')")
    public ResponseEntity<Void> undoDeleteSystemGroup(@PathVariable("facilityId") String facilityId, @PathVariable String systemGroupId,
                                                      @RequestHeader("Authorization") String authorization) throws BaseException {
        if (undoEnabled) {
            service.undoDelete(facilityId, systemGroupId);
            return new ResponseEntity<>(HttpStatus.OK);
        }
        throw new UndoNotEnabledException("Undo service is not enabled");
    }

    @DeleteMapping(value = "/{systemGroupId:.+}/system/{systemId:.+}")
    @PreAuthorize("hasAnyAccess('MODIFY_CONFIGURATION')")
    public ResponseEntity<Void> deleteSystemFromSystemGroup(@PathVariable("facilityId") String facilityId, @PathVariable String systemGroupId,
                                                            @PathVariable String systemId, @RequestHeader("Authorization") String authorization)
            throws BaseException {
        // Only the link between one system and the group is removed; the group stays, which is why
        // this uses MODIFY rather than DELETE access.
        service.removeSystemFromGroup(facilityId, systemGroupId, systemId);
        return ResponseEntity.ok().build();
    }

    @PutMapping(value = "/{systemGroupId:.+}/system/{systemId:.+}/delete/undo")
    @PreAuthorize("hasAnyAccess('MODIFY_CONFIGURATION')")
    public ResponseEntity<Void> undodeleteSystemFromSystemGroup(@PathVariable("facilityId") String facilityId, @PathVariable String systemGroupId,
                                                                @PathVariable String systemId, @RequestHeader("Authorization") String authorization)
            throws BaseException {
        // The same three path ids as the removal are passed on, so the undo URL must repeat the
        // group and system ids used in the delete.
        if (undoEnabled) {
            service.undoDeleteSystem(facilityId, systemGroupId, systemId);
            return new ResponseEntity<>(HttpStatus.OK);
        }
        throw new UndoNotEnabledException("Undo service is not enabled");
    }

    /**
     * A primitive boolean with required=false binds to false when the parameter is missing, so a
     * plain call runs without the duplicate check.
     */
    @GetMapping(value = "/available/system", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE})
    @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
    public ResponseEntity<List<SystemConfigSimplifiedDTO>> getAllAvailableSystems(@PathVariable("facilityId") String facilityId,
                                                                                  @RequestParam(name = "duplicateCheckEnabled", required = false) boolean duplicateCheckEnabled,
                                                                                  @RequestParam(name = "locale", required = false) String locale) throws BaseException {
        return ResponseEntity.ok().cacheControl(CacheControl.noCache())
                .body(service.getAvailableSystemsForGroup(facilityId, duplicateCheckEnabled, locale));
    }

    @PostMapping(value = "/commonStatistics")
    public ResponseEntity<SystemGroupDTO> getCommonStatistics(@PathVariable("facilityId") String facilityId,
                                                              @RequestHeader("Authorization") String authorization,
                                                              @RequestBody SystemGroupDTO systemGroup,
                                                              @RequestParam(name = "locale", required = false) String locale) throws BaseException {
        // The body is a draft group for which statistics are computed; it is stamped with the path
        // facility and returned as computed by the service, with nothing saved here.
        systemGroup.setFacilityId(facilityId);
        return ResponseEntity.ok().cacheControl(CacheControl.noCache()).body(service.getCommonStatistics(systemGroup, locale));
    }

    /**
     * Spring calls this at wiring time. Tests can also call it to supply their own service.
     */
    @Autowired
    public void setService(ISystemGroupsService service) {
        this.service = service;
    }

}
