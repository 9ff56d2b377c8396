/*
 * Carries application-wide settings back to a caller: log retention bounds, lists of selectable
 * options for date format, time format, week start, locale and unit system, idle-timeout values,
 * and a message, code and error text. Every field is plain state behind a getter and setter pair
 * with no logic between fields, so a caller fills only the subset it needs.
 */
package com.galrivio.ap.services.settings.dto;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class ApplicationSettingResponseDTO
{

  /**
   * These constraints are checked only when a Bean Validation validator runs on the object; a null
   * message and an empty one both report the key EMPTY_LOG_RETAIN_VALUE.
   */
  @NotNull(message = "EMPTY_LOG_RETAIN_VALUE")
  @Size(min = 1, message = "EMPTY_LOG_RETAIN_VALUE")
  private String message;
  private String code;
  private Long id;
  /**
   * Retention days and their minimum and maximum are held as strings, so any numeric range check
   * belongs to the code that parses them.
   */
  private String retainLogdays;
  private String minDays;
  private String maxDays;
  /**
   * The constructor arguments are only initial capacities; each list starts empty and can grow
   * past 3 or 2 entries.
   */
  private List<AppSettingDateDTO> dateFormat = new ArrayList<>(3);
  private List<AppSettingDTO> timeFormat = new ArrayList<>(2);
  private List<AppSettingDTO> weekStartsOn = new ArrayList<>(2);
  private List<AppSettingLocaleDTO> locale = new ArrayList<>();
  private List<AppSettingDTO> unitSystem = new ArrayList<>();
  private String idleTimeoutReminder;
  private String idleTimeout;
  /**
   * errMessage starts non-null, unlike the other String fields, which start null.
   */
  private String errMessage = new String();

  public String getMessage()
  {
    return message;
  }

  public void setMessage(String message)
  {
    this.message = message;
  }

  public String getCode()
  {
    return code;
  }

  public void setCode(String code)
  {
    this.code = code;
  }

  public Long getId()
  {
    return id;
  }

  public void setId(Long id)
  {
    this.id = id;
  }

  public String getRetainLogdays()
  {
    return retainLogdays;
  }

  public void setRetainLogdays(String retainLogdays)
  {
    this.retainLogdays = retainLogdays;
  }

  public String getMinDays()
  {
    return minDays;
  }

  public void setMinDays(String minDays)
  {
    this.minDays = minDays;
  }

  public String getMaxDays()
  {
    return maxDays;
  }

  public void setMaxDays(String maxDays)
  {
    this.maxDays = maxDays;
  }

  public List<AppSettingDateDTO> getDateFormat()
  {
    return dateFormat;
  }

  /**
   * Setters keep the caller's list reference, so later changes through either reference are
   * shared; passing null replaces the empty default with null.
   */
  public void setDateFormat(List<AppSettingDateDTO> dateFormat)
  {
    this.dateFormat = dateFormat;
  }

  public List<AppSettingDTO> getTimeFormat()
  {
    return timeFormat;
  }

  public void setTimeFormat(List<AppSettingDTO> timeFormat)
  {
    this.timeFormat = timeFormat;
  }

  public List<AppSettingDTO> getWeekStartsOn()
  {
    return weekStartsOn;
  }

  public void setWeekStartsOn(List<AppSettingDTO> weekStartsOn)
  {
    this.weekStartsOn = weekStartsOn;
  }

  public List<AppSettingLocaleDTO> getLocale()
  {
    return locale;
  }

  public void setLocale(List<AppSettingLocaleDTO> locale)
  {
    this.locale = locale;
  }

  public List<AppSettingDTO> getUnitSystem()
  {
    return unitSystem;
  }

  public void setUnitSystem(List<AppSettingDTO> unitSystem)
  {
    this.unitSystem = unitSystem;
  }

  public String getIdleTimeoutReminder()
  {
    return idleTimeoutReminder;
  }

  public void setIdleTimeoutReminder(String idleTimeoutReminder)
  {
    this.idleTimeoutReminder = idleTimeoutReminder;
  }

  public String getIdleTimeout()
  {
    return idleTimeout;
  }

  public void setIdleTimeout(String idleTimeout)
  {
    this.idleTimeout = idleTimeout;
  }

  public String getErrMessage()
  {
    return errMessage;
  }

  public void setErrMessage(String errMessage)
  {
    this.errMessage = errMessage;
  }

  @Override
  public String toString()
  {
    // Concatenation prints null for unset fields and calls toString on each option list.
    return "ApplicationSettingResponseDTO [message=" + message + ", code=" + code + ", id=" + id + ", retainLogdays=" + retainLogdays + ", minDays=" + minDays
        + ", maxDays=" + maxDays + ", dateFormat=" + dateFormat + ", timeFormat=" + timeFormat + ", weekStartsOn=" + weekStartsOn + ", locale=" + locale
        + ", unitSystem=" + unitSystem + ", idleTimeOutReminder=" + idleTimeoutReminder + ", idleTimeOut="
				+ idleTimeout + ", errMessage="+errMessage+"]";
  }

}
