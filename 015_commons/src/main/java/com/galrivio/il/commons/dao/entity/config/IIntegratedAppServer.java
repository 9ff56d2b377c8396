/*
 * Connection details for an integrated application: name, code, URL, credentials and group ids.
 */
package com.galrivio.il.commons.dao.entity.config;

public interface IIntegratedAppServer {

    String getAppName();

    String getAppCode();

    String getUrl();


    String getUsername();


    String getPassword();


    String getGroupIds();
}
