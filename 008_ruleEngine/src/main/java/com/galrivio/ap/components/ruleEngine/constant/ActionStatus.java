/*
 * Five fixed action status values, ordered as declared.
 */
package com.galrivio.ap.components.ruleEngine.constant;

public enum ActionStatus {
	TODO,IN_PROGRESS,COMPLETE,FAILED,PROCESSED
}
