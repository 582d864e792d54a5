/*
 * Binds RaceListModel items to item_homelist rows showing each race's name, id and description. A
 * score and a star icon appear only when the score is non-zero. Rows inflated on a null
 * convertView keep their five views in a ViewHolder set as the tag, and recycled rows read it back
 * instead of searching the layout again.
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
import jalvabex.testing.models.RaceListModel;

import java.util.List;

public class RaceListAdapter extends ArrayAdapter<RaceListModel> {
Activity context=null;	

public RaceListAdapter(Activity context,int resource, List<RaceListModel> items) {
	super(context,resource, items);
	this.context= context;
}
	private class ViewHolder {
		TextView tvRaceName;						
		TextView tvRaceId;				
		TextView tvRaceScore;
		ImageView imgScoreStar;		
		TextView tvRaceDescription;	
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder = null;
	    RaceListModel rowItem = this.getItem(position);
	    
	    LayoutInflater mInflater = (LayoutInflater) context
	        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

	    if (convertView == null)
	    {
            convertView = mInflater.inflate(
                    R.layout.item_homelist, null);
            holder = new ViewHolder();
		    holder.tvRaceName = (TextView) convertView
	        .findViewById(R.id.tvRaceName);
		    holder.tvRaceId = (TextView) convertView
			        .findViewById(R.id.tvRaceId);
		    holder.tvRaceScore= (TextView) convertView
			        .findViewById(R.id.tvRaceScore);
			holder.imgScoreStar = (ImageView) convertView
			        .findViewById(R.id.imgScoreStar);
			 holder.tvRaceDescription = (TextView) convertView
			        .findViewById(R.id.tvRaceDescription);
	    convertView.setTag(holder);
	    }else
	    {holder = (ViewHolder) convertView.getTag();}
	    	
		    holder.tvRaceName.setText(rowItem.getRaceName());
			holder.tvRaceId.setText(String.valueOf(rowItem.getId()));
			holder.tvRaceDescription.setText(rowItem.getRaceDescription());
			// A score of 0 hides both the star and the score with GONE, which frees their space.
			// Any other value, say 7, shows both and sets the text "7". Both branches set
			// visibility because a recycled row may come from an item on the other side of this
			// test.
			if  (rowItem.getScore() == 0)
		    {
		    	holder.imgScoreStar.setVisibility(View.GONE);
		    	holder.tvRaceScore.setVisibility(View.GONE);
		    }
		    else
		    {
		    	holder.imgScoreStar.setVisibility(View.VISIBLE);	
		    	holder.tvRaceScore.setVisibility(View.VISIBLE);
		    	holder.tvRaceScore.setText(String.valueOf(rowItem.getScore()));
		    			
		}   
	     return convertView;
	}
}
