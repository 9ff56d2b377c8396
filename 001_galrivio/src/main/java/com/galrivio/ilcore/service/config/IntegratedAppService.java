/*
 * Keeps the integrated app server records and pushes trusted licenses to the servers they point
 * at. Reads and writes go through the repository, and the converter maps entities to DTOs,
 * resolving group ids to group display names. Listing for a user keeps only servers that share at
 * least one group with that user, unless the user is a super admin. Tokens come from the remote
 * token service, using the stored username, the decrypted password and the URL. Licensing first
 * reduces a server's URL to scheme and authority and checks that host's license info. A bulk pass
 * shares one set of handled base URLs, so applyLicense is called at most once per base URL while
 * every server's token still records its status.
 */
package com.galrivio.ilcore.service.config;

import com.nimbusds.oauth2.sdk.util.StringUtils;
import com.galrivio.ap.components.broker.dto.RemoteAppTokenDTO;
import com.galrivio.ap.components.broker.entity.RemoteAppTokenEntity;
import com.galrivio.ap.components.broker.license.trusted.services.ITrustedLicenseService;
import com.galrivio.ap.components.broker.service.IRemoteAppTokenService;
import com.galrivio.ap.components.license.dto.LicenseDTO;
import com.galrivio.ap.components.loginmodule.model.ApLoginGroupsEntity;
import com.galrivio.ap.components.loginmodule.model.ApLoginUserProfileEntity;
import com.galrivio.ap.components.loginmodule.repository.IApLoginUserProfileRepository;
import com.galrivio.ap.components.loginmodule.service.IApLoginGroupService;
import com.galrivio.ap.components.loginmodule.settings.configuration.constant.ApLoginUserConstants;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginEntityNotFoundException;
import com.galrivio.ap.components.loginmodule.settings.errors.ApLoginInvalidRequestException;
import com.galrivio.ap.components.loginmodule.settings.security.IApLoginCustomUserDetailsService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.il.commons.model.global.config.IntegratedAppServerDTO;
import com.galrivio.ilcore.dao.entity.hibernate.config.IntegratedAppServer;
import com.galrivio.ilcore.dao.hibernate.config.repository.IIntegratedAppServerRepo;
import com.galrivio.ilcore.exception.integratedappserver.IntegratedAppServerNotFoundException;
import com.galrivio.ilcore.util.IntegratedAppServerUtil;
import com.galrivio.ilcore.util.convertor.IntegratedAppServerConverter;
import com.galrivio.ilcore.util.validators.IntegratedAppServerValidators;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * The service class for integration service.
 * 
 */
@Service
public class IntegratedAppService implements IIntegratedAppService {

    private static final Logger LOGGER = LoggerFactory.getLogger(IntegratedAppService.class);

    private IntegratedAppServerConverter converter;
    private IntegratedAppServerValidators validator;
    @Autowired
    private IntegratedAppServerUtil appServerUtil;

    @Autowired
    IRemoteAppTokenService remoteAppTokenService;

    @Autowired
    IIntegratedAppServerRepo integratedAppServerRepo;

    @Autowired
    private IApLoginUserProfileRepository userProfileRepository;

    @Autowired
    private IApLoginCustomUserDetailsService userService;

    @Autowired
    private IApLoginGroupService apLoginGroupService;

    @Autowired
    ITrustedLicenseService trustedLicenseService;

    /**
     * Accepted product names for trusted licensing; checkShouldTrustedLicenseApply matches only
     * the first product name of a host's license against this list.
     */
    private static final List<String> FV_PRODUCT_NAME = new ArrayList<String>() {
        private static final long serialVersionUID = 1L;
        {
            add("SICK Baggage Analytics");
            add("SICK Logistics Diagnostic Analytics");
            add("SICK Package Analytics");
            add("SICK Tire Analytics");
        }
    };

    @Override
    public List<IntegratedAppServerDTO> getAll() {
        return proccessIntegratedAppServers(getAllIntegratedApps());
    }

    /**
     * Super admins get every server; anyone else gets only servers whose comma-separated groupIds
     * share a group with them. Example: user in groups 3 and 7, servers 1 "3,5", 2 "7" and 4 "9"
     * give ids [1, 2].
     */
    public List<IntegratedAppServerDTO> getSubscribedIntegratedAppServerList(String locale) throws ApLoginInvalidRequestException {
        final Long userId = userService.getLoggedInUserId();
        // Fails before any repository access when no user id is in context.
        if (ObjectUtils.isEmpty(userId)) {
            throw new ApLoginInvalidRequestException("Invalid User");
        }
        if (isUserSuperAdmin(userService.getLoggedInUserName())) {
            return proccessIntegratedAppServers(integratedAppServerRepo.findAll());
        }
        // Optional.get throws NoSuchElementException if the logged-in id has no profile row.
        ApLoginUserProfileEntity loginUserEntity = userProfileRepository.findById(userId).get();
        Set<ApLoginGroupsEntity> groups = loginUserEntity.getGroups();
        List<Long> groupIdList = new ArrayList<>();
        groups.stream().forEach(group -> groupIdList.add(group.getId()));
        List<IntegratedAppServer> integratedAppServerList = getAllIntegratedApps();
        Map<Short, List<Long>> integratedAppServerMap = new HashMap<>();
        integratedAppServerList.forEach(integratedAppServer -> {
            // groupIds must be a comma-separated list of numbers; any entry Long.parseLong cannot
            // read throws NumberFormatException and fails the whole listing.
            String[] splitGroups = integratedAppServer.getGroupIds().split(",");
            List<Long> list = Arrays.asList(splitGroups).stream().map(Long::parseLong).collect(Collectors.toList());
            integratedAppServerMap.put(integratedAppServer.getId(), list);
        });
        List<Short> idList = new ArrayList<>();
        // Adds a server id once for each of the user's groups it lists, so a server tagged "3,7"
        // is added twice for a user in both groups.
        groupIdList.forEach(groupId ->
            idList.addAll(
                integratedAppServerMap.entrySet().stream()
                    .filter(entry -> entry.getValue().contains(groupId))
                    .map(Map.Entry::getKey)
                    .collect(Collectors.toList())
            )
        );
        // The entities are loaded a second time by id, after the group matching.
        List<IntegratedAppServer> subscribedIntegratedAppServerList = integratedAppServerRepo.findAllById(idList);
        return proccessIntegratedAppServers(subscribedIntegratedAppServerList);
    }

    private boolean isUserSuperAdmin(String userName) {
        // Blank names are rejected before the list lookup.
        return StringUtils.isNotBlank(userName) && ApLoginUserConstants.SUPER_ADMIN_LIST.contains(userName);
    }

    private List<IntegratedAppServerDTO> proccessIntegratedAppServers(List<IntegratedAppServer> integratedAppServerList) {
        List<IntegratedAppServerDTO> integratedAppServers = new ArrayList<>();
        // Built once per call and shared by every conversion below; it is fetched even when the
        // input list is empty.
        Map<String, String> groupsNameMap = getGroupsNameMap();
        // Null or empty input yields an empty list, not null.
        if (!ObjectUtils.isEmpty(integratedAppServerList)) {
            integratedAppServers = integratedAppServerList.stream().map(
                appServer -> converter.convert(appServer, groupsNameMap)
            ).collect(Collectors.toList());
        }
        return integratedAppServers;
    }


    /**
     * get groups id and name map
     * @return Map of group Id and name
     */
    private Map<String, String> getGroupsNameMap() {
        List<ApLoginGroupsEntity> groups = null;
        try {
            groups = apLoginGroupService.getGroups();
            // Keys are string ids so they match the text stored in groupIds; Collectors.toMap
            // throws IllegalStateException if two groups share an id.
            return groups.stream().collect(Collectors.toMap(
                group -> String.valueOf(group.getId()),
                group -> group.getDisplayName())
            );
        } catch (ApLoginEntityNotFoundException e) {
            LOGGER.error("No groups available.");
            // Null here is passed on as the group map for every conversion in
            // proccessIntegratedAppServers.
            return null;
        }
    }

    @Override
    public IntegratedAppServerDTO getAppServer(final String appServerName) {
        IntegratedAppServer appServer = getIntegratedAppServerByName(appServerName);

        // An unknown name gives null here, whereas update, delete and token lookup throw
        // IntegratedAppServerNotFoundException.
        if (ObjectUtils.isEmpty(appServer)) {
            return null;
        } else {
            // Uses the converter form without a group name map.
            return this.converter.convert(appServer);
        }
    }

    @Override
    public void saveAppServer(final IntegratedAppServerDTO integratedAppServerDTO) {

        this.validator.validate(integratedAppServerDTO, integratedAppServerDTO.getAppName());
        final IntegratedAppServer integratedAppServer = this.saveIntegratedAppServer(
            this.converter.convert(integratedAppServerDTO));
        // A null set means no dedupe: the license is always attempted for this one server.
        applyTrustedLicense(integratedAppServer, null);
    }

    public boolean updateAppServer(final IntegratedAppServerDTO integratedAppServerDTO, final String appServerName)
        throws BaseException {
        // The path name fills in when the request body omits appName.
        if (ObjectUtils.isEmpty(integratedAppServerDTO.getAppName())) {
            integratedAppServerDTO.setAppName(appServerName);
        }
        
        // A password that decrypts to non-blank text is replaced by the plain text; a blank or
        // undecryptable one is kept as sent, so validation and conversion may see either form.
        String password = decryptPassword(integratedAppServerDTO.getPassword());
        if(!StringUtils.isBlank(password)) {
            integratedAppServerDTO.setPassword(password);
        }
        
        this.validator.validateForUpdate(integratedAppServerDTO, appServerName);

        IntegratedAppServer appServer = getIntegratedAppServerByName(appServerName);
        if (ObjectUtils.isEmpty(appServer)) {
            throw new IntegratedAppServerNotFoundException("integratedAppServerNotFound");
        }
        // The stored URL is read before the entity is handed to the converter, so the comparison
        // and token cleanup use the old value.
        String previousURL = appServer.getUrl();
        boolean isApplyTrustedLicense = !appServer.getUrl().equals(integratedAppServerDTO.getUrl());
        IntegratedAppServer integratedAppServer = updateIntegratedAppServer(this.converter.convert(integratedAppServerDTO, appServer));
        // Only a URL change triggers licensing on the new URL and removal of the token kept under
        // the previous URL.
        if (isApplyTrustedLicense) {
            applyTrustedLicense(integratedAppServer, null);
            remoteAppTokenService.deleteRemoteAppToken(appServer.getUsername(), previousURL);
        }
        return true;
    }

    public void deleteAppServer(final String appServerName) {

        IntegratedAppServer appServer = getIntegratedAppServerByName(appServerName);
        if (ObjectUtils.isEmpty(appServer)) {
            throw new IntegratedAppServerNotFoundException("integratedAppServerNotFound");
        }

        // The record is removed first, then the token held under its username and URL.
        this.deleteIntegratedAppServer(appServer.getId());
        remoteAppTokenService.deleteRemoteAppToken(appServer.getUsername(), appServer.getUrl());
    }

    @Autowired
    public void setConverter(final IntegratedAppServerConverter converter) {
        this.converter = converter;
    }

    @Autowired
    public void setValidator(final IntegratedAppServerValidators validator) {
        this.validator = validator;
    }

    /**
     * Resolves the server by name and asks the token service for a token built from its username,
     * decrypted password and URL; a malformed URL surfaces as ParameterValidationException.
     */
    public RemoteAppTokenEntity getIntegratedAppServiceToken(String appName) throws ConnectException, ParameterValidationException {

        IntegratedAppServer integratedAppServer = getIntegratedAppServerByName(appName);

        RemoteAppTokenEntity token = null;
        if (ObjectUtils.isEmpty(integratedAppServer)) {
            throw new IntegratedAppServerNotFoundException("integratedAppServerNotFound");
        }

        try {
            RemoteAppTokenDTO remoteAppToken = new RemoteAppTokenDTO(
                integratedAppServer.getUsername(),
                appServerUtil.decrypt(integratedAppServer.getPassword()),
                integratedAppServer.getUrl());

            token = remoteAppTokenService.getRemoteAppToken(remoteAppToken);

            return token;
        } catch (MalformedURLException e) {
            throw new ParameterValidationException(e.getMessage());
        }

    }
    
    /**
     * Applies the trusted license to the given integrated app server (unless it is external) when its product is
     * an FV product, and saves the trusted license status with its token.
     */
    private void applyTrustedLicense(IntegratedAppServer integrateAppServer, Set<String> alreadyAppliedLicenseToServerSet) {
        // Servers coded EXTERNAL, in any letter case, are never licensed.
        if(!integrateAppServer.getAppCode().equalsIgnoreCase("EXTERNAL")){
            String url = null;
            try {
                // Reduces the URL to scheme and authority, so servers on the same host and port
                // share one entry in the dedupe set; on a malformed URL, url stays null and is
                // still passed to the check.
                url = getSchemeWithAuthority(integrateAppServer.getUrl());
            } catch (MalformedURLException e) {
                LOGGER.error("Trusted license can not be applied on {}, due to Malformed URL", integrateAppServer.getUrl());
            }
            // Returns early when the host has no license info or its first product is not in
            // FV_PRODUCT_NAME.
            if (!checkShouldTrustedLicenseApply(url)) {
                LOGGER.error("Trusted license can not be applied on {}", url);
                return;
            }
            try {
                // The token is fetched before the dedupe check, so each server's token gets a
                // status saved even when its base URL was already handled.
                RemoteAppTokenEntity remoteAppTokenEntity = getIntegratedAppServiceToken(integrateAppServer.getAppName());
                boolean isLicenseApplied = false;
                // A base URL already in the set is marked true without calling applyLicense again,
                // whatever that earlier call returned.
                if (alreadyAppliedLicenseToServerSet != null && alreadyAppliedLicenseToServerSet.contains(url)) {
                    isLicenseApplied = true;
                }
                else {
                    isLicenseApplied = trustedLicenseService.applyLicense(url, remoteAppTokenEntity.getTokenValue(), "DYNAMIC_DASHBOARD_FEATURES");
                    // A set created here is local and dropped on return, so single-server calls
                    // never share dedupe state.
                    if(alreadyAppliedLicenseToServerSet == null) {
                        alreadyAppliedLicenseToServerSet = new HashSet<>();
                    }                        
                    alreadyAppliedLicenseToServerSet.add(url);
                }
                remoteAppTokenEntity.setLicenseApplied(isLicenseApplied);
                remoteAppTokenService.saveLicenseAppliedStatus(remoteAppTokenEntity);
            } catch (Exception e) {
                LOGGER.error("Trusted license apply faild on DD Application", e);
            }
        }
    }

    private String getSchemeWithAuthority(String url) throws MalformedURLException {
        URL appUrl = new URL(url);
        return String.format("%s://%s", appUrl.getProtocol(), appUrl.getAuthority());
    }

    /**
     * Checks whether the trusted license should be applied on the given host
     * 
     * @param host
     * @return true if the host has license info whose first product is an FV product or has no product names
     */
    private boolean checkShouldTrustedLicenseApply(String host) {

        // Example: names ["A", "B"] give true only if "A" is listed; a null or empty name array
        // gives true; no license info gives false.
        LicenseDTO trustedLicenseDTO = trustedLicenseService.getLicenseInfo(host);
        if (ObjectUtils.isEmpty(trustedLicenseDTO)) {
            return false;
        }

        String[] trustedLicenseProductNames = trustedLicenseDTO.getProductNames();

        if (!ObjectUtils.isEmpty(trustedLicenseProductNames) && !FV_PRODUCT_NAME.contains(trustedLicenseProductNames[0])) {
            return false;
        }
        return true;

    }
    
    @Override
    public void applyTrustedLicenseToAllIntegratedAppServer() {
        List<IntegratedAppServer> integratedAppServerList = getAllIntegratedApps();
        if (ObjectUtils.isEmpty(integratedAppServerList)) {
            return;
        }
        // One set for the whole pass, shared by every applyTrustedLicense call in the loop.
        Set<String> alreadyAppliedLicenseToServerSet = new HashSet<>();
        integratedAppServerList.forEach(integratedAppServer -> applyTrustedLicense(integratedAppServer, alreadyAppliedLicenseToServerSet));
    }

    /**
     * Gets all the integrated Servers into a single list using spring repo
     */
    private List<IntegratedAppServer> getAllIntegratedApps() {
        List<IntegratedAppServer> result = new ArrayList<IntegratedAppServer>();
        // Copies the repository result into a fresh ArrayList.
        result.addAll(integratedAppServerRepo.findAll());
        return result;
    }

    /**
     * Saves a new Integrated App Server.
     * 
     * @param integrateAppServer
     * @return the saved server
     */
    private IntegratedAppServer saveIntegratedAppServer(final IntegratedAppServer integrateAppServer) {

        return integratedAppServerRepo.save(integrateAppServer);
    }

    /**
     * Updates an Integrated App Server.
     * 
     * @param integrateAppServer
     * @return the saved server
     */
    private IntegratedAppServer updateIntegratedAppServer(final IntegratedAppServer integrateAppServer) {

        return integratedAppServerRepo.save(integrateAppServer);
    }

    /**
     * Delete Integrated App Server by its id
     * 
     * @param integrateAppServerId
     */
    private void deleteIntegratedAppServer(final short integrateAppServerId) {

        integratedAppServerRepo.deleteById(integrateAppServerId);
    }

    /**
     * Get Integrated App Server by Id
     * 
     * @param integrateAppServerId
     */
    private IntegratedAppServer getIntegratedAppServerById(final String integrateAppServerId) {

        // Short.valueOf throws NumberFormatException on non-numeric or out-of-range text, and
        // get() throws when no row has that id.
        return integratedAppServerRepo.findById(Short.valueOf(integrateAppServerId)).get();
    }

    /**
     * Get Integrated App Server by appName
     * 
     * @param integrateAppServerAppName
     */
    private IntegratedAppServer getIntegratedAppServerByName(final String integrateAppServerAppName) {

        // Returns null when no server has that name; every caller checks for emptiness.
        return integratedAppServerRepo.findByAppName(integrateAppServerAppName);
    }
    
    /**
     * Returns null both for a blank result and for any decryption exception, so updateAppServer
     * keeps the password as given.
     */
    private String decryptPassword(String password) {
        try {
            String decryptPaswordapp = appServerUtil.decrypt(password);
            if(StringUtils.isBlank(decryptPaswordapp)) {
                return null;
            }
            return decryptPaswordapp;
        } catch (Exception e) {
            return null;
        }
    }
}
