package com.galrivio.ilcore.util.convertor;

import com.jcabi.aspects.Loggable;
import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;
import com.galrivio.il.commons.dao.entity.config.IConditionConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * The Class ConditionConvertor is responsible to convert data from the
 * {@link IConditionConfig } entity to the {@link ConditionDTOV2} model.
 */
@Component
public class ConditionConvertor {

    /** The convertor utility. */
    IConvertorUtility utility;

    /**
     * Convert.
     *
     * @param condition
     *            the {@link IConditionConfig}
     * @param locale
     *            the locale
     * @return the {@link ConditionDTOV2}
     */
    @Loggable(value = Loggable.DEBUG, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public ConditionDTOV2 convert(IConditionConfig condition, String locale) {
        // A null condition yields null rather than an empty DTO, so callers must handle null.
        if (condition == null) {
            return null;
        }
        ConditionDTOV2 result = new ConditionDTOV2();
        result.setConditionId(condition.getConditionId());
        // The level must be set, because only the condition itself and the two dates are checked
        // for null.
        result.setLevel(condition.getLevel().name());
        result.setName(condition.getName());
        result.setNegativeCondition(condition.getNegativeCondition());
        if (condition.getDateAdded() != null) {
            // The label may read "today" for the current date and omits seconds; the modification
            // date uses the same flags.
            DateDTO dateAdded = utility.createDateDTO(condition.getDateAdded(), true, false, locale);
            result.setDateAdded(dateAdded);
        }
        if (condition.getLastModified() != null) {
            DateDTO dateModified = utility.createDateDTO(condition.getLastModified(), true, false, locale);
            result.setLastModified(dateModified);
        }
        return result;
    }

    /**
     * Sets the utility.
     *
     * @param utility
     *            Utility class for conversion to {@link DateDTO}
     */
    @Autowired
    @Lazy
    public void setUtility(IConvertorUtility utility) {
        // With @Lazy, Spring injects a proxy that looks up the real utility on its first call, not
        // when this bean is wired.
        this.utility = utility;
    }

}
