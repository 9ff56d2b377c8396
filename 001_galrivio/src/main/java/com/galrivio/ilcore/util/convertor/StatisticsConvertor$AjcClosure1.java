/*
 * Holds a call for AspectJ around advice and, when run, invokes convertStatistic on the stored
 * converter.
 */
package com.galrivio.ilcore.util.convertor;

import com.galrivio.il.commons.dao.entity.config.ISystemStatisticConfig;

import org.aspectj.runtime.internal.AroundClosure;

public class StatisticsConvertor$AjcClosure1 extends AroundClosure
{
  public StatisticsConvertor$AjcClosure1(Object[] args) {
    super(args);
  }
  /**
   * Reads this.state, not args: slot 0 target, slot 1 statistic, slot 2 locale.
   */
  public Object run(Object[] args) {
    Object[] closureState = this.state;
    StatisticsConvertor target = (StatisticsConvertor)closureState[0];
    return target.convertStatistic((ISystemStatisticConfig)closureState[1], (String)closureState[2]);
  }
}
