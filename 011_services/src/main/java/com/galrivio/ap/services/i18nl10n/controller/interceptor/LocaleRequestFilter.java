/*
 * Runs on each request it is mapped to. It fetches the supported locale codes through the BIP
 * service and wraps the request so that downstream code sees one locale parameter: the caller's
 * value with hyphens turned into underscores when that form is supported, or en_US otherwise. The
 * wrapped request, not the original, is passed down the chain.
 */
package com.galrivio.ap.services.i18nl10n.controller.interceptor;

import com.galrivio.ap.services.i18nl10n.controller.service.IAPI18nL10nBIPService;

import java.io.IOException;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.StringUtils;

/**
 * Filter that normalizes the locale request parameter, falling back to en_US
 * when it is missing or not supported.
 */
@Configurable
public class LocaleRequestFilter implements Filter {

	@Autowired
	@Lazy
	private IAPI18nL10nBIPService iAPI18nL10nBIPService;
	
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		// Do nothing.
		
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		List<String> localeList = iAPI18nL10nBIPService.retrieveLocales();
		HttpServletRequest req = (HttpServletRequest) request;
		LocaleRequestWrapper requestWrapper = new LocaleRequestWrapper(req);
		String locale = request.getParameter("locale");
		// The match is exact, through List.contains. For example, en-GB becomes en_GB and passes
		// only if en_GB is listed. A null or empty value skips the lookup and falls through to
		// en_US.
		if (!StringUtils.isEmpty(locale) && localeList.contains(locale.replace("-", "_"))) {
			requestWrapper.addParameter("locale", locale.replace("-", "_"));
		} else {
			requestWrapper.addParameter("locale", "en_US");
		}
		chain.doFilter(requestWrapper, response);
		
	}

	@Override
	public void destroy() {
		// Do nothing.
		
	}

}
