/*
 * JPA entity mapped to the notification_type table; every column is inherited from
 * BaseCustomValuesEntity, with no fields of its own.
 */
package com.galrivio.ap.components.ruleEngine.entity.hibernate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "notification_type")
public class NotificationTypeEntity extends BaseCustomValuesEntity implements Serializable {
	
	private static final long serialVersionUID = 1927462164230671933L;
	
	   

}
