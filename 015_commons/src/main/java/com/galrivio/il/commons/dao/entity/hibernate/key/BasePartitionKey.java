package com.galrivio.il.commons.dao.entity.hibernate.key;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * Base of the composite keys of partitioned tables: the partition_key column that the tables are
 * partitioned by.
 */
@MappedSuperclass
public abstract class BasePartitionKey implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so null until set.
	 */
	@Column(name = "partition_key")
	private Integer partitionKey;

	/**
	 * JPA needs the no-argument constructor to build keys when it loads rows.
	 */
	public BasePartitionKey() {
	}

	public BasePartitionKey(Integer partitionKey) {
		this.partitionKey = partitionKey;
	}

	public Integer getPartitionKey() {
		return partitionKey;
	}

	public void setPartitionKey(Integer partitionKey) {
		this.partitionKey = partitionKey;
	}

}
