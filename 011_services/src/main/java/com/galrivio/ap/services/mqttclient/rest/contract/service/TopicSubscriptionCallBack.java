/*
 * Routes incoming MQTT messages by topic. Request messages go to a pooled executor that calls the
 * request/response service. Response messages are parsed from JSON and decompressed when flagged.
 * Each is then stored in a static map keyed by response id, or for stream responses written as a
 * CSV file in a directory named after that id. Heartbeat messages, whose topic comes from the
 * HEART_BEAT_TOPIC property, are timestamped and kept per deployment id. Both static maps are
 * shared by every instance and read by other code through the static getters.
 */
package com.galrivio.ap.services.mqttclient.rest.contract.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galrivio.ap.services.mqttclient.configuration.BipServicesMqttClientCallback;
import com.galrivio.ap.services.mqttclient.dto.HeartBeatMessageData;
import com.galrivio.ap.services.mqttclient.rest.contract.dto.BIPServicesMqttResponseDTO;
import com.galrivio.ap.zip.ObjectZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * MQTT topic call back class
 */
@Component
public class TopicSubscriptionCallBack extends BipServicesMqttClientCallback {
	/**
	 * Mqtt Request Response Map
	 */
	private static final Map<String, List<BIPServicesMqttResponseDTO>> MQTT_REQUEST_RESPONSE_MAP = new ConcurrentHashMap<>();
	
	/**
	 * Facility heart beat Map
	 */
	private static final Map<String, HeartBeatMessageData> FACILITY_HEARTBEAT_MAP = new ConcurrentHashMap<>();

	/**
	 * The Constant LOG.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(TopicSubscriptionCallBack.class);

	/**
	 * Service handling incoming MQTT requests.
	 */
	@Autowired
	IMQTTRequestResponseService mqttRequestResponseService;

	/**
	 * Read on every message to get the heartbeat topic name.
	 */
	@Autowired
	private Environment env;
	/**
	 * Platform task executor
	 */
	@Autowired
	@Qualifier("platformTaskExecutor")
	private ThreadPoolTaskExecutor executor;

	/**
	 * Object zip utils
	 */
	private ObjectZipUtils objectZipUtils = new ObjectZipUtils();

	/**
	 * Static, so the queue-capacity check and the submit run as one step across all instances of
	 * this callback.
	 */
	private static final Object LOCK = new Object();

	@Override
	public void connectionLost(Throwable throwable) {
		LOG.info("connection lost");

	}

	@Override
	public void messageArrived(final String topic, final MqttMessage message) throws Exception {

		// StringUtils.isEmpty also treats a null topic as empty.
		if (StringUtils.isEmpty(topic)) {
			LOG.error("Empty topic received.");
			return;
		}

		try {
			// The request branch does not check for a null message; the message is passed on as
			// is.
			if (topic.equals("MQTT/REQUEST")) {
				handleRequestTopic(message);
			} else if (topic.equals("MQTT/RESPONSE") && message != null) {
				handleResponseTopic(message);
			} else if (topic.equals(env.getProperty("HEART_BEAT_TOPIC")) && message != null) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Time:\t {}  Topic:\t {}  Message:\t {}  QoS:\t {} ", System.currentTimeMillis(), topic, new String(message.getPayload()),
							message.getQos());
				}
				addHeartBeatToMap(message);
			} else {
				// Heartbeats also land here when HEART_BEAT_TOPIC is unset, because getProperty
				// returns null and equals(null) is false; so does a null message on the response
				// or heartbeat topic.
				LOG.error("Unknown message topic received. Topic: {}", topic);
			}
		} catch (Exception e) {
			// Catches parse, decompression, cast and path failures from the branches so the
			// callback never throws back to the MQTT client.
			LOG.error("error in topic subscription {}", e);
		}
	}

	private void handleRequestTopic(final MqttMessage message) {
		try {
			synchronized (LOCK) {
				// Checking free queue capacity first means a full queue logs and drops the message
				// instead of reaching the executor's rejection handling; the lock stops two
				// arrivals from both claiming the last slot.
				if (executor.getThreadPoolExecutor().getQueue().remainingCapacity() > 0) {
					executor.execute(() -> {
						try {
							// Runs on a pool thread, so its failures are logged there and never
							// reach messageArrived.
							mqttRequestResponseService.handleMqttRequestResponse(message);
						} catch (Exception e1) {
							LOG.error(e1.getMessage());
							LOG.trace(e1.getMessage(), e1);
						}
					});
				} else {
					LOG.error("Thread Pool Queue is full, dropping message. Message: {}", message);
				}
			}
		} catch (Exception e) {
			// Reached for failures around submission, such as an executor rejection.
			if (LOG.isErrorEnabled()) {
				LOG.error("Error occurred while processing mqtt message. Error message: {}", e.getMessage());
				LOG.debug(e.getMessage(), e);
			}
		}
	}

	private void handleResponseTopic(final MqttMessage message) throws IOException {
		final ObjectMapper objectMapper = new ObjectMapper();
		// The payload bytes are turned into text with the platform default charset before JSON
		// parsing.
		final BIPServicesMqttResponseDTO responseDTO = objectMapper.readValue(new String(message.getPayload()), BIPServicesMqttResponseDTO.class);
		//Decompress the ResponseBody if it is compressed.
		if (Boolean.TRUE.equals(responseDTO.getIsResponseBodyCompressed())) {
			LOG.info("Decompressing response received from faciltyId {}, for requested URI: {}", responseDTO.getDeploymentId(),
					responseDTO.getRequestEndPoint());
			// The decompressed object replaces responseBody, so the code below treats compressed
			// and plain responses alike.
			final Object responseObj = objectZipUtils.decompressData(responseDTO.getCompressedResponse());
			responseDTO.setResponseBody(responseObj);
		}
		// Responses without a body are dropped without notice.
		if (responseDTO != null && responseDTO.getResponseBody() != null) {
			// A STREAM body is cast unchecked to a list of CSV lines; any other shape throws
			// ClassCastException, which is caught in messageArrived.
			if ("STREAM".equals(responseDTO.getRequestContentType())) {
				// A one-line body containing "Exception" counts as a facility error: the directory
				// is still created and the DTO goes into the map so readers of the map can see it.
				if (isResponseException((List<String>) responseDTO.getResponseBody())) {
					final File dir = resolveResponseDir(responseDTO.getResponseId());
					if (!dir.exists()) {
						dir.mkdirs();
					}
					LOG.error("Error occur from facility {}", responseDTO.getResponseBody());
					addToMqttRequestResponseMap(responseDTO);
				} else {
					// Successful stream data goes only to a file and is never added to the map.
					exportFiles(responseDTO.getResponseId(), responseDTO.getDeploymentId(), responseDTO.getServerName(),
							(List<String>) responseDTO.getResponseBody());
				}
			} else {
				addToMqttRequestResponseMap(responseDTO);
			}
		}
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		LOG.debug("delivery complete");

	}

	private void addHeartBeatToMap(final MqttMessage message) {
		try {
			final ObjectMapper objectMapper = new ObjectMapper();
			final HeartBeatMessageData heartBeatMessageData = objectMapper.readValue(new String(message.getPayload()),
					HeartBeatMessageData.class);
			// Stamped with local receive time in epoch milliseconds, not a time taken from the
			// payload.
			heartBeatMessageData.setAcquiredTime(Instant.now().toEpochMilli());
			// Heartbeats without a deployment id are discarded.
			if (heartBeatMessageData.getDeploymentId() != null) {
				// Between this remove and the put, a concurrent reader can briefly find no entry
				// for the id.
				getFacilityHeartbeatMap().remove(heartBeatMessageData.getDeploymentId());
				getFacilityHeartbeatMap().put(heartBeatMessageData.getDeploymentId(), heartBeatMessageData);
			}
		} catch (Exception e) {
			LOG.error("error while adding heart beat message to facility Map {}", e);
		}
	}

	/**
	 * @param requestId
	 * @param csvData
	 * @throws IOException
	 */
	private void exportFiles(final String requestId, final String deploymentId, final String serverName, final List<String> csvData)
			throws IOException {
		try {
			LOG.debug("start time to create file for facilty id {} and request ID {} ", deploymentId, requestId);
			if (csvData == null) {
				LOG.warn("csv data is null");
				return;
			}
			LOG.info("csv data {}", csvData.size());
			final File dir = resolveResponseDir(requestId);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			//Replacing spaces in the server name with _ and removing any special characters
			final String fileNameSuffix = StringUtils.isEmpty(serverName) ? deploymentId
					: String.join("_", serverName.split(" ")).replaceAll("[^a-zA-Z0-9-_]", "");
			// Example: serverName "Plant A #2" is joined with underscores to "Plant_A_#2",
			// filtered to "Plant_A_2", giving ObjectData-Plant_A_2.csv; an empty server name uses
			// deploymentId unfiltered.
			final Path csvFile = Paths.get(dir.getPath(), "ObjectData-" + fileNameSuffix + ".csv");
			final Path dirPath = dir.toPath().toAbsolutePath().normalize();
			// Rejects a name whose parent is not the response directory, for example a
			// deploymentId containing "/" or "..".
			if (!dirPath.equals(csvFile.toAbsolutePath().normalize().getParent())) {
				throw new IOException("Invalid file name: " + csvFile);
			}
			// Fails with FileAlreadyExistsException if the file exists, so a repeated response for
			// the same id and server is logged and the first file is kept.
			Files.createFile(csvFile);
			try (PrintWriter writer = new PrintWriter(Files.newOutputStream(csvFile))) {
				// Each line is followed by "\n"; ["a,b","1,2"] becomes "a,b\n1,2\n".
				for (int i = 0; i < csvData.size(); i++) {
					writer.write(csvData.get(i));
					writer.write("\n");
				}
			}
		} catch (Exception e) {
			// Every failure is logged here and not rethrown, despite the throws clause.
			LOG.error("error while creating seach dowload file {}", e.getMessage());
			LOG.trace(e.getMessage(), e);
		}
		LOG.debug("end time to create file for facilty id {} and request ID {} ", deploymentId, requestId);
	}

	/**
	 * Returns the mqtt request response map.
	 * 
	 * @return the mqtt request response map
	 */
	public static Map<String, List<BIPServicesMqttResponseDTO>> getMqttRequestResponseMap() {
		// Returns the live shared map, so callers see and can change the entries this class adds.
		return MQTT_REQUEST_RESPONSE_MAP;
	}
	
	/** 
	 * Returns facility heart beat Map
	 * @return Facility heart beat Map
	 */
	public static Map<String, HeartBeatMessageData> getFacilityHeartbeatMap() {
		return FACILITY_HEARTBEAT_MAP;
	}

	private static void addToMqttRequestResponseMap(final BIPServicesMqttResponseDTO responseDTO) {
		// Responses sharing a response id accumulate in one list, appended in arrival order; put
		// writes back the same list or stores the new one.
		List<BIPServicesMqttResponseDTO> bipServicesMqttResponseDTOList = getMqttRequestResponseMap().get(responseDTO.getResponseId());
		if (bipServicesMqttResponseDTOList != null) {
			bipServicesMqttResponseDTOList.add(responseDTO);
		} else {
			bipServicesMqttResponseDTOList = new ArrayList<>();
			bipServicesMqttResponseDTOList.add(responseDTO);
		}
		getMqttRequestResponseMap().put(responseDTO.getResponseId(), bipServicesMqttResponseDTOList);
	}

	private static File resolveResponseDir(final String responseId) throws IOException {
		// The base is the process working directory.
		final Path base = Paths.get("").toAbsolutePath().normalize();
		final Path dir = base.resolve(responseId).normalize();
		// Rejects an id that resolves to the base itself, such as ".", or leaves it, such as
		// "../x".
		if (dir.equals(base) || !dir.startsWith(base)) {
			throw new IOException("Invalid response id: " + responseId);
		}
		// The File is built from the raw id, so it is relative to the working directory.
		return new File(responseId);
	}

	private static boolean isResponseException(final List<String> responseBody) {
		// Only a single-element body can count as an exception; longer bodies are always treated
		// as data.
		if (responseBody.size() == 1) {
			for (final String responseString : responseBody) {
				if (responseString.contains("Exception")) {
					return true;
				}
			}
		}
		return false;
	}
}
