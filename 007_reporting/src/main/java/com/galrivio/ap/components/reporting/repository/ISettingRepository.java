/*
 * Spring Data repository for Setting rows with Integer keys; getAllSettingsQueries returns every
 * setting whose cateogry association has a code equal to the given report type, following that
 * path in JPQL.
 */
package com.galrivio.ap.components.reporting.repository;

import com.galrivio.ap.components.reporting.entity.config.hibernate.Setting;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ISettingRepository extends JpaRepository<Setting, Integer> {

	@Query("select setting from Setting setting WHERE setting.cateogry.code = :reportType")
	List<Setting> getAllSettingsQueries(@Param("reportType") String reportType);

}
