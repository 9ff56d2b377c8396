/*
 * Looks up attribute values, including a match by partial system name.
 */
package com.galrivio.ap.components.ruleEngine.repository;

import com.galrivio.ap.components.ruleEngine.entity.hibernate.AttributeValues;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface IAttributeValueRepository extends JpaRepository<AttributeValues,Integer> {

    /**
     * Substring match: when several values contain the name, this single-result method throws
     * instead of picking one.
     */
    @Query("select attributeValue from AttributeValues attributeValue WHERE attributeValue.attributeValue like %:systemName%")
    AttributeValues findSystemIdByName(@Param("systemName") String systemName);

}
