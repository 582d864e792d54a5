/*
 * Shows one row per race in the top-ten history: the race name and, beneath it, a nested ListView
 * filled by DetailHistoryTopTenAdapter from that race's listTop. The outer rows use
 * ViewHolder-in-tag recycling, while the inner list gets a new adapter on every getView call.
 */
package jalvabex.testing.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import jalvabex.testing.R;
import jalvabex.testing.models.TopTenListModel;

import java.util.List;

public class HistoryTopTenAdapter extends ArrayAdapter<TopTenListModel> {
	private Context context;

	public HistoryTopTenAdapter(Context context, int resourceId,
			List<TopTenListModel> items) {
		super(context, resourceId, items);
		this.context = context;
	}

	private class ViewHolder {
		TextView tvTopTenRaceName;
		/**
		 * Inner list for the race's entries. Its adapter is replaced each time the row is bound.
		 */
		ListView listDetailView;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		TopTenListModel rowItem = getItem(position);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_history_topten, null);
			holder = new ViewHolder();
			holder.tvTopTenRaceName = (TextView) convertView
					.findViewById(R.id.tvTopTenRaceName);
			holder.listDetailView = (ListView) convertView
					.findViewById(R.id.lvTopTenList);

			convertView.setTag(holder);
		}

		else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTopTenRaceName.setText(rowItem.getRaceName());

		// Adapter for topten list
		DetailHistoryTopTenAdapter detailHistoryTopTenAdapter = new DetailHistoryTopTenAdapter(
				context, R.layout.item_history_detail_topten, rowItem.listTop);
		// Attaching a new adapter drops whatever entries a recycled row's inner list showed for
		// another race. That adapter inflates each inner row from item_history_detail_topten.
		holder.listDetailView.setAdapter(detailHistoryTopTenAdapter);
		detailHistoryTopTenAdapter.notifyDataSetChanged();

		return convertView;
	}

}
