/*
 * JPA entity for a user defined field: a name, a data type string, an index and the list of
 * options the field offers. The field owns its options, so saving or deleting it cascades to them
 * and an option removed from the list is deleted. add keeps both ends of each option link in step.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.config.IUdfConfig;
import com.galrivio.il.commons.dao.entity.hibernate.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * User defined field of a system. SystemConfig owns the rows through their system_id column; this
 * side writes the udf_id of its options.
 */
@Entity
@Table(name = "system_udf")
public class SystemUdf extends BaseEntity<Short> implements IUdfConfig, Serializable {

	private static final long serialVersionUID = -3321573524707389510L;

	@Column(name = "name")
	private String name;

	@Column(name = "data_type")
	private String dataType;

	@Column(name = "data_index")
	private Integer dataIndex;

	/**
	 * Eager, so options always arrive with the field; through orphanRemoval, removing an element
	 * from this list deletes that option row on the next flush.
	 */
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "udf_id")
	private List<UdfOption> options = new ArrayList<>();

	@Override
	public String getUdfId() {
		// Null until the field has been saved.
		return getId() != null ? getId().toString() : null;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	@Override
	public Integer getDataIndex() {
		return dataIndex;
	}

	public void setDataIndex(Integer dataIndex) {
		this.dataIndex = dataIndex;
	}

	@Override
	public List<UdfOption> getOptions() {
		return options;
	}

	public void setOptions(List<UdfOption> options) {
		this.options = options;
	}

	/**
	 * Adds one option and points it back at this field.
	 */
	public void add(UdfOption option) {
		// setOptions can leave the list null, so add recreates it before appending instead of
		// failing.
		if (options == null) {
			options = new ArrayList<>();
		}
		// The back reference is set before the option joins the list, so the option's own view of
		// its field matches the list it sits in.
		option.setSystemUdf(this);
		options.add(option);
	}

	@Override
	public String toString() {
		return "SystemUdf [name=" + name + ", dataType=" + dataType + ", dataIndex=" + dataIndex + ", options=" + options
				+ ", getId()=" + getId() + "]";
	}

}
