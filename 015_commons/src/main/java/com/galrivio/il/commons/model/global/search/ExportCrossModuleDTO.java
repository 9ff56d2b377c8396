/*
 * Binds the generic cross-module wrapper to an ObjectDataExportDTO payload.
 */
package com.galrivio.il.commons.model.global.search;

import com.galrivio.il.commons.objects.dto.ObjectDataExportDTO;

public class ExportCrossModuleDTO extends BaseCrossModuleDTO<ObjectDataExportDTO> {

}
