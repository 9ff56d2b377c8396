/*
 * Turns authentication failures into HTTP error responses for the login module's REST API. As
 * controller advice with highest precedence, it maps a UsernameNotFoundException thrown by a
 * handler to a 409 Conflict body. As the security entry point, it answers requests that need
 * authentication with a plain 401 error.
 */
package com.galrivio.ap.services.loginmodule.error;

import com.galrivio.ap.components.webservice.rest.exception.model.ErrorDTO;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Order(Ordered.HIGHEST_PRECEDENCE)
@ControllerAdvice
public class ApLoginExceptionHandler implements AuthenticationEntryPoint {

   private static final Logger logger = LoggerFactory.getLogger(ApLoginExceptionHandler.class);

   @ExceptionHandler(value = { UsernameNotFoundException.class })
   @ResponseStatus(value = HttpStatus.CONFLICT)
   @ResponseBody
   public ErrorDTO handleUsernameNotFoundException(Exception e, HttpServletRequest request) {
      ErrorDTO response = new ErrorDTO();
      if (logger.isInfoEnabled()) {
         logger.error("UsernameNotFoundExcepion thrown..", e);
      }
      response.setStatus(HttpStatus.CONFLICT);
      response.setError(HttpStatus.CONFLICT.getReasonPhrase());
      response.setMessage(e.getMessage());
      response.setUrl(request.getRequestURL().toString());

      return response;
   }

   @Override
   public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException authException)
      throws IOException, ServletException {
      // This is invoked when user tries to access a secured REST resource
      // without supplying any credentials
      // We should just send a 401 Unauthorized response because there is no
      // 'login page' to redirect to
      response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "AUTHENTICATION_FAILED");
   }

}
