/*
 * Repository over ap_login_password_history whose native queries read a user's stored password
 * entries, ordered by id.
 */
package com.galrivio.ap.components.loginmodule.repository;

import com.galrivio.ap.components.loginmodule.model.ApLoginPasswordHistory;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface IApLoginPasswordHistoryRepository extends JpaRepository<ApLoginPasswordHistory, Long> {
	
	/**
	 * The inner query takes the limit newest rows by descending id, and the outer query re-sorts
	 * them oldest first. For example, ids 4 to 9 with limit 3 give 7, 8, 9.
	 */
	@Query(value = "SELECT * FROM (SELECT * FROM ap_login_password_history WHERE user_id = :userId ORDER BY id DESC LIMIT :limit )sub ORDER BY id ASC", nativeQuery = true)
	List<ApLoginPasswordHistory> getPasswordHistoryByUserId(@Param("userId") long userId, @Param("limit") int limit);

	/**
	 * Returns the row with the highest id for the user, or null when the user has no history.
	 */
	@Query(value = "SELECT * FROM ap_login_password_history WHERE user_id = :userId ORDER BY id DESC LIMIT 1", nativeQuery = true)
	ApLoginPasswordHistory getRecentPasswordByUserId(@Param("userId") long userId);
	
	/**
	 * Matches the stored password column exactly, so the argument has to be in the same form as it
	 * is stored. More than one matching row throws.
	 */
	@Query(value = "SELECT * FROM ap_login_password_history WHERE user_id = :userId and password = :password", nativeQuery = true)
	ApLoginPasswordHistory getPasswordHistoryByUserIdAndPassword(@Param("userId") long userId, @Param("password") String password);
}
