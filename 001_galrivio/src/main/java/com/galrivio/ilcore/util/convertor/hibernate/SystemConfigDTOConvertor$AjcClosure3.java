/*
 * Converts a ConditionDTO from slot 1 of the closure state into a new Condition entity. Plain
 * fields are copied, epoch-millisecond dates become Instants, and the V2 subtype also carries its
 * negative-condition value.
 */
package com.galrivio.ilcore.util.convertor.hibernate;

import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.as.models.enterprise.v1.ConditionDTO;
import com.galrivio.as.models.enterprise.v2.ConditionDTOV2;
import com.galrivio.ilcore.dao.entity.hibernate.config.Condition;

import java.time.Instant;

import org.aspectj.runtime.internal.AroundClosure;

// Body of convert(ConditionDTO), run by the logging advice
public class SystemConfigDTOConvertor$AjcClosure3 extends AroundClosure {
   public SystemConfigDTOConvertor$AjcClosure3(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      ConditionDTO condition = (ConditionDTO)state[1];
      Object result = null;
      if (condition == null) {
         return result;
      } else {
         Condition cond = new Condition();
         cond.setConditionName(condition.getName());
         // Enum.valueOf needs the exact constant name: an unknown or differently cased level
         // throws IllegalArgumentException, and a null level throws NullPointerException.
         cond.setLevel(EvaluationConditionLevel.valueOf(condition.getLevel()));
         if (condition.getDateAdded() != null && condition.getDateAdded().getDate() != null) {
            cond.setDateAdded(Instant.ofEpochMilli(condition.getDateAdded().getDate()));
         }

         if (condition.getLastModified() != null && condition.getLastModified().getDate() != null) {
            cond.setLastModified(Instant.ofEpochMilli(condition.getLastModified().getDate()));
         }

         // Only null is skipped here, so an empty ID string still reaches Short.parseShort and
         // throws NumberFormatException.
         if (condition.getConditionId() != null) {
            cond.setId(Short.parseShort(condition.getConditionId()));
         }

         // The negative-condition value is copied only from the V2 subtype and only when present;
         // otherwise the entity keeps its default.
         if (condition instanceof ConditionDTOV2) {
            ConditionDTOV2 conditionDTOV2 = (ConditionDTOV2)condition;
            if (conditionDTOV2.getNegativeCondition() != null) {
               cond.setNegativeCondition(conditionDTOV2.getNegativeCondition());
            }
         }

         result = cond;
         return result;
      }
   }
}
