package com.galrivio.il.commons.model.global.search;

import com.galrivio.as.models.common.v1.ActivityTableDTO;

/**
 * crossModuleDTO containing an ActivityTableDTO payload.
 */
public class SearchCrossModuleDTO extends BaseCrossModuleDTO<ActivityTableDTO> {


}
