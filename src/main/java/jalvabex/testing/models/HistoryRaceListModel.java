/*
 * Serializable holder for one past race record, keeping its type, score and order all as strings,
 * each with a public field and a matching accessor pair.
 */
package jalvabex.testing.models;

import java.io.Serializable;

public class HistoryRaceListModel implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String historyRaceType;
	/**
	 * The score stays text and is never parsed here, so comparing scores as strings puts "10"
	 * before "9".
	 */
	public String historyRaceScore;
	public String historyRaceOrder;

	public String getType()
	{
		return historyRaceType;
	}
	public void setType(String historyRaceType)
	{
		this.historyRaceType = historyRaceType;
	}

	public String getScore()
	{
		return historyRaceScore;
	}
	public void setScore(String historyRaceScore)
	{
		this.historyRaceScore = historyRaceScore;
	}
	
	public String getOrder()
	{
		return historyRaceOrder;
	}
	public void setOrder(String historyRaceOrder)
	{
		this.historyRaceOrder = historyRaceOrder;
	}
}
