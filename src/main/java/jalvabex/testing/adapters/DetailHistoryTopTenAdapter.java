/*
 * Fills the inner top-ten rows shown inside each HistoryTopTenAdapter row, one TopListModel per
 * row, with its position, name and score in the views of item_history_detail_topten. Rows are
 * recycled through a ViewHolder kept in the view tag, so the three TextViews are looked up only
 * when a row is first inflated.
 */
package jalvabex.testing.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jalvabex.testing.R;
import jalvabex.testing.models.TopListModel;

import java.util.List;

public class DetailHistoryTopTenAdapter extends ArrayAdapter<TopListModel> {
	private Context context;

	public DetailHistoryTopTenAdapter(Context context,
			int resourceId, List<TopListModel> items) {
		super(context, resourceId, items);
		this.context = context;
	}

	private class ViewHolder {
		TextView tvTopTenOrder;
		TextView tvTopTenName;
		TextView tvTopTenScore;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		TopListModel rowItem = getItem(position);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
			// The tag set in this branch is what the else branch reads back when the ListView
			// hands the same row in again.
			if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_history_detail_topten, null);
			holder = new ViewHolder();
			holder.tvTopTenOrder = (TextView) convertView
					.findViewById(R.id.tvHistoryTopTenOrder);
			holder.tvTopTenName = (TextView) convertView
					.findViewById(R.id.tvHistoryTopTenName);
			holder.tvTopTenScore = (TextView) convertView
					.findViewById(R.id.tvHistoryTopTenScore);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each of the three fields is overwritten on every call, which clears whatever a recycled
		// row showed before.
		holder.tvTopTenOrder.setText(rowItem.getPosition());

		holder.tvTopTenName.setText(rowItem.getName());

		holder.tvTopTenScore.setText(rowItem.getScore());

		return convertView;
	}
	
	
}
