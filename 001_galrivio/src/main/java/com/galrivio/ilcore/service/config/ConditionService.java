/*
 * Manages evaluation conditions stored in a cached system configuration: it lists them filtered by
 * level and license, adds, updates and deletes them, and undoes such changes. Each write fetches
 * the system with getSystemForModification, changes it through configService, saves it to the
 * system config cache and then refreshes the system group cache. Condition names must be unique
 * across every condition map of a system, and ids are cleared before an add so configService
 * assigns them. Undoing an update or a delete reads the previous snapshot stored under
 * "systemConfig" and removes that snapshot once it has been applied.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.DataStoreException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceAlreadyExistException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;
import com.galrivio.il.commons.dao.entity.config.IConditionConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.ilcore.dao.service.IConditionConfigService;
import com.galrivio.ilcore.util.convertor.ConditionConvertor;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * Class to store Condition information in system configuration
 */
@Service
public class ConditionService extends BaseConfigService implements IConditionService {

    private static final Logger LOG = LoggerFactory.getLogger(ConditionService.class);
    private static final String CONDITION_MSG = "Condition ";
    @Autowired
    private IConditionConfigService configService;
    private ConditionConvertor conditionConvertor;
    @Autowired
    private IStatisticsConfigService statisticsService;
    @Autowired
    private ILicenseService licenseService;

    /**
     * Setter injection fills conditionConvertor, which getSystemConditions relies on for every DTO
     * it returns.
     */
    @Autowired
    public void setConditionConvertor(ConditionConvertor conditionConvertor) {
        this.conditionConvertor = conditionConvertor;
    }

    /**
     * Walks both levels of the nested condition maps and converts each kept condition in the given
     * locale. It returns an empty set when the system has no condition map. Because the result is
     * a HashSet, no order is kept.
     */
    public Set<ConditionDTOV2> getSystemConditions(String facilityId, String systemId, String locale) throws BaseException {
        ISystemConfig systemConfig = getSystemConfigCache().getSystemById(facilityId, systemId);
        Set<ConditionDTOV2> results = new HashSet<>();

        if (systemConfig.getConditions() != null) {
            systemConfig.getConditions().values().forEach(conditionMap -> conditionMap.values().forEach(condition -> processCondition(results, condition, locale)));
        }

        return results;
    }

    private void processCondition(Set<ConditionDTOV2> results, IConditionConfig condition, String locale) {
        // Since && binds tighter than ||, this reads (BLC and BARCODE licensed) or OLC. A BLC
        // condition is dropped without the BARCODE feature, an OLC condition is always kept, and
        // any other level is never kept.
        if (condition.getLevel().equals(EvaluationConditionLevel.BLC) && licenseService.hasFeature("BARCODE")
                || condition.getLevel().equals(EvaluationConditionLevel.OLC)) {
            results.add(conditionConvertor.convert(condition, locale));
        }
    }

    /**
     * A caller-supplied id is only logged. The DTO is validated before the system is fetched, so
     * invalid input never touches the cache.
     */
    public void addSystemCondition(String facilityId, String systemId, ConditionDTOV2 condition, String locale) throws BaseException {
        if (!ObjectUtils.isEmpty(condition.getConditionId())) {
            LOG.warn("Condition Id cannot be customized, will be application generated. Ignoring the idId set by user. ");
        }

        validateConditionDTO(condition, locale);
        ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);

        // With a null id, isConditionNameUnique treats any existing condition with the same name
        // as a conflict.
        condition.setConditionId(null);

        if (!isConditionNameUnique(systemConfig, condition)) {
            throw new ResourceAlreadyExistException("The condition name " + condition.getName() + " already exist");
        }

        configService.addCondition(systemConfig, condition);
        getSystemConfigCache().saveSystemConfig(systemConfig);
        getSystemGroupConfigCache().updateSystemGroup(systemConfig);
    }

    public void updateSystemCondition(String facilityId, String systemId, String conditionId, ConditionDTOV2 condition, String locale) throws BaseException {
        // The body id may be empty or equal to the path id. Anything else is rejected before
        // validation.
        if (!ObjectUtils.isEmpty(condition.getConditionId()) && !condition.getConditionId().equals(conditionId)) {
            throw new ParameterValidationException("Condition Id is immutable and must match.");
        }

        validateConditionDTO(condition, locale);
        // Copying the path id into the DTO lets the uniqueness check recognise the condition's own
        // current name.
        condition.setConditionId(conditionId);
        ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);

        // The id must already exist among either the barcode-level or the object-level conditions.
        if (!systemConfig.getBarcodeLevelConditions().containsKey(condition.getConditionId()) && !systemConfig.getObjectLevelConditions().containsKey(condition.getConditionId())) {
            throw new ResourceNotFoundException("Unconfigured condition id.");
        }

        // Keeping the same name passes because the ids match, while taking a name already used by
        // another condition fails.
        if (!isConditionNameUnique(systemConfig, condition)) {
            throw new ResourceAlreadyExistException(CONDITION_MSG + condition.getName() + " to update has the name confliction" +
                " with other configured condition");
        }

        configService.updateCondition(systemConfig, condition);
        getSystemConfigCache().saveSystemConfig(systemConfig);
        getSystemGroupConfigCache().updateSystemGroup(systemConfig);
    }

    public void deleteSystemCondition(String facilityId, String systemId, String conditionId) throws BaseException {
        // The id is passed straight to configService without an existence check here.
        ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);
        configService.deleteCondition(systemConfig, conditionId);
        getSystemConfigCache().saveSystemConfig(systemConfig);
        getSystemGroupConfigCache().updateSystemGroup(systemConfig);
    }

    /**
     * Returns at the first condition whose name matches, and is true then only if that condition
     * carries the DTO's id. Example: if the DTO id is null and "A" already exists, the result is
     * false.
     */
    private static boolean isConditionNameUnique(ISystemConfig systemConfig, ConditionDTOV2 condition) {
        if (systemConfig.getConditions() == null) {
            return true;
        }

        for (Map<String, IConditionConfig> conditionMap : systemConfig.getConditions().values()) {
            for (IConditionConfig c : conditionMap.values()) {
                if (c.getName().equals(condition.getName())) {
                    return condition.getConditionId() != null && condition.getConditionId().equals(c.getConditionId());
                }
            }
        }
        return true;
    }

    /**
     * Checks imported conditions only against each other, not against conditions already
     * configured. Each DTO is validated and its id cleared. Example: names A, B, A fail on the
     * third entry with CONDITION_DUPLICATE_ERROR and the name "A".
     */
    @Override
    public void validateEvaluationConditionsBeforeImport(List<ConditionDTOV2> conditions, String locale)
        throws BaseException {
        Set<String> conditionName = new HashSet<>();

        for (ConditionDTOV2 condition : conditions) {
            validateConditionDTO(condition, locale);
            condition.setConditionId(null);

            if (conditionName.contains(condition.getName())) {
                throw new ParameterValidationException("CONDITION_DUPLICATE_ERROR",
                    new Object[]{condition.getName()});
            }

            conditionName.add(condition.getName());
        }
    }

    public void savePreviousCondition(String facilityId, String systemId) throws BaseException {
        try {
            super.savePreviousConfig("systemConfig", facilityId, systemId);
        } catch (BaseException | IOException e) {
            LOG.debug(e.getMessage(), e);
            throw new DataStoreException("Unable to store previous version of condition");
        }
    }

    @Override
    public Map<Short, SystemConfigDTO> getPreviousSystem(String config, String facilityId, String systemId)
        throws BaseException {
        return super.getPreviousSystem(config, facilityId, systemId);
    }

    public void undoUpdateCondition(String facilityId, String systemId, String conditionId, String locale) throws BaseException {
        // Only the first entry of the map is used. Its key identifies the snapshot to remove, and
        // on an empty map iterator().next() throws NoSuchElementException.
        Map<Short, SystemConfigDTO> response = getPreviousSystem("systemConfig", facilityId, systemId);
        ConditionDTOV2 condition = getPreviousCondition(response.values().iterator().next(), conditionId);

        if (ObjectUtils.isEmpty(condition)) {
            throw new ResourceNotFoundException("Could not find previous condition with given id");
        }

        // The restored condition goes through updateSystemCondition, so the same validation,
        // existence and name rules apply. The snapshot is removed only after that succeeds, so a
        // failed undo leaves it in place.
        updateSystemCondition(facilityId, systemId, conditionId, condition, locale);
        Short objectId = response.keySet().iterator().next();
        super.removePreviousConfig(objectId);
    }

    /**
     * Searches the barcode-level list first and the object-level list only if nothing is found
     * there; it returns null when the id is in neither. Each entry needs a non-null id because
     * equals is called on it.
     */
    private static ConditionDTOV2 getPreviousCondition(SystemConfigDTO system, String conditionId) {
        ConditionDTOV2 condition = null;

        if (!ObjectUtils.isEmpty(system.getBarcodeLevelConditions())) {
            condition = system.getBarcodeLevelConditions().stream().filter(cond -> cond.getConditionId().equals(conditionId)).findFirst().orElse(null);
        }

        if (ObjectUtils.isEmpty(condition) && !ObjectUtils.isEmpty(system.getObjectLevelConditions())) {
            condition = system.getObjectLevelConditions().stream().filter(cond -> cond.getConditionId().equals(conditionId)).findFirst().orElse(null);
        }

        return condition;
    }

    /**
     * Re-adds the snapshot condition through configService.addCondition without the name check
     * that addSystemCondition applies. It then restores the statistics the snapshot holds under
     * that name, saves, removes the snapshot, and refreshes the group cache last.
     */
    public void undoDeleteCondition(String facilityId, String systemId, String conditionId) throws BaseException {
        Map<Short, SystemConfigDTO> prevObject = getPreviousSystem("systemConfig", facilityId, systemId);
        SystemConfigDTO systemConfigDto = prevObject.values().iterator().next();
        ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);
        ConditionDTOV2 condition = getPreviousCondition(systemConfigDto, conditionId);

        if (condition == null) {
            throw new ResourceNotFoundException("Could not retrieve the previous condition of id: " + conditionId);
        }

        Short conditionHistoryId = prevObject.keySet().iterator().next();

        if (ObjectUtils.isEmpty(condition)) {
            throw new ResourceNotFoundException("Could not find previous condition with given id");
        }

        configService.addCondition(systemConfig, condition);
        // Statistics are looked up by condition name and copied only when some exist.
        Set<StatisticDTO> conditionStatistics = systemConfigDto.getStatistics(condition.getName());

        if (!ObjectUtils.isEmpty(conditionStatistics)) {
            statisticsService.addStatisticsToSystemForUndo(systemConfigDto, systemConfig, conditionStatistics, condition.getName());
        }

        getSystemConfigCache().saveSystemConfig(systemConfig);
        super.removePreviousConfig(conditionHistoryId);
        getSystemGroupConfigCache().updateSystemGroup(systemConfig);
    }

    /**
     * Finds the condition to remove by name, because addSystemCondition discards caller ids. A
     * null name is rejected, and no snapshot is read or removed.
     */
    public void undoAddCondition(String facilityId, String systemId, String conditionName) throws BaseException {
        if (conditionName == null) {
            throw new ParameterValidationException("Please provide condition name");
        }

        ISystemConfig systemConfig = getSystemConfigCache().getSystemForModification(facilityId, systemId);
        IConditionConfig condition = getConditionByName(conditionName, systemConfig);

        if (ObjectUtils.isEmpty(condition)) {
            throw new ResourceNotFoundException("Condition with name " + conditionName + " does not exists in the system");
        }
        configService.deleteCondition(systemConfig, condition.getConditionId());
        getSystemConfigCache().saveSystemConfig(systemConfig);
        getSystemGroupConfigCache().updateSystemGroup(systemConfig);
    }
}
