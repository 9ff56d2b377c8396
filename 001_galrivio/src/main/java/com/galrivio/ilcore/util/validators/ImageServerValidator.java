/*
 * Checks an image server's submitted settings and throws a MediaServerValidationException at the
 * first rule broken, carrying a message key, the "image-servers" group and format arguments.
 * validate handles one create or update. It checks name, address, ports and paths, then looks for
 * duplicates among stored servers, and optionally checks the assigned systems and their devices.
 * importMSValidator runs a similar chain over a batch and collects one error string per failing
 * entry instead of stopping. It also shares a set of local address keys across the batch, so two
 * entries cannot both claim this machine with the same ports. validatePorts can write default
 * ports into the DTO, so later steps see the filled values.
 */
package com.galrivio.ilcore.util.validators;

import static com.galrivio.ilcore.util.ValidationConstants.MAX_NAME_LENGTH;
import static com.galrivio.ilcore.util.ValidationUtil.isFtpPortValid;
import static com.galrivio.ilcore.util.ValidationUtil.isFtpsPortValid;
import static com.galrivio.ilcore.util.ValidationUtil.isHttpPortValid;
import static com.galrivio.ilcore.util.ValidationUtil.isHttpsPortValid;
import static com.galrivio.ilcore.util.ValidationUtil.isIpAddressValid;
import static com.galrivio.ilcore.util.ValidationUtil.isNameHasValidCharsAndLength;
import static com.galrivio.ilcore.util.ValidationUtil.isNameLengthValid;
import static com.galrivio.ilcore.util.ValidationUtil.isPortFieldLengthValid;
import static com.galrivio.ilcore.util.ValidationUtil.isSftpPortValid;
import static com.galrivio.ilcore.util.ValidationUtil.isValidWithNoLeadingOrTrailingSpaces;
import static com.galrivio.ilcore.util.ValidationUtil.onlyNumbers;

import com.galrivio.ap.components.mediaserver.exception.MediaServerValidationException;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.network.NetworkUtil;
import com.galrivio.ap.services.decryption.service.IDecryptionService;
import com.galrivio.il.commons.dao.entity.ISystem;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;
import com.galrivio.ilcore.dao.service.IImageServerCommonService;
import com.galrivio.ilcore.service.config.IImageServerConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.util.ValidationConstants;

import java.net.Inet4Address;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/** Validates image server configurations. */
@Component
public class ImageServerValidator {
  private static final Logger LOG = LoggerFactory.getLogger(ImageServerValidator.class);

  /**
   * Message group passed with every validation error thrown here.
   */
  private static final String IMAGE_SERVERS = "image-servers";

  /**
   * Persistence lookups: by id for updates, by name for uniqueness, every stored server for the
   * duplicate address and port check, and by system id as a fallback in validateSystems.
   */
  private IImageServerCommonService service;

  /**
   * System cache. validateSystems looks systems up one at a time, and validateAssignedDevices
   * reads all of them with their devices.
   */
  private ISystemConfigurationCache systemConfigManager;

  /**
   * Decides for each resolved device whether it counts as configured; devices it rejects are
   * listed by name in errorDeviceNotConfigured.
   */
  private ImageServerDeviceValidator imageServerDeviceValidator;

  /**
   * Asked first in validateSystems for the image server tied to a system, before falling back to
   * service.
   */
  private IImageServerConfigurationCache imageServersCache;

  /**
   * Decrypts stored FTP passwords so that devices sharing an FTP user can be compared as plain
   * text; unlike the other collaborators it is injected into the field directly rather than
   * through a setter.
   */
  @Autowired private IDecryptionService decryptionService;

  /**
   * Validate the image server
   *
   * @param imageServer the image server DTO
   * @param validSystems need to be validated or not
   */
  public void validate(final ImageServerDTO imageServer, boolean validSystems) {
    // Create mode (id null) always runs the duplicate check. Update mode first requires the id to
    // exist, then reruns that check only when the address or a web port differs from the stored
    // record. The name is checked with restore mode off, so a reserved name passes when it belongs
    // to this same id.
    validateName(imageServer, false);
    validateIp(imageServer);
    // Read before validatePorts, so these hold the submitted values, not the defaults it may fill
    // in; the stored-record comparison and the error arguments use them.
    String ip = imageServer.getIp();
    String httpPort = imageServer.getHttpPort();
    String httpsPort = imageServer.getHttpsPort();
    validatePorts(imageServer);
    validatePaths(imageServer);
    if (imageServer.getId() == null) {
      checkIfImageServerExists(imageServer);
    } else {
      // An id that matches no stored server is reported with the submitted address and HTTP port.
      IImageServer imageServerFromDB = service.getById(imageServer.getId());
      if (imageServerFromDB == null) {
        Object[] args = {ip, httpPort};
        throw new MediaServerValidationException(
            "errorIPandPortDoesntExists", "image-servers", args);
      }
      if ((imageServerFromDB.getIp() != null && !imageServerFromDB.getIp().equals(ip))
          || (imageServerFromDB.getHttpPort() != null
              && !imageServerFromDB.getHttpPort().equals(httpPort))
          || (imageServerFromDB.getHttpsPort() != null
              && !imageServerFromDB.getHttpsPort().equals(httpsPort))) {
        checkIfImageServerExists(imageServer);
      }
    }
    // Systems and devices are checked only when the caller asks. validateSystems throws first when
    // the systems map is null or empty, so validateAssignedDevices never receives an empty map
    // from here.
    if (validSystems) {
      validateSystems(imageServer);
      validateAssignedDevices(imageServer);
    }
  }

  /**
   * Validate the image server before import
   *
   * @param imageServer the image server DTO
   * @param validatedImageServers receives the image servers that passed validation
   * @return error messages
   */
  public List<String> importMSValidator(
      final List<ImageServerDTO> imageServer, final List<ImageServerDTO> validatedImageServers) {
    // Each entry is validated on its own. A failure adds one message and the loop moves on, so one
    // call reports every bad entry. Entries that pass are appended to the caller's list, which
    // must therefore be mutable.
    List<String> mediaserverError = new ArrayList<String>();
    // Keys of the form "address,httpPort,httpsPort" for entries in this batch that point at this
    // machine; shared across iterations so validateLoopBackAddress can catch two local entries
    // using the same port pair.
    Set<String> ipAddress = new HashSet<String>();
    imageServer
        .stream()
        .forEach(
            imageServerDTO -> {
              try {

                // Restore mode rejects any reserved name without comparing ids. Devices are not
                // checked on this path, because validateAssignedDevices is not called.
                validateName(imageServerDTO, true);
                validateIp(imageServerDTO);
                validatePorts(imageServerDTO);
                validatePaths(imageServerDTO);
                // Runs after validatePorts, so defaulted ports take part; if the entry carries an
                // id, the stored record with that id is skipped as in validate.
                checkIfImageServerExists(imageServerDTO);
                validateSystems(imageServerDTO);
                // Last step, so only entries that passed every other check claim their local
                // address keys; an entry that fails earlier cannot block a later one.
                validateLoopBackAddress(imageServerDTO, ipAddress);
                validatedImageServers.add(imageServerDTO);
              } catch (Exception e) {
                // Catches any Exception, including runtime failures from lookups. The message is
                // the exception's text, followed by " : " and the entry name when one is set;
                // unnamed entries give the bare message and are not logged.
                StringBuilder msErrorMsg = new StringBuilder(e.getMessage());
                if (StringUtils.isNotEmpty(imageServerDTO.getName())) {
                  LOG.error("Import MS Validation Exception for {}", imageServerDTO.getName());
                  msErrorMsg.append(" : ").append(imageServerDTO.getName());
                }
                mediaserverError.add(msErrorMsg.toString());
              }
            });
    return mediaserverError;
  }

  /**
   * Validate the name of the image server
   *
   * @param imageServer the image server DTO
   */
  private void validateName(final ImageServerDTO imageServer, boolean isRestoreMSValidation) {
    // Format checks run in a fixed order (empty, leading or trailing spaces, length, allowed
    // characters) and the first failure wins; only after all of them pass is service queried.
    IImageServer server = null;
    // validate name
    if (StringUtils.isEmpty(imageServer.getName())) {
      throw new MediaServerValidationException("errorEmptyName", IMAGE_SERVERS, new Object[] {});
    }
    if (!isValidWithNoLeadingOrTrailingSpaces(imageServer.getName())) {
      throw new MediaServerValidationException("errorSpaceInName", IMAGE_SERVERS, new Object[] {});
    } else if (!isNameLengthValid(imageServer.getName())) {
      throw new MediaServerValidationException(
          "errorMaxLength", IMAGE_SERVERS, new Object[] {MAX_NAME_LENGTH});
    } else if (!isNameHasValidCharsAndLength(imageServer.getName())) {
      throw new MediaServerValidationException("errorInvalidLetters", IMAGE_SERVERS, new Object[] {});
    }
    String id = imageServer.getId();
    server = service.getByName(imageServer.getName());
    // Restore mode rejects every reserved name. Otherwise a reserved name is rejected for a new
    // server (no id), or when the record stored under that name has a different id. Example: id
    // "7" keeping the name held by id "7" passes; taking a name held by id "9" fails.
    if (isRestoreMSValidation) {
      if (service.isNameReserved(imageServer.getName())) {
        throw new MediaServerValidationException(
            "errorUniqueName",
            IMAGE_SERVERS,
            new Object[] {
              imageServer.getName(),
            });
      }
    } else if (service.isNameReserved(imageServer.getName())
        && (id == null || !server.getImageServerId().equals(id))) {
      throw new MediaServerValidationException(
          "errorUniqueName",
          IMAGE_SERVERS,
          new Object[] {
            imageServer.getName(),
          });
    }
  }

  /**
   * Validate the Ports of the image server
   *
   * @param imageServer the image server DTO
   */
  private void validatePorts(final ImageServerDTO imageServer) {
    // Surrounding spaces are trimmed for checking, but the trimmed value is not written back; a
    // blank value is kept as is and then treated as empty. Example: " 80 " is checked as "80"
    // while the DTO still holds " 80 ".
    String httpPort =
        (imageServer.getHttpPort() != null
                && !StringUtils.isEmpty(imageServer.getHttpPort().trim()))
            ? imageServer.getHttpPort().trim()
            : imageServer.getHttpPort();
    String httpsPort =
        (imageServer.getHttpsPort() != null
                && !StringUtils.isEmpty(imageServer.getHttpsPort().trim()))
            ? imageServer.getHttpsPort().trim()
            : imageServer.getHttpsPort();
    // both empty and null check for httpPort and httpsPort
    if (StringUtils.isEmpty(httpPort) && StringUtils.isEmpty(httpsPort)) {
      // At least one web port must be given; after that, the port for the selected mode is
      // required.
      throw new MediaServerValidationException(
          "HTTP_HTTPS_PORT_NULL_EMPTY_ERROR", IMAGE_SERVERS, new Object[] {});
    }
    // check is https enabled
    boolean isHttpsEnabled = false;
    if (imageServer.isHttpsEnabled() != null) isHttpsEnabled = imageServer.isHttpsEnabled();
    // A null HTTPS flag counts as HTTP mode.
    if (isHttpsEnabled && StringUtils.isEmpty(httpsPort)) {
      throw new MediaServerValidationException(
          "HTTPS_PORT_NULL_EMPTY_ERROR", IMAGE_SERVERS, new Object[] {});
    } else if (!isHttpsEnabled && StringUtils.isEmpty(httpPort)) {
      throw new MediaServerValidationException(
          "HTTP_PORT_NULL_EMPTY_ERROR", IMAGE_SERVERS, new Object[] {});
    }
    // An empty port not required by the mode is defaulted and written into the DTO: HTTP to
    // "8084", HTTPS to "443". A given port goes through length, digits-only and allowed-value
    // checks in that order. Example: HTTPS mode with https "8443" and no HTTP port ends with http
    // "8084" on the DTO.
    if (StringUtils.isEmpty(httpPort)) {
      httpPort = "8084";
      imageServer.setHttpPort(httpPort);
    } else if (!isPortFieldLengthValid(httpPort)) {
      Object[] args = {
        httpPort,
        ValidationConstants.PORT_FIELD_MIN_LENGTH,
        ValidationConstants.PORT_FIELD_MAX_LENGTH
      };
      throw new MediaServerValidationException("errorInvalidHttpPortLength", IMAGE_SERVERS, args);
    } else if (!onlyNumbers(httpPort)) {
      throw new MediaServerValidationException(
          "errorInvalidHttpPortNumber", IMAGE_SERVERS, new Object[] {httpPort});
    } else if (!isHttpPortValid(httpPort)) {
      Object[] args = {
        httpPort,
        ValidationConstants.PORT_MIN_VALUE,
        ValidationConstants.PORT_MAX_VALUE,
        ValidationConstants.HTTP_PORTS_AVAILABLE_VALUES
      };
      throw new MediaServerValidationException("errorInvalidHttpPortValue", IMAGE_SERVERS, args);
    }
    if (StringUtils.isEmpty(httpsPort)) {
      httpsPort = "443";
      imageServer.setHttpsPort(httpsPort);
    } else if (!isPortFieldLengthValid(httpsPort)) {
      Object[] args = {
        httpsPort,
        ValidationConstants.PORT_FIELD_MIN_LENGTH,
        ValidationConstants.PORT_FIELD_MAX_LENGTH
      };
      throw new MediaServerValidationException("errorInvalidHttpsPortLength", IMAGE_SERVERS, args);
    } else if (!onlyNumbers(httpsPort)) {
      throw new MediaServerValidationException(
          "errorInvalidHttpsPortNumber", IMAGE_SERVERS, new Object[] {httpsPort});
    } else if (!isHttpsPortValid(httpsPort)) {
      Object[] args = {
        httpsPort,
        ValidationConstants.PORT_MIN_VALUE,
        ValidationConstants.PORT_MAX_VALUE,
        ValidationConstants.HTTP_PORTS_AVAILABLE_VALUES
      };
      throw new MediaServerValidationException("errorInvalidHttpsPortValue", IMAGE_SERVERS, args);
    }

    // After defaulting, both ports are non-empty here, so they are always compared. Example: HTTPS
    // mode with https "8084" and a blank HTTP port gets the HTTP default "8084" and fails with
    // HTTP_HTTPS_PORT_SAME_ERROR.
    if (!(StringUtils.isEmpty(httpPort))
        && !StringUtils.isEmpty(httpsPort)
        && httpPort.trim().equals(httpsPort.trim())) {
      throw new MediaServerValidationException(
          "HTTP_HTTPS_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }

    // Each extra protocol's ports are checked against the web ports and all the other protocol
    // sets. A clash between two sets is reported by whichever loop runs first, so an FTP port and
    // an SFTP port both "2121" give FTP_SFTP_PORT_SAME_ERROR from the FTP loop.
    if (!CollectionUtils.isEmpty(imageServer.getFtpPorts())) {
      for (String ftpPort : imageServer.getFtpPorts()) {
        validateFtpPort(
            ftpPort,
            httpPort,
            httpsPort,
            imageServer.getFtpsPorts(),
            imageServer.getSftpPorts(),
            imageServer.getUdsPorts());
      }
    }

    if (!CollectionUtils.isEmpty(imageServer.getFtpsPorts())) {
      for (String ftpsPort : imageServer.getFtpsPorts()) {
        validateFtpsPort(
            ftpsPort,
            httpPort,
            httpsPort,
            imageServer.getFtpPorts(),
            imageServer.getSftpPorts(),
            imageServer.getUdsPorts());
      }
    }

    if (!CollectionUtils.isEmpty(imageServer.getSftpPorts())) {
      for (String sftpPort : imageServer.getSftpPorts()) {
        validateSftpPort(
            sftpPort,
            httpPort,
            httpsPort,
            imageServer.getFtpPorts(),
            imageServer.getFtpsPorts(),
            imageServer.getUdsPorts());
      }
    }

    // At most one UDS port is accepted; a second value fails before any of them is checked.
    if (!CollectionUtils.isEmpty(imageServer.getUdsPorts())) {
      if (imageServer.getUdsPorts().size() > 1) {
        throw new MediaServerValidationException(
            "errorUdsPortMultipleValues", IMAGE_SERVERS, new Object[] {});
      }
      for (String udsPort : imageServer.getUdsPorts()) {
        validateUdsPort(
            udsPort,
            httpPort,
            httpsPort,
            imageServer.getFtpPorts(),
            imageServer.getFtpsPorts(),
            imageServer.getSftpPorts());
      }
    }
  }

  /**
   * Validate the FTP port
   *
   * @param port ftp port
   * @param httpPort http port
   * @param httpsPort https port
   * @param ftpsPorts ftps ports
   * @param sftpPorts sftp port
   * @param udsPorts uds port
   */
  private void validateFtpPort(
      final String port,
      final String httpPort,
      final String httpsPort,
      final Set<String> ftpsPorts,
      final Set<String> sftpPorts,
      final Set<String> udsPorts) {
    // Format checks (length, digits only, allowed value) come before the collision checks, so a
    // malformed port is reported as malformed even if it also clashes. The web ports compared are
    // the trimmed, possibly defaulted values from validatePorts.
    if (!isPortFieldLengthValid(port)) {
      Object[] args = {
        port, ValidationConstants.PORT_FIELD_MIN_LENGTH, ValidationConstants.PORT_FIELD_MAX_LENGTH
      };
      throw new MediaServerValidationException("errorInvalidFtpPortLength", IMAGE_SERVERS, args);
    } else if (!onlyNumbers(port)) {
      throw new MediaServerValidationException(
          "errorInvalidFtpPortNumber", IMAGE_SERVERS, new Object[] {port});
    } else if (!isFtpPortValid(port)) {
      Object[] args = {
        port,
        ValidationConstants.PORT_MIN_VALUE,
        ValidationConstants.PORT_MAX_VALUE,
        ValidationConstants.FTP_PORTS_AVAILABLE_VALUES
      };
      throw new MediaServerValidationException("errorInvalidFtpPortValue", IMAGE_SERVERS, args);
    }
    if (!(StringUtils.isEmpty(httpPort)) && port.trim().equals(httpPort)) {
      throw new MediaServerValidationException(
          "HTTP_FTP_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }
    if (!(StringUtils.isEmpty(httpsPort)) && port.trim().equals(httpsPort)) {
      throw new MediaServerValidationException(
          "HTTPS_FTP_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }
    if (!CollectionUtils.isEmpty(ftpsPorts) && ftpsPorts.contains(port)) {
      throw new MediaServerValidationException(
          "FTP_FTPS_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }
    if (!CollectionUtils.isEmpty(sftpPorts) && sftpPorts.contains(port)) {
      throw new MediaServerValidationException(
          "FTP_SFTP_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }
    if (!CollectionUtils.isEmpty(udsPorts) && udsPorts.contains(port)) {
      throw new MediaServerValidationException(
          "FTP_UDS_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }
  }

  /**
   * Validate the FTPS port
   *
   * @param port ftps port
   * @param httpPort http port
   * @param httpsPort https port
   * @param ftpPorts ftp port
   * @param sftpPorts sftp port
   * @param udsPorts uds port
   */
  private void validateFtpsPort(
      final String port,
      final String httpPort,
      final String httpsPort,
      final Set<String> ftpPorts,
      final Set<String> sftpPorts,
      final Set<String> udsPorts) {
    // Same sequence as validateFtpPort, with FTPS error keys and allowed values; the FTPS set
    // itself is not searched, since a Set holds each port once.
    if (!isPortFieldLengthValid(port)) {
      Object[] args = {
        port, ValidationConstants.PORT_FIELD_MIN_LENGTH, ValidationConstants.PORT_FIELD_MAX_LENGTH
      };
      throw new MediaServerValidationException("errorInvalidFtpsPortLength", IMAGE_SERVERS, args);
    } else if (!onlyNumbers(port)) {
      throw new MediaServerValidationException(
          "errorInvalidFtpsPortNumber", IMAGE_SERVERS, new Object[] {port});
    } else if (!isFtpsPortValid(port)) {
      Object[] args = {
        port,
        ValidationConstants.PORT_MIN_VALUE,
        ValidationConstants.PORT_MAX_VALUE,
        ValidationConstants.FTPS_PORTS_AVAILABLE_VALUES
      };
      throw new MediaServerValidationException("errorInvalidFtpsPortValue", IMAGE_SERVERS, args);
    }
    if (!(StringUtils.isEmpty(httpPort)) && port.trim().equals(httpPort)) {
      throw new MediaServerValidationException(
          "HTTP_FTPS_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }
    if (!(StringUtils.isEmpty(httpsPort)) && port.trim().equals(httpsPort)) {
      throw new MediaServerValidationException(
          "HTTPS_FTPS_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }
    if (!CollectionUtils.isEmpty(ftpPorts) && ftpPorts.contains(port)) {
      throw new MediaServerValidationException(
          "FTP_FTPS_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }
    if (!CollectionUtils.isEmpty(sftpPorts) && sftpPorts.contains(port)) {
      throw new MediaServerValidationException(
          "FTPS_SFTP_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }
    if (!CollectionUtils.isEmpty(udsPorts) && udsPorts.contains(port)) {
      throw new MediaServerValidationException(
          "FTPS_UDS_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }
  }

  /**
   * Validate the SFTP port
   *
   * @param port sftp port
   * @param httpPort http port
   * @param httpsPort https port
   * @param ftpPorts ftp port
   * @param ftpsPorts ftps port
   * @param udsPorts uds port
   */
  private void validateSftpPort(
      final String port,
      final String httpPort,
      final String httpsPort,
      final Set<String> ftpPorts,
      final Set<String> ftpsPorts,
      final Set<String> udsPorts) {
    // Same sequence as validateFtpPort, with SFTP error keys and allowed values.
    if (!isPortFieldLengthValid(port)) {
      Object[] args = {
        port, ValidationConstants.PORT_FIELD_MIN_LENGTH, ValidationConstants.PORT_FIELD_MAX_LENGTH
      };
      throw new MediaServerValidationException("errorInvalidSftpPortLength", IMAGE_SERVERS, args);
    } else if (!onlyNumbers(port)) {
      throw new MediaServerValidationException(
          "errorInvalidSftpPortNumber", IMAGE_SERVERS, new Object[] {port});
    } else if (!isSftpPortValid(port)) {
      Object[] args = {
        port,
        ValidationConstants.PORT_MIN_VALUE,
        ValidationConstants.PORT_MAX_VALUE,
        ValidationConstants.SFTP_PORTS_AVAILABLE_VALUES
      };
      throw new MediaServerValidationException("errorInvalidSftpPortValue", IMAGE_SERVERS, args);
    }
    if (!(StringUtils.isEmpty(httpPort)) && port.trim().equals(httpPort)) {
      throw new MediaServerValidationException(
          "HTTP_SFTP_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }
    if (!(StringUtils.isEmpty(httpsPort)) && port.trim().equals(httpsPort)) {
      throw new MediaServerValidationException(
          "HTTPS_SFTP_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }
    if (!CollectionUtils.isEmpty(ftpPorts) && ftpPorts.contains(port)) {
      throw new MediaServerValidationException(
          "FTP_SFTP_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }
    if (!CollectionUtils.isEmpty(ftpsPorts) && ftpsPorts.contains(port)) {
      throw new MediaServerValidationException(
          "FTPS_SFTP_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }
    if (!CollectionUtils.isEmpty(udsPorts) && udsPorts.contains(port)) {
      throw new MediaServerValidationException(
          "SFTP_UDS_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }
  }

  /**
   * Validate the Uds port
   *
   * @param port uds port
   * @param httpPort http port
   * @param httpsPort https port
   * @param ftpPorts ftp port
   * @param ftpsPorts ftps port
   * @param sftpPorts sftp port
   */
  private void validateUdsPort(
      final String port,
      final String httpPort,
      final String httpsPort,
      final Set<String> ftpPorts,
      final Set<String> ftpsPorts,
      final Set<String> sftpPorts) {
    // Same sequence as the other protocol checks, with UDS error keys; the range error carries
    // only the port and the minimum and maximum.
    if (!isPortFieldLengthValid(port)) {
      Object[] args = {
        port, ValidationConstants.PORT_FIELD_MIN_LENGTH, ValidationConstants.PORT_FIELD_MAX_LENGTH
      };
      throw new MediaServerValidationException("errorInvalidUdsPortLength", IMAGE_SERVERS, args);
    } else if (!onlyNumbers(port)) {
      throw new MediaServerValidationException(
          "errorInvalidUdsPortNumber", IMAGE_SERVERS, new Object[] {port});
    } else if (!isFtpPortValid(port)) {
      Object[] args = {port, ValidationConstants.PORT_MIN_VALUE, ValidationConstants.PORT_MAX_VALUE};
      throw new MediaServerValidationException("errorInvalidUdsPortValue", IMAGE_SERVERS, args);
    }
    if (!(StringUtils.isEmpty(httpPort)) && port.trim().equals(httpPort)) {
      throw new MediaServerValidationException(
          "HTTP_UDS_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }
    if (!(StringUtils.isEmpty(httpsPort)) && port.trim().equals(httpsPort)) {
      throw new MediaServerValidationException(
          "HTTPS_UDS_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }
    if (!CollectionUtils.isEmpty(ftpPorts) && ftpPorts.contains(port)) {
      throw new MediaServerValidationException(
          "FTP_UDS_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }
    if (!CollectionUtils.isEmpty(ftpsPorts) && ftpsPorts.contains(port)) {
      throw new MediaServerValidationException(
          "FTPS_UDS_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }
    if (!CollectionUtils.isEmpty(sftpPorts) && sftpPorts.contains(port)) {
      throw new MediaServerValidationException(
          "SFTP_UDS_PORT_SAME_ERROR", IMAGE_SERVERS, new Object[] {});
    }
  }

  /**
   * Validate IP address of image server
   *
   * @param imageServer the image server DTO
   */
  private void validateIp(final ImageServerDTO imageServer) {
    // The raw, untrimmed address is both checked and reported.
    if (!isIpAddressValid(imageServer.getIp()))
      throw new MediaServerValidationException(
          "errorInvalidIp", IMAGE_SERVERS, new Object[] {imageServer.getIp()});
  }

  /**
   * Throws if an image server with the same address and port (http or https) already exists in
   * the database.
   */
  private void checkIfImageServerExists(final ImageServerDTO imageServer) {
    // If the local interfaces cannot be listed, the list stays empty, and only a case-insensitive
    // exact address match then counts as the same host.
    List<String> currentServerIps = new ArrayList<String>();
    try {
      currentServerIps = NetworkUtil.getAllLocalIpAddresses();
    } catch (SocketException e) {
      LOG.error("Error fetch server ipaddresses: " + e.getMessage());
    }
    String ip = imageServer.getIp();
    String id = imageServer.getId();
    String port = null;
    // The port compared is the one for the selected mode; a null flag means HTTP.
    if (imageServer.isHttpsEnabled() != null && imageServer.isHttpsEnabled()) {
      port = imageServer.getHttpsPort();
    } else {
      port = imageServer.getHttpPort();
    }
    List<IImageServer> imageServers = service.getAll();
    for (IImageServer is : imageServers) {
      if ((is.getIp().equalsIgnoreCase(ip)
              || (!ObjectUtils.isEmpty(currentServerIps)
                  && ((currentServerIps.contains(is.getIp()) || is.getIp().equalsIgnoreCase("localhost"))
                      && (ip.equalsIgnoreCase("localhost") || currentServerIps.contains(ip)))))
          && ((StringUtils.isEmpty(id) || !is.getImageServerId().equals(id))
              && (((Boolean.TRUE.equals(imageServer.isHttpsEnabled()) && is.isHttpsEnabled())
                      && is.getHttpsPort().equals(port))
                  || (!Boolean.TRUE.equals(imageServer.isHttpsEnabled())
                      && !is.isHttpsEnabled()
                      && is.getHttpPort().equals(port))))) {
        // Reports the submitted address and the port that clashed.
        Object[] args = {ip, port};
        throw new MediaServerValidationException("errorIpAndHttpPortExist", IMAGE_SERVERS, args);
      }
    }
  }

  /**
   * Validate the systems of the image server
   *
   * @param imageServerDTO the image server DTO
   */
  private void validateSystems(final ImageServerDTO imageServerDTO) {
    // Each key of the systems map is a system id that must resolve in the system cache; a null or
    // empty map fails before any lookup.
    if (imageServerDTO.getSystems() == null || imageServerDTO.getSystems().size() < 1) {
      throw new MediaServerValidationException("errorEmptySystem", IMAGE_SERVERS, new Object[] {});
    } else {
      imageServerDTO
          .getSystems()
          .keySet()
          .forEach(
              system -> {
                IImageServer server = null;
                ISystemConfig systemConfig = null;
                try {
                  systemConfig =
                      systemConfigManager.getSystemById("1", system, true);
                  if (systemConfig == null) {
                    throw new MediaServerValidationException(
                        "errorSystemNotExists", IMAGE_SERVERS, new Object[] {system});
                  }
                  server =
                      imageServersCache.getImageServerBySystemId(
                          systemConfig.getFacilityId(), systemConfig.getSystemId());
                  // The image server cache is asked first, and service only when the cache has
                  // nothing for this system.
                  if (server == null) server = service.getBySystemId(systemConfig.getSystemId());
                } catch (BaseException e) {
                  // A BaseException raised before the system config is known is reported as a
                  // missing system; once the config is known, the image server is looked up
                  // through service instead.
                  if (LOG.isWarnEnabled()) {
                    LOG.warn(
                        "ImageServerValidator::validateSystems() : "
                            + "Error in getting image server for the system",
                        system,
                        e);
                  }
                  if (systemConfig == null) {
                    throw new MediaServerValidationException(
                        "errorSystemNotExists", IMAGE_SERVERS, new Object[] {system});
                  } else {
                    server = service.getBySystemId(systemConfig.getSystemId());
                  }
                }
              });
    }
  }

  /**
   * Validate the Devices inside the system
   *
   * @param imageServer the image server DTO
   */
  private void validateAssignedDevices(final ImageServerDTO imageServer) {
    // Keyed by system id and limited to systems named in the DTO, so a system absent from the
    // cache has no entry. Collectors.toMap throws IllegalStateException if two cached systems
    // share an id.
    Map<String, ISystemConfig> systemConfigs =
        systemConfigManager.getAllSystems().stream()
            .filter(systemConfig -> imageServer.getSystems().keySet().contains(systemConfig.getSystemId()))
            .collect(Collectors.toMap(ISystem::getSystemId, s -> s));

    // Union of requested device ids across all systems; it picks which configured devices take
    // part in the FTP password check.
    Set<String> imageServerDevices = new HashSet<>();
    Iterator<Set<String>> iterator = imageServer.getSystems().values().iterator();
    while (iterator.hasNext()) {
      Set<String> deviceIds = iterator.next();
      imageServerDevices.addAll(deviceIds);
    }

    // Maps each FTP user id to the first plain password seen for it; any later device with the
    // same user must match. Example: devices A and B both use FTP user "cam" but their passwords
    // decrypt to different values, so errorUserNotSynced names whichever of them is reached
    // second. A null password on either side skips the comparison.
    HashMap<String, String> ftpUsers = new HashMap<>();
    String ftpPwd = null;
    for (ISystemConfig system : systemConfigs.values()) {
      if (!CollectionUtils.isEmpty(system.getDevices())) {
        for (IDeviceConfig device : system.getDevices().values()) {
          // Only devices of the DTO's systems that are both requested and have an FTP user id are
          // considered.
          if (imageServerDevices.contains(device.getDeviceId())
              && !StringUtils.isEmpty(device.getFtpUserId())) {
            if (ftpUsers.containsKey(device.getFtpUserId())) {
              ftpPwd = ftpUsers.get(device.getFtpUserId());
              String pwd = device.getFtpPassword();
              // When decryption throws, the stored text is used as is; the same fallback applies
              // when a user is first registered below.
              try {
                pwd = decryptionService.decryptTextUsingPlatformKeys(pwd);
              } catch (Exception ex) {
                pwd = device.getFtpPassword();
              }
              if (pwd != null && ftpPwd != null && !pwd.equals(ftpPwd)) {
                Object[] args = {device.getFtpUserId(), device.getDeviceName()};
                throw new MediaServerValidationException("errorUserNotSynced", IMAGE_SERVERS, args);
              }
            } else {
              String pwd = device.getFtpPassword();
              try {
                pwd = decryptionService.decryptTextUsingPlatformKeys(pwd);
              } catch (Exception ex) {
                pwd = device.getFtpPassword();
              }
              ftpUsers.put(device.getFtpUserId(), pwd);
            }
          }
        }
      }
    }
    // Resolves each requested device id to its config in that system. It fails at the first system
    // with a null or empty device set, a blank device id, or an id the system does not hold. The
    // stream is lazy, so these errors surface during collect. Devices that resolve but fail
    // isDeviceValid are joined with commas, e.g. "Cam1,Cam2", and reported together.
    String invalidDevices =
        imageServer.getSystems().entrySet().stream()
            .flatMap(
                entries -> {
                  String system = entries.getKey();
                  Set<String> devices = entries.getValue();
                  if (devices != null && !devices.isEmpty()) {
                    return devices.stream()
                        .map(
                            device -> {
                              if (StringUtils.isEmpty(device)) {
                                throw new MediaServerValidationException(
                                    "errorDeviceEmptyInSystem",
                                    IMAGE_SERVERS,
                                    new Object[] {systemConfigs.get(system).getSystemName()});
                              }
                              Optional<IDeviceConfig> deviceConfig =
                                  systemConfigs.get(system).getDevices().values().stream()
                                      .filter(e -> e.getDeviceId().equals(device))
                                      .findFirst();
                              if (!deviceConfig.isPresent()) {
                                throw new MediaServerValidationException(
                                    "errorSystemNotAssignedToDevice",
                                    IMAGE_SERVERS,
                                    new Object[] {systemConfigs.get(system).getSystemName(), device});
                              }
                              return deviceConfig.get();
                            });
                  } else {
                    throw new MediaServerValidationException(
                        "errorEmptyDevice",
                        IMAGE_SERVERS,
                        new Object[] {systemConfigs.get(system).getSystemName()});
                  }
                })
            .filter(d -> !imageServerDeviceValidator.isDeviceValid(d))
            .map(IDeviceConfig::getDeviceName)
            .collect(Collectors.joining(","));

    // Empty only when every resolved device passed the device validator.
    if (!invalidDevices.isEmpty()) {
      throw new MediaServerValidationException(
          "errorDeviceNotConfigured", IMAGE_SERVERS, new Object[] {invalidDevices});
    }
  }

  /**
   * Validate the path of the image server
   *
   * @param imageServer the image server DTO
   */
  private void validatePaths(final ImageServerDTO imageServer) {
    // Checks run in order: full path, thumbnail path, then sameness, and the first failure wins.
    // Format is checked only on non-empty raw paths. The sameness check compares copies with ":",
    // "\" and "/" removed and then trimmed. Example: "/data/img" and "/data/img/" both reduce to
    // "dataimg" and fail with errorSameLocation.
    String fullImgsPath = removeSpecialChars(imageServer.getPathFullsize());
    String thumbnailImgsPath = removeSpecialChars(imageServer.getPathThumbnail());
    if (!StringUtils.isEmpty(imageServer.getPathFullsize())
        && !isValidPath(imageServer.getPathFullsize())) {
      throw new MediaServerValidationException("errorFullPathInvalid", IMAGE_SERVERS, new Object[] {});
    } else if (!StringUtils.isEmpty(imageServer.getPathThumbnail())
        && !isValidPath(imageServer.getPathThumbnail())) {
      throw new MediaServerValidationException(
          "errorThumbnailPathInvalid", IMAGE_SERVERS, new Object[] {});
    } else if (!StringUtils.isEmpty(fullImgsPath)
        && !StringUtils.isEmpty(thumbnailImgsPath)
        && (fullImgsPath != null && fullImgsPath.equals(thumbnailImgsPath))) {
      throw new MediaServerValidationException("errorSameLocation", IMAGE_SERVERS, new Object[] {});
    }
  }

  /**
   * Check if the path is valid or not
   *
   * @param imagesPath path of the image server
   * @return true/false
   */
  private boolean isValidPath(String imagesPath) {
    // Accepts anything starting with "/", or a drive letter, a colon and one or two backslashes
    // followed by backslash-separated segments free of <>:"/\|?*. Example: "C:\images" passes,
    // "C:/images" does not.
    String regEx =
        "(\\/"
            + ".*|[a-zA-Z]:\\\\{1,2}(?:([^<>:\"/\\\\|?*]"
            + "*[^<>:\"/\\\\|?*.]\\\\|..\\\\)*([^<>:\"/\\\\|?*]*[^<>:\"/\\\\|?*.]\\\\?|..\\\\))?)";
    Pattern pattern = Pattern.compile(regEx);
    // Fallback for network share paths: a backslash, then at least two "\name" parts made of word
    // characters, dots or hyphens, with an optional trailing backslash, e.g. "\\server\share".
    if (!pattern.matcher(imagesPath).matches()) {
      // Case 2: Validate Windows Network Shared Path
      regEx = "^(\\\\)(\\\\[\\w\\.\\-_]+){2,}(\\\\?)$";
      pattern = Pattern.compile(regEx);
      return pattern.matcher(imagesPath).matches();
    }
    return true;
  }

  /**
   * Remove special chars which are part of directory path
   *
   * @param path path of the image server
   * @return path after removing special chars
   */
  private String removeSpecialChars(String path) {
    // Null or empty input returns null rather than an empty string; validatePaths treats both as
    // absent.
    String result = null;
    if (!StringUtils.isEmpty(path)) {
      result = path.replace(":", "");
      result = result.replace("\\", "");
      result = result.replace("/", "").trim();
    }
    return result;
  }

  /**
   * Validate the loop back address
   *
   * @param imageServer the image server DTO
   * @param ipAddress the ip address
   */
  private void validateLoopBackAddress(final ImageServerDTO imageServer, Set<String> ipAddress) {
    String ip = imageServer.getIp();
    if (ip.equalsIgnoreCase("localhost") || ip.equalsIgnoreCase("127.0.0.1") || isLocalIP(ip)) {
      if (ipAddress.isEmpty()) {
        setIpAddress(imageServer, ipAddress);
      } else {
        if (ipAddress.contains(buildImageServerUrlString(ip, imageServer))) {
          throw new MediaServerValidationException(
              "errorIpAndHttpPortExist",
              IMAGE_SERVERS,
              new Object[] {
                imageServer.getIp(),
              });
        } else {
          setIpAddress(imageServer, ipAddress);
        }
      }
    }
  }

  /**
   * Set IP address
   *
   * @param imageServer the image server DTO
   * @param ipAddress the ip address
   */
  private void setIpAddress(ImageServerDTO imageServer, Set<String> ipAddress) {
    // Registers the same port pair under all three names for this machine, so a later entry using
    // any of them collides; the host address is skipped when it cannot be read.
    String hostIp = getHostIP();
    if (hostIp != null) ipAddress.add(buildImageServerUrlString(hostIp, imageServer));
    ipAddress.add(buildImageServerUrlString("127.0.0.1", imageServer));
    ipAddress.add(buildImageServerUrlString("localhost", imageServer));
  }

  /**
   * Build the image server url string
   *
   * @param ip the ip address
   * @param imageServer the image server DTO
   */
  private String buildImageServerUrlString(String ip, ImageServerDTO imageServer) {
    // Key format is "address,httpPort,httpsPort" with the ports trimmed, e.g.
    // "localhost,8084,443"; two keys are equal only if both ports match.
    StringBuffer ipHttpHttpsMsg = new StringBuffer();
    ipHttpHttpsMsg.append(ip);
    ipHttpHttpsMsg.append(",");
    ipHttpHttpsMsg.append(getHttpPort(imageServer));
    ipHttpHttpsMsg.append(",");
    ipHttpHttpsMsg.append(getHttpsPort(imageServer));
    return ipHttpHttpsMsg.toString();
  }

  /**
   * Get the http port of the image server
   *
   * @param imageServer the image server DTO
   */
  private String getHttpPort(ImageServerDTO imageServer) {
    // Trims unless the value is null or blank, in which case it is returned unchanged: " 8084 "
    // gives "8084", while "  " stays "  ".
    String httpPort =
        (imageServer.getHttpPort() != null
                && !StringUtils.isEmpty(imageServer.getHttpPort().trim()))
            ? imageServer.getHttpPort().trim()
            : imageServer.getHttpPort();
    return httpPort;
  }

  /**
   * Get the https port of the image server
   *
   * @param imageServer the image server DTO
   */
  private String getHttpsPort(ImageServerDTO imageServer) {
    // Same trimming rule as getHttpPort, applied to the HTTPS port.
    String httpsPort =
        (imageServer.getHttpsPort() != null
                && !StringUtils.isEmpty(imageServer.getHttpsPort().trim()))
            ? imageServer.getHttpsPort().trim()
            : imageServer.getHttpsPort();
    return httpsPort;
  }

  /**
   * Check if the ip is local or not
   *
   * @param ip the ip address
   * @return true/false
   */
  private boolean isLocalIP(String ip) {
    String localIp = getHostIP();
    return localIp != null && localIp.equalsIgnoreCase(ip);
  }

  /**
   * Return the IP of the host machine
   *
   * @return the first non-loopback IPv4 address, 127.0.0.1 if there is none, or null on error
   */
  private String getHostIP() {
    // Callers handle the null result: setIpAddress skips the host key and isLocalIP returns false.
    Inet4Address domainAddress = null;
    String localIp = null;
    try {
      domainAddress = (Inet4Address) NetworkUtil.getFirstNonLoopBackAddress();
      if (domainAddress != null) localIp = domainAddress.getHostAddress();
      else localIp = "127.0.0.1";
    } catch (SocketException e) {
      LOG.error("Exception Occur when try to fetch local IP");
    }
    return localIp;
  }

  /**
   * Spring calls these setters when it builds the bean; an instance created with new has none of
   * these collaborators unless the setters are called.
   */
  @Autowired
  public void setService(IImageServerCommonService service) {
    this.service = service;
  }

  @Autowired
  public void setSystemConfigManager(ISystemConfigurationCache systemConfigManager) {
    this.systemConfigManager = systemConfigManager;
  }

  @Autowired
  public void setImageServerDeviceValidator(final ImageServerDeviceValidator imageServerDeviceValidator) {
    this.imageServerDeviceValidator = imageServerDeviceValidator;
  }

  @Autowired
  public void setImageServersCache(IImageServerConfigurationCache imageServersCache) {
    this.imageServersCache = imageServersCache;
  }
}
