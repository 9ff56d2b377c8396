package com.galrivio.il.commons.model.global;

import com.galrivio.as.models.common.v1.ObjectExportPreferenceDTO;

import java.util.List;

/**
 * Carries the chosen export options and the export preference for an object. The options can only
 * be supplied through the constructor.
 */
public class ObjectExportDTO
{
	/**
	 * List of the object options
	 */
	private List<String> options;
	
	/**
	 * Object export item configuration
	 */
	private ObjectExportPreferenceDTO objectPreferenceObj;

	/**
	 * @return the options
	 */
	public List<String> getOptions()
	{
		return options;
	}

	/**
	 * Leaves options null until the other constructor is used.
	 */
	public ObjectExportDTO()
	{}
	
	/**
	 * @param options
	 */
	public ObjectExportDTO (List<String> options)
	{
		// Stores the caller's list without copying, so later changes to that list show through
		// getOptions.
		this.options = options;
	}

    /**
     * @return the objectPreferenceObj
     */
    public ObjectExportPreferenceDTO getObjectPreferenceObj()
    {
        return objectPreferenceObj;
    }

    /**
     * @param objectPreferenceObj
     *            the objectPreferenceObj to set
     */
    public void setObjectPreferenceObj( ObjectExportPreferenceDTO objectPreferenceObj )
    {
        this.objectPreferenceObj = objectPreferenceObj;
    }

    @Override
    public String toString()
    {
        // The preference object is printed under the key "objectPreferences".
        return "ObjectExportDTO [options=" + options + ", objectPreferences=" + objectPreferenceObj + "]";
    } 
}
