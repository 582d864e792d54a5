/*
 * Holds one challenge entry's name, phone and id as a serializable value object; the public fields
 * and the getter/setter pairs read and write the same state.
 */
package jalvabex.testing.models;

import java.io.Serializable;

public class ChallengeListModel implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String challengeName;
	public String challengePhone;
	/**
	 * An id that was never set reads as 0, Java's default for int.
	 */
	public int id;
	
	public String getChallengeName()
	{
		return challengeName;
	}
	public void setChallengeName(String challengeName)
	{
		this.challengeName = challengeName;
	}
	
	public String getChallengePhone()
	{
		return challengePhone;
	}
	public void setChallengePhone(String challengePhone)
	{
		this.challengePhone = challengePhone;
	}
	
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
}
