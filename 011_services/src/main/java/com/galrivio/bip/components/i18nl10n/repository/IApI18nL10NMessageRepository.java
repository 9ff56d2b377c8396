/*
 * Spring Data repository for stored messages. findMessages left-joins the subcategory, so messages
 * without one are still returned when no subcategory name is given. Its results come sorted by
 * category, subcategory and key, and the edit, export and delete services use it.
 */
package com.galrivio.bip.components.i18nl10n.repository;

import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NCategoryEntity;
import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NLocaleEntity;
import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NMessageEntity;
import com.galrivio.bip.components.i18nl10n.entity.ApI18nL10NSubCategoryEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface IApI18nL10NMessageRepository extends JpaRepository<ApI18nL10NMessageEntity, Long> {

	/**
	 * Messages matching every given value; a null value matches any.
	 */
	@Query("select m from ApI18nL10NMessageEntity m join m.locale l join m.category c left join m.subCategory s"
			+ " where (:messageKey is null or m.messageKey = :messageKey)"
			+ " and (:localeCode is null or l.localeCode = :localeCode)"
			+ " and (:categoryName is null or c.categoryName = :categoryName)"
			+ " and (:subCategoryName is null or s.subCategoryName = :subCategoryName)"
			+ " order by c.categoryName, s.subCategoryName, m.messageKey")
	List<ApI18nL10NMessageEntity> findMessages(@Param("messageKey") String messageKey,
			@Param("localeCode") String localeCode, @Param("categoryName") String categoryName,
			@Param("subCategoryName") String subCategoryName);

	/**
	 * Derived exact lookup used by add and import. A null subCategory is turned by Spring Data
	 * into an is-null test, so it finds messages stored without a subcategory.
	 */
	ApI18nL10NMessageEntity findByMessageKeyAndLocaleAndCategoryAndSubCategory(String messageKey,
			ApI18nL10NLocaleEntity locale, ApI18nL10NCategoryEntity category, ApI18nL10NSubCategoryEntity subCategory);

	/**
	 * Derived delete. The locale service calls it before removing the locale row itself.
	 */
	void deleteByLocale(ApI18nL10NLocaleEntity locale);
}
