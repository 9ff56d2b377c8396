package com.galrivio.bip.components.i18nl10n.repository;

import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NSubCategoryEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IApI18nL10NSubCategoryRepository extends JpaRepository<ApI18nL10NSubCategoryEntity, Long> {

	/**
	 * Exact match on the name as given. Returns null when there is none.
	 */
	ApI18nL10NSubCategoryEntity findBySubCategoryName(String subCategoryName);
}
