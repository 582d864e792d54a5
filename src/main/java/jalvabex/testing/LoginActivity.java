/*
 * Signs a user in against the game server and opens Home. onCreate prepares DataCenter and fills
 * the two fields from the cached login. When the device is online, a tap on the button posts a
 * signed parameter map on an AsyncTask, and its reply comes back to parseResponseData on the main
 * thread. A reply without an OK code shows the server's message and keeps this screen open. An OK
 * reply stores the user and the login in DataCenter, caches the typed values and replaces this
 * screen with Home.
 */
package jalvabex.testing;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import jalvabex.testing.common.CommonUtils;
import jalvabex.testing.common.ConnectionManager;
import jalvabex.testing.common.Constants;
import jalvabex.testing.common.DataCenter;
import jalvabex.testing.models.LoginModel;
import jalvabex.testing.models.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Login screen: the fields start from the cached login, and a successful login puts the user into
 * DataCenter, caches the login and opens Home.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText edtUserName, edtPhoneNumber;
	private Button btnLogin;
	/**
	 * Copied from the fields at click time and read again when the reply arrives, so edits made
	 * while the request runs do not change what is stored.
	 */
	private String userName, phoneNumber;

	private final String KEY_PARAM_USER_NAME = "userName";
	private final String KEY_PARAM_PHONE_NUMBER = "phoneNumber";
	private final String KEY_PARAM_SIGNATURE = "signature";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		DataCenter.initial(this);
		DataCenter.setMainContext(this);

		edtUserName = (EditText) findViewById(R.id.userName);
		edtPhoneNumber = (EditText) findViewById(R.id.phoneNumber);
		btnLogin = (Button) findViewById(R.id.btn_Login);
		btnLogin.setOnClickListener(this);

		// Index 0 is the user name and index 1 the phone number, the same order in which
		// saveCacheLogin receives them below.
		String[] cache = DataCenter.getCacheLogin();
		edtUserName.setText(cache[0]);
		edtPhoneNumber.setText(cache[1]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Login:
			boolean isOnline = CommonUtils.isNetworkOnline(this);
			if (!isOnline) {
				String msg = this.getString(R.string.MSG_01);
				CommonUtils.showMessage(this, msg);
			} else {
				userName = edtUserName.getText().toString();
				phoneNumber = edtPhoneNumber.getText().toString();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put(Constants.API_NAME_KEY, Constants.API_LOGIN);
				params.put(KEY_PARAM_USER_NAME, userName);
				params.put(KEY_PARAM_PHONE_NUMBER, phoneNumber);
				// Computed before its own key is added, so the signature covers only the API name,
				// the user name and the phone number.
				String signature = CommonUtils.createSignature(params);
				params.put(KEY_PARAM_SIGNATURE, signature);
				new ProcessLogin().execute(params);
			}
			break;
		}
	}

	private class ProcessLogin extends AsyncTask<Map<String, Object>, Integer, String> {

		@Override
		protected String doInBackground(Map<String, Object>... params) {
			// execute is given one map, so params[0] is the whole request; a network error comes
			// back as the empty-string constant, not as an exception.
			return ConnectionManager.sendPost(Constants.URL_API, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			parseResponseData(result);
		}
	}

	private void parseResponseData(String responseData) {
		Document doc = CommonUtils.parseXMLfromString(responseData);
		String resultCode = CommonUtils.getValueElement(doc, Constants.RESPONSE_RETURN);
		// A reply that carries its code only in a result element, with no return element, is still
		// read through this fallback.
		if (resultCode == null) {
			resultCode = CommonUtils.getValueElement(doc, Constants.RESPONSE_RESULT);
		}
		// Comparing from the constant's side sends a null code, where neither element is present,
		// into the error branch.
		if (!Constants.RESULT_OK.equals(resultCode)) {
			String message = CommonUtils.getValueElement(doc, Constants.RESPONSE_MESSAGE);
			CommonUtils.showMessage(this, message);
		} else {
			UserInfo userInfo = new UserInfo();
			userInfo.setName(CommonUtils.getValueElement(doc, "name"));
			userInfo.setPhoneNumber(CommonUtils.getValueElement(doc, "phoneNumber"));
			userInfo.setEmail(CommonUtils.getValueElement(doc, "email"));
			userInfo.setAddress(CommonUtils.getValueElement(doc, "address"));
			userInfo.setScore(Integer.parseInt(CommonUtils.getValueElement(doc, "score")));
			LoginModel loginModel = new LoginModel();
			loginModel.setUserName(userName);
			loginModel.setPhoneNumber(phoneNumber);

			DataCenter.setCurrentUserInfo(userInfo);
			DataCenter.setCurrentLoginModel(loginModel);
			DataCenter.setLoggedIn(true);
			DataCenter.saveCacheLogin(userName, phoneNumber);
			startActivity(new Intent(this, HomeActivity.class));
			// Finishing after starting Home leaves no login screen under it.
			finish();
		}
	}
}
