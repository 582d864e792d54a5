/*
 * Serializable profile of the signed-in user, with plain getters and setters. LoginActivity fills
 * the name, phone number, email and address from the reply elements of those names, parses the
 * score element into an int, and then keeps the object in DataCenter.
 */
package jalvabex.testing.models;

import java.io.Serializable;

public class UserInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String name;
	public String phoneNumber;
	public String email;
	public String address;
	public int score;

	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public String getEmail()
	{
		return email;
	}
	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getAddress()
	{
		return address;
	}
	public void setAddress(String address)
	{
		this.address = address;
	}

	public int getScore()
	{
		return score;
	}
	public void setScore(int score)
	{
		this.score = score;
	}
}
