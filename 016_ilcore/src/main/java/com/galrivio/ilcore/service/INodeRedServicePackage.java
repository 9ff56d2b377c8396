/*
 * Declares storing, validating and reading back one URL. It also declares reading, updating and
 * deleting flows identified by license key, cuid, user name and an integer space, using org.json
 * types and an HTTP status for deletion, plus adding licensed flows.
 */
package com.galrivio.ilcore.service;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpStatus;

public interface INodeRedServicePackage {

    String saveUrl(String url) throws IOException;

    boolean isValidUrl(String url);

    String getUrl() throws IOException;

    JSONArray getFlows(String licenseKey, String cuid, int space, String userName) throws JSONException, IOException;

    JSONObject updateFlows(String licenseKey, String cuid, String userName, int space, String jsonaData)
            throws JSONException, IOException;

    HttpStatus deleteFlow(String licenseKey, String cuid, String userName, int space, String flowID)
            throws JSONException, IOException;

    void addLicensedFlows();
}
