/*
 * Spring Data repository for ReportProfile rows with Integer keys; findByReportType runs an
 * explicit JPQL query matching reportType exactly and returns every matching profile, possibly
 * none.
 */
package com.galrivio.ap.components.reporting.repository;

import com.galrivio.ap.components.reporting.entity.config.hibernate.ReportProfile;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface IProfileRepository extends JpaRepository<ReportProfile, Integer> {

	@Query("select reportProfile from ReportProfile reportProfile where reportProfile.reportType=:reportType")
	List<ReportProfile> findByReportType(@Param("reportType") String reportType);

}
