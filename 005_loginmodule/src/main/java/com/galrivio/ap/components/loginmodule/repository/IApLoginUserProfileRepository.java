/*
 * Spring Data repository for user profile entities (JPQL entity user_profile, table
 * ap_login_user_profile). Most username and email lookups lower both the column and the argument;
 * a few lower only the argument. Many queries hide the reserved ids -1 and -99, whereas
 * getReservedUser and findDefaultUsersByUsername look only among reserved ids. Native queries
 * return ids as BigInteger, and single-result methods return null on no match and throw on
 * several.
 */
package com.galrivio.ap.components.loginmodule.repository;

import com.galrivio.ap.components.loginmodule.model.ApLoginUserProfileEntity;

import java.math.BigInteger;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface IApLoginUserProfileRepository extends JpaRepository<ApLoginUserProfileEntity, Long> {

	@Query("SELECT a FROM user_profile a WHERE LOWER(a.username) = LOWER(:username) and id != -1 and id != -99")
	ApLoginUserProfileEntity getUserByUsername(@Param("username") String username);

	/**
	 * Accepts any negative id, a wider set than the fixed -1, -2 and -99 of
	 * findDefaultUsersByUsername.
	 */
	@Query("SELECT a FROM user_profile a WHERE LOWER(a.username) = LOWER(:username) and id < 0 ")
	ApLoginUserProfileEntity getReservedUser(@Param("username") String username);

	/**
	 * Same comparison as getUserByUsername, but reserved users are included.
	 */
	@Query("SELECT a FROM user_profile a WHERE LOWER(a.username) = LOWER(:username)")
	ApLoginUserProfileEntity findByUsername(@Param("username") String username);

	@Query("SELECT a FROM user_profile a WHERE a.id = :id")
	ApLoginUserProfileEntity findByUserId(@Param("id") long id);

	/**
	 * Unlike findByUserId, returns null for the reserved ids -1 and -99.
	 */
	@Query("SELECT a FROM user_profile a WHERE a.id = :id and a.id != -1 and a.id != -99")
	ApLoginUserProfileEntity getUserByUserId(@Param("id") long id);

	/**
	 * Returns the user only when the profile's createdBy equals the given id; otherwise it returns
	 * null.
	 */
	@Query("SELECT a FROM user_profile a WHERE LOWER(a.username) = LOWER(:username) AND a.createdBy = :loggedInUserId")
	ApLoginUserProfileEntity isValidUserForAdmin(@Param("username") String username,
			@Param("loggedInUserId") long loggedInUserId);
	
	/**
	 * loginSource is matched as a substring through LIKE with % on both sides, so a short value
	 * can match several sources.
	 */
	@Query("SELECT a FROM user_profile a WHERE a.id != -1 and a.id != -99 and loginSource LIKE CONCAT('%',:loginSource,'%')")
	List<ApLoginUserProfileEntity> getAllUserProfile(@Param("loginSource") String loginSource);

	/**
	 * Paged form that also drops the calling user. Page number, size and sort all come from the
	 * Pageable.
	 */
	@Query("SELECT a FROM user_profile a WHERE a.id != -1 and a.id != -99 and a.id != :loggedInUserId and loginSource LIKE CONCAT('%',:loginSource,'%')")
	Page<ApLoginUserProfileEntity> getAllUserProfileByPage(@Param("loggedInUserId") long loggedInUserId, Pageable page , @Param("loginSource") String loginSource);
	
	/**
	 * Both sides are lowered, so two profiles whose emails differ only in case make this lookup
	 * throw.
	 */
	@Query("SELECT a FROM user_profile a WHERE LOWER(a.email) = LOWER(:email)")
	ApLoginUserProfileEntity getUserByEmail(@Param("email") String email);
	
	@Query("SELECT a FROM user_profile a WHERE LOWER(a.email) = LOWER(:email) AND a.deploymentId = :deploymentId AND a.loginSource = :loginSource")
	ApLoginUserProfileEntity getUserByEmailDeploymentIdAndLoginSource(@Param("email") String email, @Param("deploymentId") String deploymentId, @Param("loginSource") String loginSource);
	
	/**
	 * Lowers only the argument, not the stored column, unlike the LOWER-on-both-sides lookups.
	 */
	@Query("SELECT a FROM user_profile a WHERE a.username = LOWER(:username) AND a.deploymentId = :deploymentId")
	ApLoginUserProfileEntity findUserByDeploymentIdandUserName(@Param("username") String username, @Param("deploymentId") String deploymentId);
	
	ApLoginUserProfileEntity findByUsernameAndDeploymentIdAndLoginSource(@Param("username") String username, @Param("deploymentId") String deploymentId, @Param("loginSource") String loginSource);

	/**
	 * Returns the whole profile rather than a single field and, like
	 * findUserByDeploymentIdandUserName, lowers only the argument.
	 */
	@Query("SELECT a FROM user_profile a WHERE a.username = LOWER(:username)")
	ApLoginUserProfileEntity findDeploymentIdByUsername(@Param("username") String username);

	/**
	 * Native join through ap_login_groups_users that keeps members with enabled = 1.
	 * getDisabledUserIdsByGroupId is the same query with enabled = 0.
	 */
	@Query(value = "SELECT users.id FROM ap_login_user_profile users INNER JOIN ap_login_groups_users ug ON users.id = ug.user_id WHERE users.enabled = 1 AND ug.group_id = (:groupId)", nativeQuery = true)
	List<BigInteger> getActiveUserIdsByGroupId(@Param("groupId") long groupId);

	@Query(value = "SELECT users.id FROM ap_login_user_profile users INNER JOIN ap_login_groups_users ug ON users.id = ug.user_id WHERE users.enabled = 0 AND ug.group_id = (:groupId)", nativeQuery = true)
	List<BigInteger> getDisabledUserIdsByGroupId(@Param("groupId") long groupId);

	@Query("SELECT u FROM user_profile u where u.id IN (:userIds)")
	List<ApLoginUserProfileEntity> findUsersInIds(@Param("userIds") List<Long> userIds);

	// Ids of all users belonging to any of the given groups
	@Query(value = "SELECT users.id FROM ap_login_user_profile users INNER JOIN ap_login_groups_users ug ON users.id = ug.user_id WHERE ug.group_id in (:groupId)", nativeQuery = true)
	List<BigInteger> getUserIdsByGroupIds(@Param("groupId") List<Long> groupId);

	/**
	 * Restricts to ids -1, -2 and -99, written as string literals in the IN list, and lowers only
	 * the argument.
	 */
	@Query("SELECT a FROM user_profile a WHERE a.username = LOWER(:username) and a.id in ('-1','-2','-99')")
	ApLoginUserProfileEntity findDefaultUsersByUsername(@Param("username") String username);

	/**
	 * JPQL bulk update, which runs without entity lifecycle callbacks. updatedBy and updatedAt are
	 * therefore not touched, and entities already loaded keep their old enabled value. Exempt
	 * usernames are compared exactly. A row with a null lastLoggedInTime fails the comparison and
	 * is never disabled.
	 */
	@Transactional
	@Modifying
	@Query("UPDATE user_profile a SET a.enabled = '0' WHERE a.username NOT IN (:userNamesExempt) AND a.lastLoggedInTime < (current_date - :maxInactiveDays)")
	void disableInactiveUsers(@Param("userNamesExempt") List<String> userNamesExempt, @Param("maxInactiveDays") int maxInactiveDays);
	
	/**
	 * Same substring match on loginSource as getAllUserProfile, but reserved users are included.
	 */
	@Query("SELECT a FROM user_profile a WHERE loginSource LIKE CONCAT('%',:loginSource,'%')")
	List<ApLoginUserProfileEntity> getAllProfiles(@Param("loginSource") String loginSource);

}
