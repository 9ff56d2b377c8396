package com.galrivio.il.commons.dao.entity.transport;

import java.util.List;

/**
 * The heartbeat objects event data structure.
 */
public class HeartBeatEventDTO {

	/**
	 * The total number of results in the system database.
	 */
	private long totalCount;

	/**
	 * The list of heartbeat object in the system.
	 */
	private List<SystemHeartbeatEventDTO> results;

	/**
	 * @return the totalCount
	 */
	public long getTotalCount() {
		// May exceed the size of results, which holds only the returned entries.
		return totalCount;
	}

	/**
	 * @param totalCount the totalCount to set
	 */
	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * @return the results
	 */
	public List<SystemHeartbeatEventDTO> getResults() {
		return results;
	}

	/**
	 * @param results the results to set
	 */
	public void setResults(List<SystemHeartbeatEventDTO> results) {
		this.results = results;
	}

	@Override
	public String toString() {
		// Prints every element of results, so the output grows with the list.
		return "HeartBeatEventDTO [totalCount=" + totalCount + ", results=" + results + "]";
	}
}
