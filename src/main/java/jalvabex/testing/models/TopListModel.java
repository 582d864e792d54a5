package jalvabex.testing.models;

/**
 * One entry of a race's top ten: the position is the order that HistoryTopTenListModel holds.
 */
public class TopListModel extends HistoryTopTenListModel
{
	private static final long serialVersionUID = 1L;

	public String getPosition()
	{
		return getOrder();
	}
	public void setPosition(String position)
	{
		setOrder(position);
	}
}
