/*
 * Holds one race's name, which only the constructor sets, and its TopListModel entries, whose list
 * starts empty and is filled through the public field.
 */
package jalvabex.testing.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopTenListModel implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String raceName;
	public List<TopListModel> listTop = new ArrayList<TopListModel>();

	public TopTenListModel(String raceName)
	{
		this.raceName = raceName;
	}

	public String getRaceName()
	{
		return raceName;
	}
}
