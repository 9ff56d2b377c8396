/*
 * JPA entity for one connection to another application server: its name and code, where to reach
 * it, the login used, which user groups share it, and whether reading and writing are allowed.
 * Names are unique across rows by the app_name constraint. The full constructor fills every field
 * except the id, leaving it unset until the row is saved.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.config.IIntegratedAppServer;
import com.galrivio.il.commons.dao.entity.hibernate.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Another application server this server works with. The password is stored encoded, and
 * groupIds is a comma-separated list of the user group ids it is shared with.
 */
@Entity
@Table(name = "integrated_app_server", uniqueConstraints = { @UniqueConstraint(columnNames = { "app_name" }) })
public class IntegratedAppServer extends BaseEntity<Short> implements IIntegratedAppServer, Serializable {

	// Fixed serial version id, so serialized instances stay readable while the fields do not
	// change incompatibly.
	private static final long serialVersionUID = 2923618467434432917L;

	@Column(name = "app_name")
	private String appName;

	@Column(name = "app_code")
	private String appCode;

	@Column(name = "url")
	private String url;

	@Column(name = "username")
	private String username;

	@Column(name = "password")
	private String password;

	// This class never splits the string; callers parse the comma-separated ids themselves, and a
	// group is matched only if they split it the same way.
	@Column(name = "group_ids")
	private String groupIds;

	// Primitive booleans, so a new instance built with the no-argument constructor starts with
	// both permissions false.
	@Column(name = "read_permission")
	private boolean readPermission;

	@Column(name = "write_permission")
	private boolean writePermission;

	// No-argument constructor that JPA needs to build instances before filling their fields from a
	// row.
	public IntegratedAppServer() {
	}

	// Every argument goes straight into its field with no check; the password is stored exactly as
	// given, so callers must pass it already encoded.
	public IntegratedAppServer(String appName, String appCode, String url, String username, String password,
			String groupIds, boolean readPermission, boolean writePermission) {
		this.appName = appName;
		this.appCode = appCode;
		this.url = url;
		this.username = username;
		this.password = password;
		this.groupIds = groupIds;
		this.readPermission = readPermission;
		this.writePermission = writePermission;
	}

	@Override
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	@Override
	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	@Override
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(String groupIds) {
		this.groupIds = groupIds;
	}

	public boolean isReadPermission() {
		return readPermission;
	}

	public void setReadPermission(boolean readPermission) {
		this.readPermission = readPermission;
	}

	public boolean isWritePermission() {
		return writePermission;
	}

	public void setWritePermission(boolean writePermission) {
		this.writePermission = writePermission;
	}

	@Override
	public String toString() {
		// The password is left out.
		return "IntegratedAppServer [appName=" + appName + ", appCode=" + appCode + ", url=" + url + ", username="
				+ username + ", groupIds=" + groupIds + ", readPermission=" + readPermission + ", writePermission="
				+ writePermission + ", getId()=" + getId() + "]";
	}

}
