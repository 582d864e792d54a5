/*
 * Shows the signed-in user's profile (score, name, phone, email, address), taken from DataCenter's
 * current user when the screen opens, and lets the user save edits to the server. The history and
 * race icons move to other screens; the info icon opens a dialog whose second button opens a link
 * from string resources. Save builds a signed parameter map and posts it on a background task,
 * whose response parseResponseData turns into an error or success message. Back always returns to
 * the home screen.
 */
package jalvabex.testing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import jalvabex.testing.common.CommonUtils;
import jalvabex.testing.common.ConnectionManager;
import jalvabex.testing.common.Constants;
import jalvabex.testing.common.DataCenter;
import jalvabex.testing.models.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class ProfileActivity extends Activity implements View.OnClickListener {
	private ImageView imghistory, imginfo, imgrace;
	EditText edtName, edtPhone, edtEmail, edtAddress;
	Button btnSave;
	private TextView tvScore;
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_profile);
		
		// Kept as the application context.
		context = getApplicationContext();
		UserInfo userInfo = DataCenter.getCurrentUserInfo();
		imghistory = (ImageView) findViewById(R.id.imghistory);
		imginfo = (ImageView) findViewById(R.id.imginfo);
		imgrace = (ImageView) findViewById(R.id.imgrace);
		btnSave = (Button) findViewById(R.id.btnSave);
		edtName = (EditText) findViewById(R.id.edtName);
		edtPhone = (EditText) findViewById(R.id.edtPhone);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtAddress = (EditText) findViewById(R.id.edtAddress);
		tvScore = (TextView) findViewById(R.id.tvScore);
		// The score is an int and is turned into text before display.
		tvScore.setText(Integer.toString(userInfo.getScore()));
		edtName.setText(userInfo.getName());
		edtPhone.setText(userInfo.getPhoneNumber());
		edtEmail.setText(userInfo.getEmail());
		edtAddress.setText(userInfo.getAddress());
		imghistory.setOnClickListener(this);
		imginfo.setOnClickListener(this);
		imgrace.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imghistory:
			Intent intent = new Intent(ProfileActivity.this,HistoryActivity.class);
			startActivity(intent);
			// Finishes this screen when going to history, so back from there does not return here.
			finish();
			break;
		case R.id.imgrace:
			Intent homeIntent = new Intent(ProfileActivity.this,HomeActivity.class);
			// Opens the home screen without finishing, so this screen stays on the back stack.
			startActivity(homeIntent);
			break;
		case R.id.imginfo:{
			String message = getString(R.string.info);
			String title = getString(R.string.info_title);
			final String link = getString(R.string.linkTheLe);
	
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
	
			builder.setMessage(message);
	
			builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builder.setPositiveButton("Thể lệ và giải thưởng", new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Opens the link from the string resource in whatever app handles a VIEW
					// intent for that URI.
					Intent viewIntent =new Intent("android.intent.action.VIEW", Uri.parse(link));
					startActivity(viewIntent);
				}
			});
	
			AlertDialog alert = builder.create();
			alert.show();
			break;
		}
		case R.id.btnSave:
			boolean isOnline = CommonUtils.isNetworkOnline(this);
			// Offline, only MSG_01 is shown and nothing is sent.
			if (!isOnline) {
				String msg = this.getString(R.string.MSG_01);
				CommonUtils.showMessage(this, msg);
			} else {
				ProcessSaveProfile upload = new ProcessSaveProfile();
				Map<String, Object> data = new HashMap<String, Object>();
				data.put(Constants.API_NAME_KEY, Constants.API_SAVE_PROFILE);
				// The fields' texts are copied as Strings, so later edits do not reach the signed or
				// posted values.
				data.put("name", edtName.getText().toString());
				data.put("phoneNumber", edtPhone.getText().toString());
				data.put("email", edtEmail.getText().toString());
				data.put("address", edtAddress.getText().toString());
				// Signs the map before "signature" is put in, so the signature covers the API name
				// and the four fields only.
				String signature = CommonUtils.createSignature(data);
				data.put("signature", signature);
				upload.execute(data);
			}
			break;
		}	
	}
	/**
	 * Posts the profile map off the main thread and passes the raw response to parseResponseData
	 * on the main thread.
	 */
	private class ProcessSaveProfile extends AsyncTask<Map<String, Object>, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Map<String, Object>... params) {
			return ConnectionManager.sendPost(Constants.URL_API, params[0]);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			parseResponseData(result);
		}
	}
	private void parseResponseData(String responseData) {
		Document doc = CommonUtils.parseXMLfromString(responseData);
		String resultCode = CommonUtils.getValueElement(doc, "return");
		// The code falls back to "result". Only RESULT_OK counts as success.
		if (resultCode == null) {
			resultCode = CommonUtils.getValueElement(doc, "result");
		}
		if (!Constants.RESULT_OK.equals(resultCode)) {
			String resultMsg = CommonUtils.getValueElement(doc, "result");
			// Failure text comes from the "result" element and is shown through DataCenter's main
			// context, not this activity.
			CommonUtils.showMessage(DataCenter.getMainContext(), resultMsg);
		} else {
			doSaveProfileSuccess(doc);
		}
	}
	private void doSaveProfileSuccess(Document doc) {
		CommonUtils.showMessage(this, "Successfully saved profile");
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(ProfileActivity.this,HomeActivity.class);
		startActivity(intent);
		finish();
	}
}
