/*
 * Serializable holder for the user name and phone number that LoginActivity stores in DataCenter
 * after a successful login.
 */
package jalvabex.testing.models;

import java.io.Serializable;

public class LoginModel implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String userName;
	public String phoneNumber;

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}
}
