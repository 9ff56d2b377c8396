/*
 * Wraps a servlet request with its own copy of the parameter map, so addParameter can set or
 * override a value that every parameter getter then reports.
 */
package com.galrivio.ap.services.i18nl10n.controller.interceptor;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Request wrapper whose added parameters replace those of the wrapped request.
 */
public class LocaleRequestWrapper extends HttpServletRequestWrapper {

	private final Map<String, String[]> parameters;

	public LocaleRequestWrapper(HttpServletRequest request) {
		super(request);
		// The map is copied at construction, so later additions never change the wrapped request;
		// the value arrays are shared, not cloned.
		parameters = new HashMap<>(request.getParameterMap());
	}

	public void addParameter(String name, String value) {
		// Replaces all earlier values of the name with this single value.
		parameters.put(name, new String[] { value });
	}

	@Override
	public String getParameter(String name) {
		String[] values = parameters.get(name);
		return (values != null && values.length > 0) ? values[0] : null;
	}

	@Override
	public String[] getParameterValues(String name) {
		return parameters.get(name);
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		// A read-only view that still reflects later addParameter calls.
		return Collections.unmodifiableMap(parameters);
	}

	@Override
	public Enumeration<String> getParameterNames() {
		return Collections.enumeration(parameters.keySet());
	}

}
