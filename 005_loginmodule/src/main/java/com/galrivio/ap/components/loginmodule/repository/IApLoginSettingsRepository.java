/*
 * Repository for settings rows keyed by Integer. getSettingbyKey uses native SQL to read the row
 * whose setting_key equals the key, and returns null when the key is missing.
 */
package com.galrivio.ap.components.loginmodule.repository;

import com.galrivio.ap.components.loginmodule.model.ApLoginSettings;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface IApLoginSettingsRepository extends JpaRepository<ApLoginSettings, Integer> {
	
	@Query(value = "SELECT * from ap_login_settings s where s.setting_key = :key", nativeQuery = true)
	ApLoginSettings getSettingbyKey(@Param("key") String key);

}
