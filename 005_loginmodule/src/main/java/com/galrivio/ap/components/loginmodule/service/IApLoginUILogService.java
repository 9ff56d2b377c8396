/*
 * Declares a single call that records a UI event by its name.
 */
package com.galrivio.ap.components.loginmodule.service;

public interface IApLoginUILogService {

    void log(String eventName);
}
