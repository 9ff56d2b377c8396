package com.galrivio.ilcore.util.convertor;

import com.galrivio.il.commons.dao.entity.config.IImageServer;
import com.galrivio.il.commons.model.global.config.ImageServerDTO;

import java.util.List;

/**
 * Interface for ImageServer model converter
 */
public interface IImageServerCommonConverter {

    /**
     * Converts imageServerDTO to IImageServer object
     *
     * @param imageServerDTO ImageServerDTO
     * @return new instance of IImageServer
     */
    IImageServer convert(ImageServerDTO imageServerDTO);

    /**
     * Update imageserver entity with content from imageServerDTO
     *
     * @param imageServerDTO   ImageServerDTO
     * @param existedImageServer IImageServer
     */
    void update(ImageServerDTO imageServerDTO, IImageServer existedImageServer);

    /**
     * Converts the list of imageServerDTOs to the list of imageServers
     *
     * @param imageServerDTOs the list of imageServerDTO
     * @return the list of imageServers
     */
    List<IImageServer> convertAll(List<ImageServerDTO> imageServerDTOs);
}
