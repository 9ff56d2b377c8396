/*
 * Spring Data repository for group entities (JPQL entity groups, table ap_login_groups), adding
 * explicit queries on top of JpaRepository CRUD. Several lookups skip the reserved ids -1 and -99
 * (and -2 in getAllGroups) or keep only rows with isDisabled = 0. Other lookups, including
 * getAllGroupsWithSuperAdmin and the name and display-name checks, apply no filter. Single-result
 * methods return null when nothing matches and throw when more than one row matches.
 */
package com.galrivio.ap.components.loginmodule.repository;

import com.galrivio.ap.components.loginmodule.model.ApLoginGroupsEntity;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface IApLoginGroupsRepository extends JpaRepository<ApLoginGroupsEntity, Long> {

	/**
	 * Matches the exact name among enabled groups but, unlike getGroupByName, can still return the
	 * reserved -1 and -99 groups.
	 */
	@Query("SELECT a FROM groups a WHERE a.name = :name and isDisabled = 0")
	ApLoginGroupsEntity findByName(@Param("name") String name);

	@Query("SELECT a FROM groups a WHERE a.name = :name and isDisabled = 0 and id != -1 and id != -99")
	ApLoginGroupsEntity getGroupByName(@Param("name") String name);
	
	/**
	 * Disabled groups are included here; only the three reserved ids are left out.
	 */
	@Query("SELECT a FROM groups a WHERE a.id != -1 and a.id != -99 and a.id != -2")
	List<ApLoginGroupsEntity> getAllGroups();
	
	/**
	 * No filter at all, so reserved and disabled groups are both returned.
	 */
	@Query("SELECT a FROM groups a")
	List<ApLoginGroupsEntity> getAllGroupsWithSuperAdmin();

	@Query("SELECT a FROM groups a WHERE a.id = :groupId and a.id != -1 and a.id != -99 and isDisabled = 0")
	ApLoginGroupsEntity findGroupByGroupId(@Param("groupId") long groupId);
	
	@Query("SELECT a FROM groups a WHERE a.name = :groupName")
	ApLoginGroupsEntity findGroupByGroupName(@Param("groupName") String groupName);
	
	/**
	 * Compares display names case-insensitively by lowering both sides, whereas the name lookups
	 * compare exactly.
	 */
	@Query("SELECT a FROM groups a WHERE LOWER(a.displayName) = LOWER(:displayName)")
	ApLoginGroupsEntity findGroupByDisplayName(@Param("displayName") String displayName);
	
	/**
	 * Returns a group other than groupId that already carries this name, so a non-null result
	 * means the name is taken by a different group.
	 */
	@Query("SELECT a FROM groups a WHERE a.name = :groupName and a.id != :groupId")
	ApLoginGroupsEntity findGroupByGroupNameAndId(@Param("groupName") String groupName, @Param("groupId")Long groupId);

	@Query("SELECT a FROM groups a WHERE LOWER(a.displayName) = LOWER(:displayName) and a.id != :groupId")
	ApLoginGroupsEntity findGroupByDisplayNameAndId(@Param("displayName") String displayName, @Param("groupId") Long groupId);

	@Query("SELECT g FROM groups g where g.id IN (:groupIds)")
	List<ApLoginGroupsEntity> findGroupsInIds(@Param("groupIds") List<Long> groupIds);

	/**
	 * Native join through ap_login_groups_roles. Ids come back as BigInteger, so callers convert
	 * them to long themselves.
	 */
	@Query(value = "SELECT `groups`.id FROM ap_login_groups `groups` INNER JOIN ap_login_groups_roles gr ON `groups`.id = gr.group_id WHERE gr.role_id = (:roleId)", nativeQuery = true)
	List<BigInteger> getGroupIdsByRoleId(@Param("roleId") long roleId);
	
	@Modifying
	@Transactional
	@Query(value = "update ap_login_groups_roles set created_by = (:createdBy), created_at= (:createdAt), updated_by= (:updatedBy), updated_at = (:updatedAt) "
				+"where role_id = (:roleId) and group_id = (:groupId)", nativeQuery = true)
	void updateGroupRole(@Param("createdBy") String createdBy, @Param("createdAt") Timestamp createdAt, @Param("updatedBy") String updatedBy,
			@Param("updatedAt") Timestamp updatedAt, @Param("groupId") long groupId, @Param("roleId") long roleId);
	
}
