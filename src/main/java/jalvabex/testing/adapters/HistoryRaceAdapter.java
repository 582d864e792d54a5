/*
 * Binds HistoryRaceListModel items to item_history_race rows that show a race's type, score and
 * order as text. The first call for a row inflates the layout and caches its three TextViews in a
 * ViewHolder tag. Later calls with a recycled convertView take the holder from the tag and only
 * rewrite the texts.
 */
package jalvabex.testing.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jalvabex.testing.R;
import jalvabex.testing.models.HistoryRaceListModel;

import java.util.List;

public class HistoryRaceAdapter extends ArrayAdapter<HistoryRaceListModel> {
/**
 * Set by the constructor. getView uses it to obtain the LayoutInflater.
 */
Activity context=null;	

public HistoryRaceAdapter(Activity context,int resource, List<HistoryRaceListModel> items) 
{
	super(context,resource, items);
	this.context= context;
}
	private class ViewHolder {
		TextView tvHistoryRaceType;
		TextView tvHistoryRaceScore;
		TextView tvHistoryRaceOrder;
		}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
	    ViewHolder holder = null;
	    HistoryRaceListModel rowItem =  this.getItem(position);
	    LayoutInflater mInflater = (LayoutInflater) context
	        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	    
	    if (convertView == null)
	    {
	    	convertView = mInflater.inflate(R.layout.item_history_race, null);
	    	holder = new ViewHolder();
			holder.tvHistoryRaceType = (TextView) convertView
			        .findViewById(R.id.tvHistoryRaceType);
			holder.tvHistoryRaceScore = (TextView) convertView
			        .findViewById(R.id.tvHistoryRaceScore);
			holder.tvHistoryRaceOrder = (TextView) convertView
			        .findViewById(R.id.tvHistoryRaceOrder);
			 convertView.setTag(holder);
	    } else
	    {holder = (ViewHolder) convertView.getTag();}
	    	// All three texts are rewritten for every position, so nothing remains from the item a
	    	// recycled row showed before.
	    	holder.tvHistoryRaceType.setText(rowItem.getType());
			holder.tvHistoryRaceScore.setText(rowItem.getScore());
			holder.tvHistoryRaceOrder.setText(rowItem.getOrder());
			
	   
	     return convertView;
	}
}
