/*
 * JPA entity for the level table; all of its columns come from BaseCustomValuesEntity, and it adds
 * nothing.
 */
package com.galrivio.ap.components.ruleEngine.entity.hibernate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "level")
public class LevelEntity extends BaseCustomValuesEntity implements Serializable {
	
	
	private static final long serialVersionUID = 885241589851564135L;
	
	
}
