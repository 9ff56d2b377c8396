/*
 * Stores the Node-RED base url as {"url": ...} JSON in a file and uses it for each admin API call.
 * saveUrl must have run before the flow methods can work. baseUrl rereads the file on every call
 * and throws IOException when no file exists. The flow calls send JSON with the version 1 admin
 * API header, and a deployment, delete or licensed-flow add goes straight to Node-RED.
 */
package com.galrivio.ilcore.service;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.apache.commons.validator.routines.UrlValidator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;

/**
 * Keeps the Node-RED url in a file as {"url": ...} and reads and writes the flows through the
 * Node-RED admin API at that url.
 */
@Service
public class NodeRedServicePackage implements INodeRedServicePackage {

    private static final Logger LOG = LoggerFactory.getLogger(NodeRedServicePackage.class);

    private static final String URL_KEY = "url";

    /**
     * The default path is relative, so it resolves against the process's working directory.
     */
    @Value("${nodered.url.file:./lda-properties/nodered.json}")
    private String urlFile;

    @Value("${nodered.licensed.flows.dir:./lda-properties/nodered}")
    private String licensedFlowsDir;

    @Autowired
    private RestOperations rest;

    @Override
    public String saveUrl(String url) throws IOException {
        // The url is trimmed before it is stored. Files.write creates the file or replaces its
        // content.
        String config = new JSONObject().put(URL_KEY, url.trim()).toString();
        Files.write(Paths.get(urlFile), config.getBytes(StandardCharsets.UTF_8));
        return config;
    }

    @Override
    public boolean isValidUrl(String url) {
        // ALLOW_LOCAL_URLS lets hosts such as localhost pass validation. Surrounding spaces are
        // trimmed first, as in saveUrl.
        return new UrlValidator(UrlValidator.ALLOW_LOCAL_URLS).isValid(url.trim());
    }

    /**
     * @return the saved {"url": ...} text, or null when no url is saved
     */
    @Override
    public String getUrl() throws IOException {
        Path path = Paths.get(urlFile);
        return Files.exists(path) ? new String(Files.readAllBytes(path), StandardCharsets.UTF_8) : null;
    }

    @Override
    public JSONArray getFlows(String licenseKey, String cuid, int space, String userName)
            throws JSONException, IOException {
        return new JSONArray(rest.exchange(baseUrl() + "/flows", HttpMethod.GET, new HttpEntity<>(headers()),
                String.class).getBody());
    }

    @Override
    public JSONObject updateFlows(String licenseKey, String cuid, String userName, int space, String jsonaData)
            throws JSONException, IOException {
        HttpHeaders headers = headers();
        // The full deployment type asks Node-RED to replace all flows with the posted set.
        headers.set("Node-RED-Deployment-Type", "full");
        String body = rest.exchange(baseUrl() + "/flows", HttpMethod.POST, new HttpEntity<>(jsonaData, headers),
                String.class).getBody();
        // An empty or missing body gives an empty object instead of a parse error.
        return body == null || body.isEmpty() ? new JSONObject() : new JSONObject(body);
    }

    @Override
    public HttpStatus deleteFlow(String licenseKey, String cuid, String userName, int space, String flowID)
            throws JSONException, IOException {
        return rest.exchange(baseUrl() + "/flow/" + flowID, HttpMethod.DELETE, new HttpEntity<>(headers()),
                String.class).getStatusCode();
    }

    /**
     * Adds each flow file (*.json) of the licensed flows folder to Node-RED. A flow that fails is
     * logged and the others are still added.
     */
    @Override
    public void addLicensedFlows() {
        try (Stream<Path> flows = Files.list(Paths.get(licensedFlowsDir))) {
            // The url is read once, before the loop. If none is saved, the IOException lands in
            // the outer catch and no flow is sent. Files.list covers only the folder's direct
            // entries, not its subfolders.
            String url = baseUrl();
            flows.filter(path -> path.toString().endsWith(".json")).forEach(path -> {
                try {
                    String flow = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
                    rest.exchange(url + "/flow", HttpMethod.POST, new HttpEntity<>(flow, headers()), String.class);
                } catch (IOException | RestClientException e) {
                    LOG.error("Could not add the licensed flow {}. Error: {}", path, e.getMessage());
                }
            });
        } catch (IOException e) {
            LOG.error("Could not add the licensed flows. Error: {}", e.getMessage());
            LOG.trace(e.getMessage(), e);
        }
    }

    private String baseUrl() throws IOException {
        String config = getUrl();
        if (config == null) {
            throw new IOException("No node-red url saved");
        }
        return new JSONObject(config).getString(URL_KEY).replaceAll("/+$", "");
    }

    private static HttpHeaders headers() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Selects version 1 of the admin API format for requests and responses.
        headers.set("Node-RED-API-Version", "v1");
        return headers;
    }
}
