/*
 * Spring Data repository for locales with two derived queries: a lookup by code, which gives null
 * when none matches, and all locales sorted by code.
 */
package com.galrivio.bip.components.i18nl10n.repository;

import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NLocaleEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IApI18nL10NLocaleRepository extends JpaRepository<ApI18nL10NLocaleEntity, Long> {

	ApI18nL10NLocaleEntity findByLocaleCode(String localeCode);

	List<ApI18nL10NLocaleEntity> findAllByOrderByLocaleCode();
}
