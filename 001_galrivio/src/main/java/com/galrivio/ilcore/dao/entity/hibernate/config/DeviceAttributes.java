package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.hibernate.BaseCodeEntity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * Represents a DeviceAttributes in the IL system.
 * 
 * @see BaseCodeEntity
 * @see Serializable
 */
@Entity
@Table(name = "device_attributes", uniqueConstraints = { @UniqueConstraint(columnNames = { "code" }) })
public class DeviceAttributes extends BaseCodeEntity<Short, String> implements Serializable {

    /**
     * Generated serial version UID
     */
    private static final long serialVersionUID = 9053316553020016784L;

}
