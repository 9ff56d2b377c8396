/*
 * Adds nothing to ApLoginBase; it only gives that base a separate type.
 */
package com.galrivio.ap.components.loginmodule.service.object;

public class ApLoginGroupsUsers extends ApLoginBase {
}
