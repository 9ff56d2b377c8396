package com.galrivio.ap.components.mediaserver.dto;

/**
 * Common type of the media server objects kept in the undo history (image server configuration and
 * media server settings).
 */
public class MediaServerBaseDTO {

}
