/*
 * Exposes GET /metaInfo, which returns the key-value map supplied by the injected IMetaInfoService
 * as the response body.
 */
package com.galrivio.il.commons.controller;

import com.galrivio.il.commons.service.IMetaInfoService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/metaInfo")
public class MetaInfoController {

	@Autowired
	IMetaInfoService metaInfoService;

	@GetMapping
	public Map<String, String> getMetaInfo() {

		return metaInfoService.getMetaInfo();
	}
}
