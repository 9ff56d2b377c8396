/*
 * Checks a system group submitted for create or update and throws a validation or already-exists
 * exception at the first rule it breaks. validate runs the checks in a fixed order: name presence
 * and format, then name uniqueness against the group cache, then at least two distinct systems
 * that the system cache knows. After those it checks the statistics shared by the member systems
 * and the redundant-system membership rules. Collaborators are set through autowired setters, and
 * the groups service is injected lazily. validateRedundantSystemInGroup is also public and asks
 * the license service whether the feature is enabled when duplicate checking is switched on for an
 * existing group.
 */
package com.galrivio.ilcore.util.validators;

import com.galrivio.ap.components.license.exception.FeatureDisabledException;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v2.SystemConfigSimplifiedDTO;
import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;
import com.galrivio.il.commons.dao.entity.config.IStatisticConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemGroup;
import com.galrivio.il.commons.exception.SystemGroupAlreadyExistException;
import com.galrivio.il.commons.exception.SystemGroupValidationException;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemGroupConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemGroupsService;
import com.galrivio.ilcore.util.SystemGroupUtil;
import com.galrivio.ilcore.util.ValidationUtil;
import com.galrivio.ilcore.util.convertor.SystemGroupConvertor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;

@Component
public class SystemGroupValidator {

  private static final Logger LOG = LoggerFactory.getLogger(SystemGroupValidator.class);
  private ISystemGroupConfigurationCache systemGroupCache;
  private ISystemConfigurationCache systemConfigCache;
  private SystemGroupConvertor converter;
  private ISystemGroupsService systemGroupsService;
  private ILicenseService licenseService;

  public void validate(SystemGroupDTO systemGroup) throws BaseException {
    String name = systemGroup.getSystemGroupName();
    String id = systemGroup.getSystemGroupId();
    if (StringUtils.isEmpty(name)) {
      throw new SystemGroupValidationException("System Group Name should not be empty.");
    }
    // Assert.state throws IllegalStateException when a check is false, and both specific messages
    // are replaced here by one generic invalid-name message.
    try {
      Assert.state(ValidationUtil.isValidWithNoLeadingOrTrailingSpaces(name),
          "Invalid system group name. Leading or trailing spaces detected");
      Assert.state(ValidationUtil.isNameHasValidCharsAndLength(name),
          "Invalid system group name. Invalid characters or length detected");
    } catch (IllegalStateException | IllegalArgumentException e) {
      throw new SystemGroupValidationException("The System Group Name is invalid.");
    }

    if (id != null) {
      SystemGroupDTO systemGroupFromDB =
          converter.convert(systemGroupCache.getSystemGroup(id), null);
      // With an ID, a taken name is rejected only when no stored group is found for that ID or the
      // stored group carries a different name, compared ignoring case.
      if (systemGroupCache.isNameExist(name) && (systemGroupFromDB == null
          || !name.equalsIgnoreCase(systemGroupFromDB.getSystemGroupName()))) {
        throw new SystemGroupAlreadyExistException(
            String.format("System Group Name '%s' already exists.",
                systemGroup.getSystemGroupName()));
      }
    } else if (systemGroupCache.isNameExist(name)) {
      throw new SystemGroupAlreadyExistException(
          String.format("System Group Name '%s' already exists.",
              systemGroup.getSystemGroupName()));
    }

    List<SystemConfigSimplifiedDTO> systems = systemGroup.getSystems();
    // A null list, an empty list or a single system all fail; for example, a list with one entry
    // has size 1, which is below 2.
    if (ObjectUtils.isEmpty(systems) || systems.size() < 2) {
      throw new SystemGroupValidationException(
          "System group should have at least two system assigned.");
    }
    List<ISystemConfig> allSystems = systemConfigCache.getAllSystems();
    // Each submitted ID must equal the ID of some cached system, and the first unmatched ID stops
    // validation. Because this runs before the duplicate check, a repeated unknown ID is reported
    // as nonexistent rather than duplicated.
    systems.forEach(s -> allSystems.stream()
        .filter(e -> e.getSystemId().equals(s.getSystemId())).findAny()
        .orElseThrow(
            () -> new SystemGroupValidationException(String
                .format("System with given ID '%s' does not exist.", s.getSystemId()))));
    // Set.add returns false on the second occurrence of an ID, so for the IDs [A, B, A] validation
    // fails on the third entry and names A.
    Set<String> systemIds = new HashSet<>();
    for (SystemConfigSimplifiedDTO system : systems) {
      if (!systemIds.add(system.getSystemId())) {
        throw new SystemGroupValidationException(
            "System group cannot have duplicate system Id : " + system.getSystemId());
      }
    }
    // The statistics and redundancy checks run only after every member is known to exist and to
    // appear once.
    validateCommonStatistics(systemGroup);
    validateRedundantSystemInGroup(systemGroup);
  }

  private void validateCommonStatistics(SystemGroupDTO systemGroup) {
    Collection<ISystemConfig> systems = new HashSet<>();
    for (SystemConfigSimplifiedDTO system : systemGroup.getSystems()) {
      // A lookup that throws is logged at debug level and skipped, so the common statistics are
      // computed from whichever systems resolved.
      try {
        systems.add(systemConfigCache.getSystemById(systemGroup.getFacilityId(),
            system.getSystemId()));
      } catch (Exception e) {
        LOG.debug(e.getMessage(), e);
      }
    }
    // A provided statistic is accepted when its name is a key in at least one of the inner maps,
    // whatever outer key that map sits under.
    Map<String, Map<String, IStatisticConfig>> commonStatistics =
        SystemGroupUtil.getCommonStatistics(systems);
    // This fails when the member systems share no statistics or when the group supplies none.
    if (commonStatistics == null || ObjectUtils.isEmpty(commonStatistics)
        || ObjectUtils.isEmpty(systemGroup.getCommonStatistics())) {
      throw new SystemGroupValidationException("System Group has no common statistics");
    }
    systemGroup.getCommonStatistics()
        .forEach(providedStat -> commonStatistics.values().stream()
            .filter(commonStat -> commonStat.containsKey(providedStat.getName())).findAny()
            .orElseThrow(
                () -> new SystemGroupValidationException(String.format(
                    "System Group has '%s' common statistics, which is invalid",
                    providedStat.getName()))));
  }

  /**
   * Validate Redundant system in group when its checked on.
   *
   * @param systemGroup
   * @throws BaseException
   */
  public void validateRedundantSystemInGroup(SystemGroupDTO systemGroup) throws BaseException {
    // previousIvent stays null and is passed as null to both service calls below.
    String previousIvent = null;
    List<SystemConfigSimplifiedDTO> systems = null;

    // The available systems are fetched before the branch, and the final loop checks against them
    // in both the update and create cases.
    List<SystemConfigSimplifiedDTO> availableSystems = systemGroupsService
        .getAvailableSystemsForGroup(systemGroup.getFacilityId(),
            systemGroup.isDuplicateCheck(), previousIvent);
    // A non-null, non-empty ID marks an update, which compares the request with the stored version
    // from the groups service.
    if (systemGroup.getSystemGroupId() != null && !systemGroup.getSystemGroupId().isEmpty()) {
      SystemGroupDTO previousVersion = systemGroupsService.getSystemGroupDTO(
          systemGroup.getFacilityId(),
          systemGroup.getSystemGroupId(),
          previousIvent);
      List<SystemConfigSimplifiedDTO> existingSystemList = previousVersion.getSystems();
      List<SystemConfigSimplifiedDTO> newAddedSystemList = new ArrayList<>();
      // The license and group membership are checked only when duplicate checking turns from off
      // in the stored group to on in the request.
      if (!previousVersion.isDuplicateCheck() && systemGroup.isDuplicateCheck()) {
        if (!licenseService.hasSubFeature("REDUNDANT_SYSTEMS", "ENABLED")) {
          if (LOG.isErrorEnabled()) {
            LOG.error("ACCESS DENIED - this functionality is not enabled in the License : {} ",
                "REDUNDANT_SYSTEMS");
          }
          throw new FeatureDisabledException(
              "REDUNDANT SYSTEMS feature is not enabled in your license, you can not create System group "
                  + "with duplicate check on");
        } else {
          // Each submitted system may belong to at most one group, and that group must be this
          // one. A system already in two groups fails the size check, and a system in one other
          // group fails the ID comparison.
          for (SystemConfigSimplifiedDTO system : systemGroup.getSystems()) {
            ISystemConfig systemConfig = systemConfigCache
                .getSystemById(systemGroup.getFacilityId(), system.getSystemId());
            Set<ISystemGroup> systemGroups = systemConfig.getSystemGroups();
            if (systemGroups.size() > 1) {
              throw new SystemGroupValidationException("SYSTEM_EXIST_IN_OTHER_GROUP",
                  "system-config", new Object[]{system.getSystemName()});
            }
            if (systemGroups.size() == 1) {
              ISystemGroup group = systemGroups.iterator().next();
              if (!systemGroup.getSystemGroupId().equals(group.getSystemGroupId())) {
                throw new SystemGroupValidationException("SYSTEM_EXIST_IN_OTHER_GROUP",
                    "system-config", new Object[]{system.getSystemName()});
              }
            }
          }
        }
      }
      // List.contains relies on SystemConfigSimplifiedDTO equality, and only systems absent from
      // the stored version are collected for the availability check.
      systemGroup.getSystems().forEach(system -> {
        if (!existingSystemList.contains(system)) {
          newAddedSystemList.add(system);
        }
      });
      systems = newAddedSystemList;
    } else {
      systems = systemGroup.getSystems();
    }
    // Each system in the chosen list must match some available system by name, ignoring case, or
    // SYSTEM_EXIST_IN_OTHER_GROUP is thrown with that system's name.
    systems.forEach(system -> availableSystems.stream()
        .filter(
            singleAvailableSystem -> singleAvailableSystem.getSystemName()
                .equalsIgnoreCase(system.getSystemName())).findAny()
        .orElseThrow(
            () -> new SystemGroupValidationException("SYSTEM_EXIST_IN_OTHER_GROUP", "system-config",
                new Object[]{system.getSystemName()})));

  }

  @Autowired
  public void setService(ISystemGroupConfigurationCache service) {
    this.systemGroupCache = service;
  }

  @Autowired
  public void setSystemConfiguration(ISystemConfigurationCache systemConfigManager) {
    this.systemConfigCache = systemConfigManager;
  }

  @Autowired
  public void setConverter(SystemGroupConvertor converter) {
    this.converter = converter;
  }

  @Autowired
  @Lazy
  public void setSystemGroupsService(ISystemGroupsService service) {
    this.systemGroupsService = service;
  }

  @Autowired
  public void setLicenseService(ILicenseService service) {
    this.licenseService = service;
  }
}
