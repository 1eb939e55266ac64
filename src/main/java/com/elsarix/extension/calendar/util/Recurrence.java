/*
 * Fields are public and set directly; CalendarHelper.convertRecurrenceToRuleString reads interval,
 * frequency, endCount and endDate.
 */
package com.elsarix.extension.calendar.util;

import java.util.Date;

/**
 * Plain data holder for one recurrence rule as the ActionScript side describes it.
 */
public class Recurrence
{
	public int		interval;
	/**
	 * "daily", "weekly", "monthly" or "yearly".
	 */
	public String	frequency;
	public int		endCount;
	public String	endDateString;
	/**
	 * Null when the rule ends by count or not at all.
	 */
	public Date		endDate;
}
