package com.galrivio.il.commons.util;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.URLEncodeException;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class URLUtils {
	/**
	 * Encode url - Encode as UTF-8 with dots replaced as %2E and spaces replaced as %20 (modified from '+').
	 * 
	 * @param fragment
	 * @return Encoded URLString
	 * @throws BaseException
	 */
	public static String encode(final String fragment) throws BaseException {
		String enc = null;
		try {
			// URLEncoder produces form encoding: a space becomes "+" and "." is left as is. A
			// literal "+" in the input is already "%2B", so the replace below only affects spaces.
			// For example, "a b.c" becomes "a+b.c" and then "a%20b%2Ec".
			enc = URLEncoder.encode(fragment, StandardCharsets.UTF_8.toString());
			// Replace dots with [%2E] and spaces with [%20]
			enc = enc.replace(".", "%2E");
			enc = enc.replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a standard charset every Java platform must support. Only the checked
			// signature makes this catch necessary.
			throw new URLEncodeException("Error trying to encode - " + fragment, e);
		}
		return enc;
	}

	/**
	 * Generate URI from URI - String
	 * 
	 * @param urlString
	 * @return URI
	 * @throws BaseException 
	 */
	public static URI generateURI(final String urlString) throws BaseException {
		URI uri = null;
		try {
			// The URI constructor only parses and does not encode. Unescaped illegal characters
			// end up in URLEncodeException.
			uri = new URI(urlString);
		} catch (URISyntaxException e) {
			throw new URLEncodeException("Error processing URL - " + urlString, e);
		}
		return uri;
	}
}
