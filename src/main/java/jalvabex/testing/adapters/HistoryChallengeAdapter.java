/*
 * Binds HistoryChallengeListModel items to item_history_challenge rows, showing name, phone and
 * type text plus a star image chosen from the item's result. Views are looked up once per inflated
 * row and cached in a ViewHolder stored as the tag, so the ListView's recycled rows reuse them.
 */
package jalvabex.testing.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import jalvabex.testing.R;
import jalvabex.testing.models.HistoryChallengeListModel;

import java.util.List;

public class HistoryChallengeAdapter extends ArrayAdapter<HistoryChallengeListModel> {
Activity context=null;	

public HistoryChallengeAdapter(Activity context,int resource, List<HistoryChallengeListModel> items) {
	super(context,resource, items);
	this.context= context;
}
	private class ViewHolder {
		TextView tvHistoryChallengeName;
		TextView tvHistoryChallengePhone;
		TextView tvHistoryChallengeType;
		/**
		 * Star icon whose image and visibility getView sets from getResult().
		 */
		ImageView imgHistoryStar;
		}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
	    ViewHolder holder = null;
	    HistoryChallengeListModel rowItem =  this.getItem(position);
	    LayoutInflater mInflater = (LayoutInflater) context
	        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	    
	    if (convertView == null)
	    {
	    	convertView = mInflater.inflate(R.layout.item_history_challenge, null);
	    	holder = new ViewHolder();
			holder.tvHistoryChallengeName = (TextView) convertView
			        .findViewById(R.id.tvHistoryChallengeName);
			holder.tvHistoryChallengePhone = (TextView) convertView
			        .findViewById(R.id.tvHistoryChallengePhone);
			holder.tvHistoryChallengeType = (TextView) convertView
			        .findViewById(R.id.tvHistoryChallengeType);
			holder.imgHistoryStar = (ImageView) convertView.findViewById(R.id.imgHistoryStar);
			 convertView.setTag(holder);
	    }else
	    {
	        holder = (ViewHolder) convertView.getTag();
	    }
	    	holder.tvHistoryChallengeName.setText(rowItem.getName());
	    	holder.tvHistoryChallengePhone.setText(rowItem.getPhone());
			holder.tvHistoryChallengeType.setText(rowItem.getType());
			 // Result 1 shows starminus and 0 shows starplus, and both are made visible. Result 2
			 // hides the star but keeps its space, because it uses INVISIBLE rather than GONE.
			 // Each branch sets visibility because a recycled row may carry a hidden star from an
			 // earlier item. For any other result value, neither the image nor the visibility is
			 // touched.
			 if (rowItem.getResult() == 1)
		        {
		        	holder.imgHistoryStar.setImageResource(R.drawable.starminus);
		        	holder.imgHistoryStar.setVisibility(View.VISIBLE);
		        }else if (rowItem.getResult() == 0)
		        {
		        	holder.imgHistoryStar.setImageResource(R.drawable.starplus);
		        	holder.imgHistoryStar.setVisibility(View.VISIBLE);
		        } else if (rowItem.getResult() == 2)
		        {
		        	holder.imgHistoryStar.setVisibility(View.INVISIBLE);
		        }
	   
	     return convertView;
	}
}
