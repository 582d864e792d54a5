/*
 * Serializable holder for one top-ten row: a name, a score and an order, all stored as strings and
 * reachable through public fields or prefix-free accessors.
 */
package jalvabex.testing.models;

import java.io.Serializable;

public class HistoryTopTenListModel implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String historyTopTenName;
	public String historyTopTenScore;
	/**
	 * The order is also text, so ranking rows by it numerically needs a parse first, since "10"
	 * sorts before "2" as a string.
	 */
	public String historyTopTenOrder;

	public String getName()
	{
		return historyTopTenName;
	}
	public void setName(String historyTopTenName)
	{
		this.historyTopTenName = historyTopTenName;
	}

	public String getScore()
	{
		return historyTopTenScore;
	}
	public void setScore(String historyTopTenScore)
	{
		this.historyTopTenScore = historyTopTenScore;
	}
	
	public String getOrder()
	{
		return historyTopTenOrder;
	}
	public void setOrder(String historyTopTenOrder)
	{
		this.historyTopTenOrder = historyTopTenOrder;
	}
}
