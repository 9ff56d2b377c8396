package com.galrivio.ilcore.service.media;

/**
 * Abstract image server polling service
 */
public interface IMediaServerPoller {

  /**
   * Start polling the image server.
   */
  void startPollingImageServer();
}
