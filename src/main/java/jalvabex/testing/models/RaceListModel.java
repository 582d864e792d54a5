/*
 * Serializable row of the race list, holding the name, description, entry score and id, each a
 * public field with a plain getter and setter. The fixed serialVersionUID keeps serialized forms
 * readable while the fields stay compatible.
 */
package jalvabex.testing.models;

import java.io.Serializable;

public class RaceListModel implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String raceName;
	public String raceDescription;
	/**
	 * Points a user needs to enter the race; 0 means the race is open to everyone.
	 */
	public int score;
	public int id;

	public String getRaceName()
	{
		return raceName;
	}
	public void setRaceName(String raceName)
	{
		this.raceName = raceName;
	}

	public String getRaceDescription()
	{
		return raceDescription;
	}
	public void setRaceDescription(String raceDescription)
	{
		this.raceDescription = raceDescription;
	}

	public int getScore()
	{
		return score;
	}
	public void setScore(int score)
	{
		this.score = score;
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
