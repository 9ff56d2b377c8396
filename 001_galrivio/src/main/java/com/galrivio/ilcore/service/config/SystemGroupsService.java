/*
 * Manages system groups, which are named sets of systems, by reading and writing them through a
 * system-group cache and resolving member systems through a system-configuration cache. save and
 * update run the validator and converter inside one static lock, and membership changes edit both
 * the group and the system side of the link before saving. Undo support stores a group's earlier
 * DTO in the undo service under the name "systemGroup" and reads it back later to restore an
 * update or a delete. It also lists systems not yet placed in a group and works out the statistics
 * that a group's systems have in common.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.DataStoreException;
import com.galrivio.ap.global.exception.ResourceAlreadyExistException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.as.models.enterprise.v2.SystemConfigSimplifiedDTO;
import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;
import com.galrivio.il.commons.dao.entity.config.IStatisticConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemGroup;
import com.galrivio.il.commons.exception.SystemGroupDoesNotContainSystemException;
import com.galrivio.il.commons.exception.SystemGroupNotExistException;
import com.galrivio.il.commons.exception.SystemGroupValidationException;
import com.galrivio.il.commons.model.global.config.SystemConfigUIDTO;
import com.galrivio.ilcore.dao.entity.config.ISystemGroupConfig;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemGroup;
import com.galrivio.ilcore.service.IUndoService;
import com.galrivio.ilcore.util.SystemGroupUtil;
import com.galrivio.ilcore.util.convertor.SystemGroupConvertor;
import com.galrivio.ilcore.util.validators.SystemGroupValidator;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * This is the service class for system group configuration
 */
@Service
public class SystemGroupsService implements ISystemGroupsService {

  private static final Logger LOGGER = LoggerFactory.getLogger(SystemGroupsService.class);

  /**
   * Format template with one %s slot for the group id, shared by the not-found exceptions below.
   */
  private static final String SYSTEM_GROUP_NOT_FOUND = "System Group with SystemGroupId %s does not exist.";

  /**
   * Static, so every instance of this class uses one monitor; it serializes validate-then-save and
   * the membership edits in addSystemToGroup and updateSystemToGroup.
   */
  private static final Object LOCK = new Object();

  /**
   * Injected through setConverter rather than on the field; it turns DTOs into group entities and
   * back, and fills statistics into a DTO.
   */
  private SystemGroupConvertor convertor;


  @Autowired
  private ISystemGroupConfigurationCache cacheService;

  @Autowired
  private ISystemConfigurationCache systemConfigCache;

  /**
   * Injected through setValidator; it is called only inside the LOCK block, before a converted
   * group is saved.
   */
  private SystemGroupValidator validator;

  /**
   * Holds earlier DTOs for undo; entries come back in maps keyed by a Short object id, which
   * deleteObject later removes.
   */
  @Autowired
  private IUndoService undoService;

  /**
   * retrieve all system groups
   *
   * @param facilityId
   * @return
   */
  @Override
  public List<SystemGroupDTO> getAll(final String facilityId, String locale) {
    // The cache is queried by locale only; facilityId plays no part here.
    return cacheService.getAllSystemGroupDtos(locale);
  }

  public List<SystemGroupDTO> getAll(final String facilityId, final boolean isDuplicateCheckOn,String locale) {
    // The flag is passed to the cache; getAvailableSystemsForGroup calls this once with true and,
    // when duplicate checking is enabled, once more with false.
    return cacheService.getAllGroupsDTO(facilityId, isDuplicateCheckOn, locale);
  }

  /**
   * retrieve SystemGroup by systemgroup id
   *
   * @param facility
   * @param systemGroupId
   * @return
   */
  @Override
  public SystemGroupDTO getSystemGroupDTO(final String facility, final String systemGroupId,String locale) {
    // Looks the entity up by group id alone and converts it for the locale;
    // savePreviousSystemGroup calls this with a null locale and treats a null result as not found.
    return convertor.convert(cacheService.getSystemGroup(systemGroupId),locale);
  }

  public ISystemGroup getSystemGroup(final String facilityId, final String systemGroupId) {
    // facilityId is unused; the lookup goes by group id only and returns the entity, not a DTO.
    return cacheService.getSystemGroup(systemGroupId);
  }

  /**
   * 
   * <description>Convert SystemGroupDTO to SystemGroup and then save it to systemGroupCache<description>
   * 
   * @param systemGroupDTO
   * @throws BaseException
   */
  @Override
  public void save(SystemGroupDTO systemGroupDTO) throws BaseException {
    // force to set id to null , so that it can only add new system group
    systemGroupDTO.setSystemGroupId(null);

    // Validation and save share the lock, so no other locked call can change groups between the
    // check and the write.
    synchronized (LOCK) {
      this.validator.validate(systemGroupDTO);
      cacheService.saveSystemGroup(this.convertor.convert(systemGroupDTO));
    }
  }


  /**
   * Builds the entity field by field instead of going through the converter and validator, and
   * stamps both dates with the current time; the id is cleared first so the save adds a group.
   */
  @Override
  public void saveGroup(SystemGroupDTO systemGroupDTO) throws BaseException {
    systemGroupDTO.setSystemGroupId(null);
    SystemGroup systemGroup = new SystemGroup();
    systemGroup.setFacilityId(systemGroupDTO.getFacilityId());
    systemGroup.setGroupType(systemGroupDTO.getGroupType());
    systemGroup.setSystemGroupName(systemGroupDTO.getSystemGroupName());
    systemGroup.setDateAdded(Instant.now());
    systemGroup.setDateModified(Instant.now());
    systemGroup.setDuplicateCheck(systemGroupDTO.isDuplicateCheck());
    // Only when systems are given, the assigned-systems map is keyed by system id with the name as
    // value; Collectors.toMap throws IllegalStateException if two entries share an id, e.g. two
    // DTOs both with id "S1".
    if (!ObjectUtils.isEmpty(systemGroupDTO.getSystems())) {
      systemGroup.getSystemEntities().forEach(system -> system.initSystemGroups());
      systemGroup.setAssignedSystems(systemGroupDTO.getSystems().stream()
          .collect(Collectors.toMap(SystemConfigSimplifiedDTO::getSystemId,
              SystemConfigSimplifiedDTO::getSystemName)));
    }
    // Only the write is locked on this path; no validation runs.
    synchronized (LOCK) {
      cacheService.saveSystemGroup(systemGroup);
    }
  }

  /**
   * this is used when undo save group in system group page, delete the group with specific name
   *
   * @param facilityId
   * @param systemGroupName
   * @throws BaseException
   */
  public void undoAdd(final String facilityId, final String systemGroupName)
      throws BaseException {
    // Matches the name case-insensitively across all cached groups and takes the first hit, so
    // "Line A" finds a group named "LINE A"; facilityId is used only for the delete.
    ISystemGroup iSystemGroup = cacheService.getAllSystemGroups().stream()
        .filter(x -> systemGroupName.equalsIgnoreCase(x.getSystemGroupName())).findFirst()
        .orElse(null);
    if (ObjectUtils.isEmpty(iSystemGroup)) {
      throw new ResourceNotFoundException(
          "systemGroup is not found in cacheService with name= " + systemGroupName);
    }
    // Deletes by the found group's id through delete, which goes straight to the cache.
    this.delete(facilityId, iSystemGroup.getSystemGroupId());
  }

  /**
   * this is used for storing previous object in undo history
   *
   * @param facilityId
   * @param systemGroupId
   * @throws BaseException
   */
  public void savePreviousSystemGroup(final String facilityId, final String systemGroupId)
      throws BaseException {
    // Snapshot taken before a change so that an undo can bring the group back; the current DTO is
    // read with a null locale.
    SystemGroupDTO systemGroupDTO = this.getSystemGroupDTO(facilityId, systemGroupId, null);
    if (systemGroupDTO == null) {
      throw new SystemGroupNotExistException(String.format(SYSTEM_GROUP_NOT_FOUND, systemGroupId));
    }
    String objectName = "systemGroup";
    try {
      // Stored under the name "systemGroup", the same name that undoUpdate and undoDelete read
      // back.
      this.undoService.saveObject(objectName, systemGroupDTO, facilityId, null);
    } catch (Exception ex) {
      LOGGER.error("Error in saving previous object={}, Error={}", objectName, ex.getMessage());
      LOGGER.debug(ex.getMessage(), ex);
      throw new DataStoreException("could not save previous system group for undo");
    }
  }

  /**
   * 
   * <description>Validate SystemGroupDTO using Validator and then save it to systemGroupCache<description>
   * 
   * @param systemGroupDTO
   * @param facilityId
   * @param systemGroupId
   * @throws BaseException
   */
  @Override
  public void update(final SystemGroupDTO systemGroupDTO, final String facilityId,
      final String systemGroupId) throws BaseException {
    // An empty id in the body takes the path id. A non-empty one must equal the path id exactly.
    if (!StringUtils.isEmpty(systemGroupDTO.getSystemGroupId())
        && !systemGroupId.equals(systemGroupDTO.getSystemGroupId())) {
      throw new SystemGroupValidationException(
          "the system group id in url is different from the passing system group id");
    }
    // From here on the DTO carries the path id, so the entity converted and saved below has the id
    // of the group being updated.
    systemGroupDTO.setSystemGroupId(systemGroupId);
    // Groups whose type is not CONVENTIONAL (in any case) are rejected when they list more than
    // two systems; with exactly two, e.g. type X and systems [A, B], the update goes ahead.
    // getGroupType must not be null here.
    if (!systemGroupDTO.getGroupType().equalsIgnoreCase("CONVENTIONAL")
        && systemGroupDTO.getSystems().size() > 2) {
      throw new SystemGroupValidationException("the system group of type "
          + systemGroupDTO.getGroupType()
          + " cannot be modified : only groupName and Statistic Thresholds can be editable for this type ");
    }

    synchronized (LOCK) {
      this.validator.validate(systemGroupDTO);
      cacheService.saveSystemGroup(this.convertor.convert(systemGroupDTO));
    }
  }

  /**
   * this is used for replace the new object to the old object
   *
   * @param facilityId
   * @param systemGroupId
   * @throws BaseException
   */
  public void undoUpdate(final String facilityId, final String systemGroupId)
      throws BaseException {
    // Reads every stored snapshot; a read failure is only logged, which leaves response null so
    // the not-found exception below is thrown.
    Map<Short, SystemGroupDTO> response = null;
    try {
      response = this.undoService.<SystemGroupDTO>getObjectList("systemGroup",
          SystemGroupDTO.class, facilityId, null);
    } catch (Exception ex) {
      LOGGER.error("Error getting previous object, exception={}", ex.getMessage());
      LOGGER.debug(ex.getMessage(), ex);
    }
    SystemGroupDTO systemGroupDTO = null;
    // Takes the first snapshot whose id matches the path id, ignoring case; the assignment inside
    // the condition leaves systemGroupDTO null when nothing matches, which falls through to the
    // throw.
    if (response != null
        && (systemGroupDTO = response.values().stream()
            .filter(x -> systemGroupId.equalsIgnoreCase(x.getSystemGroupId())).findFirst()
            .orElse(systemGroupDTO)) != null) {
      // Replays the snapshot through update, so it is checked, validated and saved like a normal
      // edit.
      update(systemGroupDTO, facilityId, systemGroupId);
      // remove the used entry from undo history
      final SystemGroupDTO usedEntry = systemGroupDTO;
      // Finds the key by reference equality with the snapshot just used, so only that one entry
      // leaves the history.
      final Short objectId = response.entrySet().stream()
          .filter(entry -> entry.getValue() == usedEntry).map(Map.Entry::getKey).findFirst()
          .orElse(null);
      this.undoService.deleteObject(objectId);
      return;
    }
    throw new ResourceNotFoundException("could not find the systemGroupDTO from undo history");
  }

  /**
   * 
   * <description>Delete SystemGroup by the given group id<description>
   * 
   * @param facilityId
   * @param systemGroupId
   * @throws BaseException
   */
  public void delete(final String facilityId, final String systemGroupId) throws BaseException {
    // No undo snapshot is taken here; callers that need one call savePreviousSystemGroup first.
    cacheService.deleteGroup(facilityId, systemGroupId);
  }

  /**
   * this is for undo delete: retrieve the previous object from undo history and save it again
   *
   * @param facilityId
   * @param systemGroupId
   * @throws BaseException
   */
  public void undoDelete(final String facilityId, final String systemGroupId)
      throws BaseException {
    Map<Short, SystemGroupDTO> response = null;
    try {
      // The group to restore is the first entry of the returned map; systemGroupId plays no part
      // in choosing it.
      response = this.undoService.<SystemGroupDTO>getObject("systemGroup", SystemGroupDTO.class,
          facilityId, null);
    } catch (Exception ex) {
      LOGGER.error("Error getting previous object, exception={}", ex.getMessage());
      LOGGER.debug(ex.getMessage(), ex);
    }
    if (response == null) {
      throw new ResourceNotFoundException("could not found the systemConfig from undo history");
    }

    SystemGroupDTO systemGroupDTO = response.values().iterator().next();
    // Restores through save, which clears the id and validates under the lock, so the group comes
    // back as a new group.
    this.save(systemGroupDTO);
    final Short objectId = response.keySet().iterator().next();
    // Removes the used snapshot so that a second undo does not restore it again.
    this.undoService.deleteObject(objectId);
  }

  @Override
  public Set<String> getAllSystemNameBySystemGroupId(final String facilityId,
      final String systemGroupId) throws BaseException {
    // Names go into a set, so two systems with the same name give one entry; each id is resolved
    // through systemConfigCache, whose lookup may throw BaseException.
    Set<String> result = new HashSet<String>();
    if (cacheService.getSystemGroup(systemGroupId) != null) {
      final Set<String> systemIds = cacheService.getSystemGroup(systemGroupId).getSystems();
      if (!ObjectUtils.isEmpty(systemIds)) {
        for (String systemId : systemIds) {
          result.add(systemConfigCache.getSystemById(facilityId,systemId).getSystemName());
        }
      }
    } else {
      throw new SystemGroupNotExistException(
          String.format(SYSTEM_GROUP_NOT_FOUND, systemGroupId));
    }
    return result;
  }

  /**
   * Returns the set that the group entity gives back; no copy is made here.
   */
  public Set<String> getAllSystemIdsBySystemGroupId(final String facilityId,
      final String systemGroupId) throws BaseException {
    if (cacheService.getSystemGroup(systemGroupId) != null) {
      return cacheService.getSystemGroup(systemGroupId).getSystems();
    } else {
      throw new SystemGroupNotExistException(
          String.format(SYSTEM_GROUP_NOT_FOUND, systemGroupId));
    }
  }

  /**
   * first remove system from system group -> then delete the system group from the system
   *
   * @param facilityId
   * @param systemGroupId
   * @param systemId
   * @throws SystemGroupNotExistException
   * @throws SystemGroupDoesNotContainSystemException
   */
  @Override
  public void removeSystemFromGroup(final String facilityId, final String systemGroupId,
      final String systemId) throws BaseException {
    LOGGER.info("removeSystemFromGroup(): begins");
    // Cast to ISystemGroupConfig for the mutators used below; this lookup and these edits run
    // outside LOCK.
    ISystemGroupConfig systemGroup = (ISystemGroupConfig) cacheService.getSystemGroup(systemGroupId);
    if (systemGroup == null) {
      throw new SystemGroupNotExistException(
          String.format(SYSTEM_GROUP_NOT_FOUND, systemGroupId));
    }

    // With exactly two systems, removing either member snapshots the group for undo and deletes
    // the whole group; e.g. for group {A, B}, removing A deletes the group.
    if (systemGroup.getSystems().size() == 2 && systemGroup.getSystems().contains(systemId)) {
      this.savePreviousSystemGroup(facilityId, systemGroupId);
      cacheService.deleteGroup(facilityId, systemGroupId);
      return;
    }

    // removeSystem reports whether the id was a member; false leads to the does-not-contain
    // exception.
    if (systemGroup.removeSystem(systemId)) {

      // The system side of the link is cleared before the group is saved, so both ends agree.
      this.deleteSystemGroupFromSystem(facilityId, systemGroup, systemId);

      cacheService.saveSystemGroup(systemGroup);

      // A group emptied by this removal, e.g. one that had a single member, is deleted rather than
      // kept empty.
      if (ObjectUtils.isEmpty(systemGroup.getSystems())) {
        cacheService.deleteGroup(facilityId, systemGroupId);
      }
    } else {
      if (LOGGER.isErrorEnabled()) {
        LOGGER.error("the system group with id {} does not contain system with id {} ",
            systemGroupId, systemId);
      }
      throw new SystemGroupDoesNotContainSystemException("the system group "
          + systemGroup.getSystemGroupName() + " does not contain system with id " + systemId);

    }

  }

  /**
   * remove the system group from the system with the given id
   *
   * @param facilityId
   * @param systemGroup
   * @param systemId
   * @throws ResourceNotFoundException
   */
  private void deleteSystemGroupFromSystem(final String facilityId,
      final ISystemGroupConfig systemGroup, final String systemId) throws ResourceNotFoundException {
    try {
      // A lookup failure (BaseException) is logged and rethrown as ResourceNotFoundException
      // naming the system id, so the caller stops before saving the group.
      ISystemConfig systemConfig = this.systemConfigCache.getSystemById(facilityId,systemId);
      systemConfig.remove(systemGroup);
    }

    catch (BaseException e) {
      if (LOGGER.isErrorEnabled()) {
        LOGGER.error(
            "the system with id {} cannot be found when removing it from system group", systemId, e);
      }
      throw new ResourceNotFoundException(
          String.format("the system with id %s not found", systemId));
    }

  }

  /**
   * Undoing a removal adds the system back; the arguments are reordered to fit
   * addSystemToGroup(facility, system, group).
   */
  public void undoDeleteSystem(final String facilityId, final String systemGroupId,
      final String systemId) throws BaseException {
    this.addSystemToGroup(facilityId, systemId, systemGroupId);
  }

  @Override
  public void addSystemToGroup(final String facilityId, final String systemId,
      final String systemGroupId) throws BaseException {
    synchronized (LOCK) {

      // If the group is gone, for instance because removeSystemFromGroup deleted a two-member
      // group, it is restored from the undo snapshot instead and the method returns without adding
      // systemId; any failure there is reported as the group not existing.
      ISystemGroupConfig systemGroup = (ISystemGroupConfig) cacheService.getSystemGroup(systemGroupId);
      if (systemGroup == null) {
        try {
          this.undoDelete(facilityId, systemGroupId);
          return;
        } catch (Exception e) {
          throw new SystemGroupNotExistException(
              "the system group with id " + systemGroupId + " does not exist!");
        }      
      }

      // Resolved before the membership check, so an unknown system id fails here first.
      ISystemConfig systemConfig = this.systemConfigCache.getSystemById(facilityId, systemId);

      if (systemGroup.getSystems().contains(systemId)) {
        throw new ResourceAlreadyExistException(
            "the system group with id " + systemGroupId + " already existing in system with id "
                + systemId);
      }
      // Links both sides: the system joins the group and the group joins the system, and the cache
      // is then updated from the system's side.
      systemGroup.add(systemConfig);
      systemConfig.add(systemGroup);
      cacheService.updateSystemGroup(systemConfig);
    }

  }

  @Override
  public void updateSystemToGroup(final String facilityId, final String systemId,
      final String systemGroupId) throws BaseException {
    synchronized (LOCK) {
      // The system must already be a member; the current config is then added again and the group
      // is saved.
      ISystemGroupConfig systemGroup = (ISystemGroupConfig) cacheService.getSystemGroup(systemGroupId);
      if (systemGroup == null) {
        throw new SystemGroupNotExistException(
            "the system group with id " + systemGroupId + " does not exist!");
      }
      ISystemConfig systemConfig = this.systemConfigCache.getSystemById(facilityId, systemId);
      // A missing config and a non-member id both end in the same ResourceNotFoundException.
      if (ObjectUtils.isEmpty(systemConfig) || (!systemGroup.getSystems().contains(systemId))) {
        throw new ResourceNotFoundException("the system group with id " + systemGroupId
            + " does not contain system with id " + systemId);
      }
      systemGroup.add(systemConfig);
      cacheService.saveSystemGroup(systemGroup);
    }
  }

  @Override
  public List<SystemConfigSimplifiedDTO> getAvailableSystemsForGroup(final String facilityId,
      final boolean duplicateCheckEnabled,final String locale) throws BaseException {
    List<SystemConfigSimplifiedDTO> availableSystems = new ArrayList<>();
    List<SystemConfigUIDTO> allSystems = this.systemConfigCache.getSystemConfigUIDTOList(facilityId,locale);
    List<SystemConfigSimplifiedDTO> assignedSystems = new ArrayList<>();

    // Systems from the groups returned for flag true always count as assigned; those for flag
    // false are added only when duplicateCheckEnabled is set.
    this.getAll(facilityId, true,null).forEach(systemGroupDTO -> assignedSystems.addAll(systemGroupDTO.getSystems()));
    if (duplicateCheckEnabled)
      this.getAll(facilityId, false,null).forEach(systemGroupDTO -> assignedSystems.addAll(systemGroupDTO.getSystems()));

    // The index advances inside the last read, so each pass copies the id, label and name of one
    // system.
    for (int systemIndex = 0; systemIndex < allSystems.size();) {
      SystemConfigSimplifiedDTO systemConfigSimplifiedDTO = new SystemConfigSimplifiedDTO();
      systemConfigSimplifiedDTO.setSystemId(allSystems.get(systemIndex).getSystemId());
      systemConfigSimplifiedDTO.setSystemLabel(allSystems.get(systemIndex).getSystemLabel());
      systemConfigSimplifiedDTO.setSystemName(allSystems.get(systemIndex++).getSystemName());
      availableSystems.add(systemConfigSimplifiedDTO);
    }
    // Drops every listed system that equals an assigned one under SystemConfigSimplifiedDTO's
    // equals.
    availableSystems.removeAll(assignedSystems);
    // Sorted by name with String.compareTo, so the order is case-sensitive, e.g. "B" comes before
    // "a".
    availableSystems.sort((systemObj1, systemObj2) -> systemObj1.getSystemName().compareTo(systemObj2.getSystemName()));
    return availableSystems;
  }

  /**
   * this is used for getting common statistics information among all systems of the systemgroup
   *
   * @return SystemGroupDTO
   * @throws BaseException
   */
  public SystemGroupDTO getCommonStatistics(SystemGroupDTO systemGroupDto, String locale)
      throws BaseException {

    // Systems the cache cannot resolve are logged at debug level and skipped, so the statistics
    // cover only the ones found.
    List<SystemConfigSimplifiedDTO> systems = systemGroupDto.getSystems();
    Set<ISystemConfig> systemSet = new HashSet<>();
    for (SystemConfigSimplifiedDTO system : systems) {
      try {
        // TODO: For now we send 1 as facility Id
        systemSet.add(this.systemConfigCache.getSystemById("1", system.getSystemId()));
      } catch (Exception e) {
        LOGGER.debug(e.getMessage(), e);
      }
    }

    // With an id, the group must exist; the id is cleared for conversion, the entity's systems are
    // replaced by the resolved set, common statistics are computed on it, and the id is put back
    // after converting back.
    if (!ObjectUtils.isEmpty(systemGroupDto.getSystemGroupId())) {
      String groupId = systemGroupDto.getSystemGroupId();
      SystemGroupDTO systemGroup = cacheService.getSystemGroup(groupId, locale);
      if (ObjectUtils.isEmpty(systemGroup)) {
        throw new SystemGroupNotExistException(
            "SystemGroup does Not Exists with Id: " + systemGroupDto.getSystemGroupId());
      }
      systemGroupDto.setSystemGroupId(null);
      ISystemGroupConfig systemGroupConfig = (ISystemGroupConfig) this.convertor.convert(systemGroupDto);
      systemGroupConfig.clearSystemEntities();
      for (ISystemConfig system : systemSet) {
        systemGroupConfig.add(system);
      }
      SystemGroupUtil.determineCommonStatistics(systemGroupConfig);
      systemGroupDto = this.convertor.convert(systemGroupConfig, null);
      systemGroupDto.setSystemGroupId(groupId);
      return systemGroupDto;
    } else {

      // Without an id, statistics are computed straight from the resolved systems and merged into
      // the DTO only when some are common; otherwise the DTO comes back unchanged.
      Map<String, Map<String, IStatisticConfig>> commonStatistics = SystemGroupUtil
          .getCommonStatistics(systemSet);
      if (!ObjectUtils.isEmpty(commonStatistics)) {
        this.convertor.convertStatistics(systemGroupDto, commonStatistics);
      }

      return systemGroupDto;
    }
  }

  /**
   * Setter injection for the converter; every conversion in this class depends on it having run.
   */
  @Autowired
  public void setConverter(final SystemGroupConvertor converter) {
    this.convertor = converter;
  }

  @Autowired
  public void setValidator(final SystemGroupValidator validator) {
    this.validator = validator;
  }

  /**
   * Lookup by system id only; the cache returns the groups that hold it.
   */
  @Override
  public List<ISystemGroup> getSystemGroupBySystemId(final String systemId) {
    return cacheService.getSystemGroupBySystemId(systemId);
  }
}
