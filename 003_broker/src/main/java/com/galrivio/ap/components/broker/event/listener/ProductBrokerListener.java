/*
 * Lets other components drive remote-app token work through Spring application events instead of
 * calling the token service directly. One listener deletes the token stored for a user name and
 * URL. The other builds a DTO from the event's credentials and fetches a token. Because
 * getRemoteAppToken returns a value, Spring publishes a non-null returned entity as a further
 * event.
 */
package com.galrivio.ap.components.broker.event.listener;

import com.galrivio.ap.components.broker.dto.RemoteAppTokenDTO;
import com.galrivio.ap.components.broker.entity.RemoteAppTokenEntity;
import com.galrivio.ap.components.broker.event.DeleteRemoteAppTokenEvent;
import com.galrivio.ap.components.broker.event.RemoteAppTokenEvent;
import com.galrivio.ap.components.broker.service.IRemoteAppTokenService;
import com.galrivio.ap.global.exception.ParameterValidationException;

import java.net.ConnectException;
import java.net.MalformedURLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Component
public class ProductBrokerListener {

  @Autowired
  IRemoteAppTokenService remoteAppTokenService;

  @EventListener
  public void deleteRemoteAppToken(DeleteRemoteAppTokenEvent deleteRemoteAppTokenEvent){
    remoteAppTokenService.deleteRemoteAppToken(deleteRemoteAppTokenEvent.getUserName(),deleteRemoteAppTokenEvent.getUrl());
  }

  @EventListener
  public RemoteAppTokenEntity getRemoteAppToken(RemoteAppTokenEvent remoteAppTokenEvent) throws ConnectException, ParameterValidationException {
    RemoteAppTokenDTO remoteAppTokenDTO = null;
    try {
      // The DTO constructor can throw MalformedURLException for the event URL. It is rethrown as
      // ParameterValidationException, so this listener declares the same exceptions as the REST
      // endpoint.
      remoteAppTokenDTO = new RemoteAppTokenDTO(remoteAppTokenEvent.getUserName(), remoteAppTokenEvent.getPassWord(),remoteAppTokenEvent.getUrl());
    } catch (MalformedURLException e) {
      throw new ParameterValidationException(e.getMessage());
    }
    return remoteAppTokenService.getRemoteAppToken(remoteAppTokenDTO);
  }

}
