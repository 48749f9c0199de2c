package com.melnodex.driver.data.parsers;

import java.io.Serializable;

/**
 * An order together with its statistics info.
 */
public final class VipOrderBundle implements Serializable {
	
	/**
	 * Nothing here fills these, and either may be null.
	 */
	public Order order;
	public OrderStatisticsParser statistics;
}
