/*
 * Gives Spring Data create, read, update and delete access to LevelEntity rows keyed by Integer
 * id, with no custom queries.
 */
package com.galrivio.ap.components.ruleEngine.repository;

import com.galrivio.ap.components.ruleEngine.entity.hibernate.LevelEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ILevelRepository extends JpaRepository<LevelEntity, Integer> {


}
