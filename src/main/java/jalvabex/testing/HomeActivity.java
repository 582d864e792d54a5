/*
 * Shows a home screen whose single list holds either race rows or challenge rows fetched from a
 * server, and sends challenge invitations to a phone number. Each request builds a parameter map
 * with an API name and the current user's phone number, adds a signature computed over that map,
 * and posts it from an AsyncTask. The task's onPostExecute hands the XML reply to a parse method
 * on the UI thread, which checks the status and either clears the list or installs a new adapter.
 * The raceFlag field, set with each new adapter, tells onItemClick which row type to cast before
 * starting PlayActivity. Picking a contact fills the invite phone field through onActivityResult.
 */
package jalvabex.testing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import jalvabex.testing.adapters.ChallengeListAdapter;
import jalvabex.testing.adapters.RaceListAdapter;
import jalvabex.testing.common.CommonUtils;
import jalvabex.testing.common.ConnectionManager;
import jalvabex.testing.common.Constants;
import jalvabex.testing.common.CustomOnItemSelectedListener;
import jalvabex.testing.common.DataCenter;
import jalvabex.testing.models.ChallengeListModel;
import jalvabex.testing.models.RaceListModel;
import jalvabex.testing.models.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * One instance is both the click listener for the buttons and images and the item-click listener
 * for lvHomeList, so every event is routed by view id or by raceFlag.
 */
public class HomeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button btnChallenge, btnRace, btnChallengeInvite, imgbtnShare;
	private ImageView  imghistory, imgprofile, imginfo;
	private Button imgbtnprofile;
	private ListView lvHomeList;
	private TextView tvTotal;
	private LinearLayout lnInvite;
	private EditText edtChallengePhone;
	private Spinner spnChallenge;
	/**
	 * Holds the "total" element text from the last successful race reply, shown in tvTotal.
	 */
	String totalRace;
	String totalChallenge;
	/**
	 * These back the current adapter and are replaced wholesale on each successful reply, never
	 * appended to.
	 */
	List<RaceListModel> listRace;
	List<ChallengeListModel> listChallenge;
	/**
	 * Time in milliseconds of the last back press that showed the toast; starting at 0 makes the
	 * first press always show it.
	 */
	private long backPressedTime = 0;
	/**
	 * True while the list holds race rows and false for challenge rows. It is switched when a new
	 * list is set on lvHomeList, so rows still shown keep their kind until then.
	 */
	public boolean raceFlag = true;

	/**
	 * Keys sent to the server; every key must be put before the signature is computed so that it
	 * is covered by the signature.
	 */
	private final String KEY_PARAM_PHONE_NUMBER = "phoneNumber";
	private final String KEY_PARAM_SIGNATURE = "signature";
	private final String KEY_PARAM_CHALLENGE_NUMBER = "challengeNumber";
	private final String KEY_PARAM_CHALLENGE_TYPE = "challengeType";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);

		btnChallenge = (Button) findViewById(R.id.btnChallenge);
		btnRace = (Button) findViewById(R.id.btnRace);
		btnChallengeInvite = (Button) findViewById(R.id.btnChallengeInvite);
		imghistory = (ImageView) findViewById(R.id.imghistory);
		imgprofile = (ImageView) findViewById(R.id.imgprofile);
		imginfo = (ImageView) findViewById(R.id.imginfo);
		imgbtnprofile = (Button) findViewById(R.id.imgbtnprofile);
		imgbtnShare = (Button) findViewById(R.id.imgbtnshare);
		lvHomeList = (ListView) findViewById(R.id.lvHomeList);
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		lnInvite = (LinearLayout) findViewById(R.id.lnInvite);
		edtChallengePhone = (EditText) findViewById(R.id.edtChallengePhone);
		spnChallenge = (Spinner) findViewById(R.id.spnChallenge);
		addListenerOnSpinnerItemSelection();

		btnChallenge.setOnClickListener(this);
		btnRace.setOnClickListener(this);
		imghistory.setOnClickListener(this);
		imginfo.setOnClickListener(this);
		imgbtnprofile.setOnClickListener(this);
		edtChallengePhone.setOnClickListener(this);
		btnChallengeInvite.setOnClickListener(this);

		// The race list loads first, which matches raceFlag starting as true.
		getRaceListInfo();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.imghistory:
			Intent historyIntent = new Intent(this, HistoryActivity.class);
			startActivity(historyIntent);
			// Finishing removes the home screen from the back stack, so coming back needs a new
			// HomeActivity that reloads the race list.
			finish();
			break;
		case R.id.imgbtnprofile:
			Intent profileIntent = new Intent(this, ProfileActivity.class);
			startActivity(profileIntent);
			finish();
			break;
		case R.id.imginfo:

			final String message = getString(R.string.info);
			final String title = getString(R.string.info_title);
			// Captured as final so the positive button's listener can open it later with
			// ACTION_VIEW.
			final String link = getString(R.string.linkTheLe);

			AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
			builder.setTitle(title);
			builder.setMessage(message);

			builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});

			builder.setPositiveButton("Thể lệ và giải thưởng", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(link));
					startActivity(intent);
				}
			});

			builder.create().show();
			break;
		case R.id.edtChallengePhone:

			Intent intent = new Intent(
					Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Request code 1 is the only code onActivityResult handles.
			startActivityForResult(intent, 1);

			break;
		case R.id.btnChallengeInvite:
			doChallengeInvite();
			break;
		case R.id.btnChallenge:
			// Only the invite row changes at once; the list itself is replaced when the reply
			// arrives.
			lnInvite.setVisibility(View.VISIBLE);
			getChallengeListInfo();
			break;
		case R.id.btnRace:
			lnInvite.setVisibility(View.GONE);
			getRaceListInfo();
			break;
		}
	}

	/**
	 * Public and taking a View, the signature Android needs for a method named in a layout's
	 * onClick attribute.
	 */
	public void open(View view)
	{
		// Creating the intent for sharing activity
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, Constants.EXTRA_TEXT_TO_SHARE);

		// Starting the sharing activity
		startActivity(Intent.createChooser(shareIntent, Constants.SHARE_INTENT));
	}

	/**
	 * Offline, only a message is shown and no request is sent, so the list keeps whatever it held.
	 */
	public void getRaceListInfo()
	{
		Map<String, Object> params = new HashMap<String, Object>();

		// Put info to params
		params.put(Constants.API_NAME_KEY, Constants.API_RACE_LIST);

		boolean isOnline = CommonUtils.isNetworkOnline(this);
		if (!isOnline)
		{
			String msg = getString(R.string.MSG_01);
			CommonUtils.showMessage(this, msg);
		} else
		{
			params.put(KEY_PARAM_PHONE_NUMBER, DataCenter.getCurrentUserInfo()
					.getPhoneNumber());

			// The signature covers only the keys present now: the API name and the phone number.
			String signature = CommonUtils.createSignature(params);
			params.put(KEY_PARAM_SIGNATURE, signature);

			// sendPost runs on a worker thread; the reply comes back to onPostExecute on the UI
			// thread.
			new ProcessRaceList().execute(params);
		}

	}

	private void parseRaceListResponse(final String response)
	{
		Document document = CommonUtils.parseXMLfromString(response);

		// The status is taken from "return" and, only when that is absent, from "result".
		String result = CommonUtils.getValueElement(document, "return");

		if (result == null)
		{
			result = CommonUtils.getValueElement(document, "result");
		}

		// Calling equals on the constant makes a missing status count as failure rather than
		// throw.
		if (!Constants.RESULT_OK.equals(result))
		{
			String message = CommonUtils.getValueElement(document, "message");
			CommonUtils.showMessage(this, message);
			// raceFlag is left as it was, which does no harm while the adapter is null because
			// there are no rows to click.
			lvHomeList.setAdapter(null);
			tvTotal.setText("");
		} else
		{
			totalRace = CommonUtils.getValueElement(document, "total");
			tvTotal.setText("Total: " + totalRace);
			// The raw string, not the parsed Document, is passed on, so the list is parsed from
			// the text again.
			doRaceListSuccess(response);

		}

	}

	private void doRaceListSuccess(final String result)
	{

		listRace = CommonUtils.parseRaceList(result);

		RaceListAdapter adapter = new RaceListAdapter(this,
				R.layout.item_homelist, listRace);
		lvHomeList.setAdapter(adapter);
		// Set on the UI thread right after the adapter, so no click can pair a race adapter with a
		// false flag.
		raceFlag = true;
		lvHomeList.setOnItemClickListener(this);

		adapter.notifyDataSetChanged();

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// The flag picks the cast because the adapter's items are RaceListModel or
		// ChallengeListModel.
		if (raceFlag)
		{
			UserInfo userInfo = DataCenter.getCurrentUserInfo();

			final RaceListModel raceListModel = (RaceListModel) adapterView.getItemAtPosition(position);

			// A race is playable when the user's score is at least the race's: user 50 and race 60
			// shows the message, user 60 and race 60 starts play.
			if (userInfo.getScore() < raceListModel.getScore())
			{
				CommonUtils.showMessage(this, Constants.SCORE_MESSAGE);
			}else
			{
				Intent playIntent = new Intent(this,PlayActivity.class);
				Bundle bundle = new Bundle();
				// PlayActivity gets the row id and the row kind inside a bundle stored under
				// "MyPackage".
				bundle.putInt("id", raceListModel.getId());
				bundle.putBoolean("raceFlag", true);
				playIntent.putExtra("MyPackage", bundle);
				startActivity(playIntent);
				finish();
			}
		}else
		{
			// Challenge rows start play with no score check.
			final ChallengeListModel challengeListModel = (ChallengeListModel) adapterView.getItemAtPosition(position);

			Intent playIntent = new Intent(this,PlayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", challengeListModel.getId());
			bundle.putBoolean("raceFlag", false);
			playIntent.putExtra("MyPackage", bundle);
			startActivity(playIntent);
			finish();
		}

	}

	/**
	 * onPreExecute and onProgressUpdate only call super; nothing publishes progress.
	 */
	private class ProcessRaceList extends AsyncTask<Map<String, Object>, Integer, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Map<String, Object>... params)
		{
			// params[0] is the single map passed to execute.
			return ConnectionManager.sendPost(Constants.URL_API, params[0]);
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String response)
		{
			super.onPostExecute(response);
			parseRaceListResponse(response);
		}
	}

	/**
	 * Builds the same request as getRaceListInfo with only the API name changed.
	 */
	public void getChallengeListInfo()
	{
		Map<String, Object> params = new HashMap<String, Object>();

		// Put info to params
		params.put(Constants.API_NAME_KEY, Constants.API_CHALLENGE_LIST);

		boolean isOnline = CommonUtils.isNetworkOnline(this);
		if (!isOnline)
		{
			String msg = getString(R.string.MSG_01);
			CommonUtils.showMessage(this, msg);
		} else
		{
			params.put(KEY_PARAM_PHONE_NUMBER, DataCenter.getCurrentUserInfo()
					.getPhoneNumber());

			String signature = CommonUtils.createSignature(params);
			params.put(KEY_PARAM_SIGNATURE, signature);

			new ProcessChallengeList().execute(params);
		}

	}

	/**
	 * This follows the same status rules as parseRaceListResponse, but on success it fills the list
	 * with challenge rows.
	 */
	private void parseChallengeListResponse(final String response)
	{
		Document document = CommonUtils.parseXMLfromString(response);

		String result = CommonUtils.getValueElement(document, "return");

		if (result == null)
		{
			result = CommonUtils.getValueElement(document, "result");
		}

		if (!Constants.RESULT_OK.equals(result))
		{
			String message = CommonUtils.getValueElement(document, "message");
			CommonUtils.showMessage(this, message);
			lvHomeList.setAdapter(null);
			tvTotal.setText("");
		} else
		{
			// Clears the old list first; tvTotal is overwritten on the next lines.
			lvHomeList.setAdapter(null);
			tvTotal.setText("");
			totalChallenge = CommonUtils.getValueElement(document, "total");
			tvTotal.setText("Total: " + totalChallenge);
			doChallengeListSuccess(response);
		}

	}

	private void doChallengeListSuccess(final String result)
	{

		listChallenge = CommonUtils.parseChallengeList(result);

		ChallengeListAdapter challengeAdapter = new ChallengeListAdapter(this,
				R.layout.item_challenge_list, listChallenge);
		lvHomeList.setAdapter(challengeAdapter);
		// From here on, taps are handled as challenge rows.
		raceFlag = false;
		lvHomeList.setOnItemClickListener(this);

		challengeAdapter.notifyDataSetChanged();

	}

	/**
	 * Same flow as ProcessRaceList, but the reply goes to parseChallengeListResponse.
	 */
	private class ProcessChallengeList extends AsyncTask<Map<String, Object>, Integer, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Map<String, Object>... params)
		{
			return ConnectionManager.sendPost(Constants.URL_API, params[0]);
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String response)
		{
			super.onPostExecute(response);
			parseChallengeListResponse(response);
		}
	}

	@Override
	public void onBackPressed()
	{
		long t = System.currentTimeMillis();
		// A second back press within two seconds leaves the screen
		if (t-backPressedTime > 2000)
		{
			backPressedTime = t;
			Toast.makeText(this, "Press back again to logout", Toast.LENGTH_SHORT).show();
		} else
		{
			super.onBackPressed();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the contact picker started for edtChallengePhone.
		switch (requestCode) {
		case (1) :
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				// managedQuery ties the cursor's lifecycle to this activity.
				Cursor cursor =  managedQuery(contactData, null, null, null, null);
				// Moves onto the picked contact's row, which getContactPhone reads without moving.
				cursor.moveToFirst();

				String phoneNum = getContactPhone(cursor);
				edtChallengePhone.setText(phoneNum);
			}
			break;
		}
	}

	// Returns the contact's last mobile number, or an empty string
	private String getContactPhone(Cursor cursor) {
		// HAS_PHONE_NUMBER is 0 or 1; at 0 no phone query runs and the empty string is returned.
		int phoneColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String result = "";
		if (phoneNum > 0) {
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// Fetches every phone row of the picked contact, binding its id through the "?"
			// placeholder.
			Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
			if (phones.moveToFirst()) {	        	
				// Walks every row from first to last, so the last mobile number wins.
				while (phones.isAfterLast() == false) {
					int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					int phone_type = phones.getInt(typeindex);
					String phoneNumber = phones.getString(index);
					switch (phone_type) {
					// Each later mobile row overwrites the one before, and numbers of other types are
					// never returned.
					case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
						result = phoneNumber;
						break;
					}
					phones.moveToNext();
				}
			}
			// Closes the phone cursor; the contact cursor stays managed by the activity.
			if(!phones.isClosed())
				phones.close();
		}
		return result;
	}

	// get the selected dropdown list value
	public void addListenerOnSpinnerItemSelection() {
		spnChallenge.setOnItemSelectedListener(new CustomOnItemSelectedListener());
	} 

	public void doChallengeInvite()
	{
		Map<String, Object> params = new HashMap<String, Object>();

		// Put info to params
		params.put(Constants.API_NAME_KEY, Constants.API_INVITE_CHALLENGE);

		boolean isOnline = CommonUtils.isNetworkOnline(this);
		if (!isOnline)
		{
			String msg = getString(R.string.MSG_01);
			CommonUtils.showMessage(this, msg);
		} else
		{
			params.put(KEY_PARAM_PHONE_NUMBER, DataCenter.getCurrentUserInfo()
					.getPhoneNumber());
			// Sends whatever the field holds, typed or picked, even an empty string.
			params.put(KEY_PARAM_CHALLENGE_NUMBER, edtChallengePhone.getText().toString());
			// Maps the spinner position to the challenge type: positions 0, 1 and 2 send "1", "2"
			// and "3"; position 3 sends "6" and position 4 sends "7", so "4" and "5" are never
			// sent.
			if (spnChallenge.getSelectedItemPosition() < 3)
			{
				params.put(KEY_PARAM_CHALLENGE_TYPE, String.valueOf(spnChallenge.getSelectedItemPosition()+1));
			}else
			{
				params.put(KEY_PARAM_CHALLENGE_TYPE, String.valueOf(spnChallenge.getSelectedItemPosition()+3));
			}
			
			// Computed after the challenge keys are added, so the signature covers the phone,
			// challenge number and type.
			String signature = CommonUtils.createSignature(params);
			params.put(KEY_PARAM_SIGNATURE, signature);

			new ProcessInviteChallenge().execute(params);
		}

	}

	private class ProcessInviteChallenge extends AsyncTask<Map<String, Object>, Integer, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Map<String, Object>... params)
		{
			return ConnectionManager.sendPost(Constants.URL_API, params[0]);
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String response)
		{
			super.onPostExecute(response);
			parseInviteResponse(response);
		}
	}

	private void parseInviteResponse(final String response)
	{
		// Logs the raw reply at debug level before parsing.
		Log.d("21", response);

		Document document = CommonUtils.parseXMLfromString(response);

		String result = CommonUtils.getValueElement(document, "return");

		if (result == null)
		{
			result = CommonUtils.getValueElement(document, "result");
		}

		// On either outcome only a message is shown; the list and the phone field are left
		// unchanged.
		if (!Constants.RESULT_OK.equals(result))
		{
			String message = CommonUtils.getValueElement(document, "message");
			CommonUtils.showMessage(this, message);
		} else
		{
			CommonUtils.showMessage(this, Constants.RESPONSE_INVITE_OK);
		}

	}
}
