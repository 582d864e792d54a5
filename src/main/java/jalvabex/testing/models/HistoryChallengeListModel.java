/*
 * Serializable holder for one past challenge record: a name, phone and type as text, plus an int
 * result. The fields are public, and the accessors read and write those same fields.
 */
package jalvabex.testing.models;

import java.io.Serializable;

public class HistoryChallengeListModel implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String historyChallengeName;
	public String historyChallengePhone;
	public String historyChallengeType;
	public int result;

	/**
	 * The accessors drop the field prefix, so bean-style tools see properties named name, phone,
	 * type and result rather than the field names.
	 */
	public String getName()
	{
		return historyChallengeName;
	}
	public void setName(String historyChallengeName)
	{
		this.historyChallengeName = historyChallengeName;
	}

	public String getPhone()
	{
		return historyChallengePhone;
	}
	public void setPhone(String historyChallengePhone)
	{
		this.historyChallengePhone = historyChallengePhone;
	}
	
	public String getType()
	{
		return historyChallengeType;
	}
	public void setType(String historyChallengeType)
	{
		this.historyChallengeType = historyChallengeType;
	}
	
	public int getResult()
	{
		return result;
	}
	public void setResult(int result)
	{
		this.result = result;
	}
}
