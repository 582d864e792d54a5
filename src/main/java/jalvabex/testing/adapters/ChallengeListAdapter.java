/*
 * Binds a list of ChallengeListModel items to rows inflated from item_challenge_list, showing each
 * challenge's name, id and phone. The ListView calls getView for each visible row. A row inflated
 * once keeps its three TextViews in a ViewHolder attached as the view tag, so a recycled row is
 * refilled without another findViewById lookup.
 */
package jalvabex.testing.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jalvabex.testing.R;
import jalvabex.testing.models.ChallengeListModel;

import java.util.List;

public class ChallengeListAdapter extends ArrayAdapter<ChallengeListModel> {
/**
 * Set once by the constructor so that getView can fetch the layout inflater service.
 */
Activity context=null;	

public ChallengeListAdapter(Activity context,int resource, List<ChallengeListModel> items) {
	super(context,resource, items);
	this.context= context;
}
	private class ViewHolder {
		TextView tvChallengeName;
		TextView tvChallengeId;
		TextView tvChallengePhone;
		}

	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder = null;
	    ChallengeListModel rowItem =  this.getItem(position);
	    LayoutInflater mInflater = (LayoutInflater) context
	        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	    
	    if (convertView == null)
	     {
	    	convertView = mInflater.inflate(R.layout.item_challenge_list, null);
	    	holder = new ViewHolder();
	    holder.tvChallengeName = (TextView) convertView
	        .findViewById(R.id.tvChallengeName);
		holder.tvChallengeId = (TextView) convertView
			        .findViewById(R.id.tvChallengeId);
		holder.tvChallengePhone = (TextView) convertView
			        .findViewById(R.id.tvChallengePhone);
	    convertView.setTag(holder);
	     } else
	    holder = (ViewHolder) convertView.getTag();
	   
	     holder.tvChallengeName.setText(rowItem.getChallengeName());

			// String.valueOf renders the id as text before it reaches setText.
			holder.tvChallengeId.setText(String.valueOf(rowItem.getId()));

			holder.tvChallengePhone.setText(rowItem.getChallengePhone());

	     return convertView;
	     }


}
