/*
 * Shows the signed-in user's challenge history, race history or top-ten ranking for a chosen date,
 * all in one shared list view. Each load method builds a parameter map, signs it, and posts it on
 * an AsyncTask. That task's onPostExecute reads the XML status and either clears the list or fills
 * it through the matching adapter. The date field is filled with today's date at start, can be
 * changed with a date picker, and is read again by every request. Race history is loaded once in
 * onCreate, and the buttons load the other lists on demand.
 */
package jalvabex.testing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import jalvabex.testing.adapters.HistoryChallengeAdapter;
import jalvabex.testing.adapters.HistoryRaceAdapter;
import jalvabex.testing.adapters.HistoryTopTenAdapter;
import jalvabex.testing.common.CommonUtils;
import jalvabex.testing.common.ConnectionManager;
import jalvabex.testing.common.Constants;
import jalvabex.testing.common.DataCenter;
import jalvabex.testing.models.HistoryChallengeListModel;
import jalvabex.testing.models.HistoryRaceListModel;
import jalvabex.testing.models.TopTenListModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * One click listener serves every clickable view; onClick tells them apart by view id.
 */
public class HistoryActivity extends Activity implements View.OnClickListener {

    private Button btnHistoryProfile;
    private Button btnTopTen;

    private ImageView imgHistoryInfo;

    private Button btnHistoryChallenge;
    private Button btnHistoryRace;
    private ImageView imgDatePicker;
    private ImageView imgrace;
    /**
     * Its current text is sent as the date parameter of every request, so a picked date takes
     * effect only on the next load.
     */
    private EditText edtDate;

    /**
     * All three history kinds are shown here in turn, so each load replaces the adapter set by the
     * previous one.
     */
    private ListView lvHistory;
    private TextView tvHistoryTotal;
    /**
     * Table header that only the race view shows; the challenge and top-ten actions hide it.
     */
    private LinearLayout lnTable;
    /**
     * With this pattern, the third of March 2024 is written as 2024/03/03.
     */
    private final String DATE_FORMAT = "yyyy/MM/dd";
    /**
     * Starts at the current moment and keeps the last picked date, so the picker reopens on that
     * date.
     */
    Calendar myCalendar = Calendar.getInstance();
    SimpleDateFormat sdf;
    /**
     * Hold the most recently parsed rows for each kind; each is replaced on every successful load
     * of that kind.
     */
    List<HistoryChallengeListModel> listHistoryChallenge;
    List<HistoryRaceListModel> listHistoryRace;
    List<TopTenListModel> listTopTen;

    /**
     * Request parameter names; the signature parameter is added last and is not part of the signed
     * map.
     */
    private final String KEY_PARAM_PHONE_NUMBER = "phoneNumber";
    private final String KEY_PARAM_DATE = "date";
    private final String KEY_PARAM_SIGNATURE = "signature";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_history);

        btnHistoryProfile = (Button) findViewById(R.id.imgbtnhistoryprofile);
        btnTopTen = (Button) findViewById(R.id.btnTopTen);
        btnHistoryChallenge = (Button) findViewById(R.id.btnHistoryChallenge);
        btnHistoryRace = (Button) findViewById(R.id.btnHistoryRace);
        imgHistoryInfo = (ImageView) findViewById(R.id.imghistoryinfo);
        imgDatePicker = (ImageView) findViewById(R.id.imgdatePicker);
        imgrace = (ImageView) findViewById(R.id.imgrace);
        tvHistoryTotal = (TextView) findViewById(R.id.tvHistoryTotal);
        edtDate = (EditText) findViewById(R.id.edtdate);
        lvHistory = (ListView) findViewById(R.id.lvHistoryList);
        lnTable = (LinearLayout) findViewById(R.id.lnTable);

        btnHistoryProfile.setOnClickListener(this);
        btnHistoryChallenge.setOnClickListener(this);
        btnHistoryRace.setOnClickListener(this);
        btnTopTen.setOnClickListener(this);
        imgHistoryInfo.setOnClickListener(this);
        imgDatePicker.setOnClickListener(this);
        imgrace.setOnClickListener(this);

        // Locale.US keeps the digits and separators fixed whatever the device language is.
        sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        edtDate.setText(sdf.format(new Date()));

        // Load init data to display
        getHistoryRace();
    }

    @Override
    public void onClick(View v) {
        // Only the profile case uses this variable; the home case builds its own intent.
        Intent profileIntent = null;
        switch (v.getId()) {
            case R.id.imgbtnhistoryprofile:
                profileIntent = new Intent(HistoryActivity.this, ProfileActivity.class);
                startActivity(profileIntent);
                // The history screen is closed so that back from the profile does not return here.
                finish();
                break;
            case R.id.imghistoryinfo:
                final String message = getString(R.string.info);
                final String title = getString(R.string.info_title);
                final String link = getString(R.string.linkTheLe);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(title);
                builder.setMessage(message);

                // Dismisses the dialog without any other action.
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });

                // Opens the link string from resources in whatever app handles ACTION_VIEW for
                // that URI.
                builder.setPositiveButton("Thể lệ và giải thưởng", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));
                        startActivity(intent);
                    }
                });

                builder.create().show();
                break;
            case R.id.imgrace:
                Intent homeIntent = new Intent(HistoryActivity.this, HomeActivity.class);
                // Unlike the back button, this keeps the history screen on the back stack.
                startActivity(homeIntent);
                break;
            case R.id.btnHistoryChallenge:
                // Challenge history has no top-ten button and no race table header, so both are
                // removed from the layout.
                btnTopTen.setVisibility(View.GONE);
                lnTable.setVisibility(View.GONE);
                // Call API in server
                getHistoryChallenge();
                break;
            case R.id.imgdatePicker:
                // Runs after the user confirms a date, which is then copied into the shared
                // calendar and shown in the date field.
                DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // v is the date-picker icon captured from onClick, so updateLabel takes
                        // its date branch.
                        updateLabel(v.getId());
                    }
                };
                // Calendar.MONTH is zero-based, the same as what DatePickerDialog expects, so the
                // value passes through without any offset.
                new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR), myCalendar
                        .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btnTopTen:
                lnTable.setVisibility(View.GONE);
                // Call API in server
                getHistoryTopTen();
                break;
            case R.id.btnHistoryRace:
                // Returning to race history restores the top-ten button and the table header that
                // the challenge view hid.
                btnTopTen.setVisibility(View.VISIBLE);
                lnTable.setVisibility(View.VISIBLE);
                // Call API in server
                getHistoryRace();
                break;
            default:
                break;
        }
    }

    /**
     * Only the date-picker id updates the field; any other id leaves the text unchanged.
     */
    private void updateLabel(int resId) {
        switch (resId) {
            case R.id.imgdatePicker:
                edtDate.setText(sdf.format(myCalendar.getTime()));
                break;
            default:
                break;
        }
    }

    /**
     * Requests the user's challenge history for the date in the field; when offline it only shows
     * a message and keeps the current list.
     */
    public void getHistoryChallenge() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(Constants.API_NAME_KEY, Constants.API_CHALLENGE_HISTORY);
        // The API name is already in the map, but nothing is sent while the device is offline.
        boolean isOnline = CommonUtils.isNetworkOnline(HistoryActivity.this);
        if (!isOnline) {
            String msg = getString(R.string.MSG_01);
            CommonUtils.showMessage(HistoryActivity.this, msg);
        } else {
            // Reads the phone number from the current user held in DataCenter, so a user must be
            // signed in before this runs.
            params.put(KEY_PARAM_PHONE_NUMBER, DataCenter.getCurrentUserInfo().getPhoneNumber());
            params.put(KEY_PARAM_DATE, edtDate.getText());
            // The signature is computed over the API name, phone and date, and is added only
            // afterwards so it does not sign itself.
            String signature = CommonUtils.createSignature(params);
            params.put(KEY_PARAM_SIGNATURE, signature);
            // call API
            new ProcessHistoryChallengeList().execute(params);
        }
    }

    /**
     * Sends the request off the UI thread and passes the raw response back to the UI thread for
     * parsing.
     */
    private class ProcessHistoryChallengeList extends AsyncTask<Map<String, Object>, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, Object>... params) {
            // Only the first map is used; each execute call passes exactly one.
            return ConnectionManager.sendPost(Constants.URL_API, params[0]);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread, so the parser may touch the list and total views directly.
            parseChallengeHistoryResponse(result);
        }
    }

    /**
     * Decides between an error reply and a success reply, then updates the total label and the
     * list.
     */
    private void parseChallengeHistoryResponse(String response) {
        Document document = CommonUtils.parseXMLfromString(response);
        // The status may come in a "return" element or a "result" element; "result" is read only
        // when "return" is absent.
        String result = CommonUtils.getValueElement(document, "return");
        if (result == null) {
            result = CommonUtils.getValueElement(document, "result");
        }
        // The constant is the receiver, so a reply missing both status elements (null) goes to the
        // error branch.
        if (!Constants.RESULT_OK.equals(result)) {
            String message = CommonUtils.getValueElement(document, "message");
            CommonUtils.showMessage(HistoryActivity.this, message);
            // Clearing the adapter and the total stops rows from a previous kind or date from
            // staying on screen after an error.
            lvHistory.setAdapter(null);
            tvHistoryTotal.setText("");
        } else {
            // The total is taken from the reply's own "total" element, not counted from the parsed
            // rows.
            String totalHistoryChallenge = CommonUtils.getValueElement(document, "total");
            tvHistoryTotal.setText("Total: " + totalHistoryChallenge);
            // The whole response string is passed on and parsed again for the list items.
            doChallengeListSuccess(response);
        }
    }

    private void doChallengeListSuccess(String result) {
        // Builds the row models from the raw XML and keeps them in the field for this kind.
        listHistoryChallenge = CommonUtils.parseHistoryChallengeList(result);
        HistoryChallengeAdapter adapter = new HistoryChallengeAdapter(this, R.layout.item_history_challenge, listHistoryChallenge);
        lvHistory.setAdapter(adapter);
        // The adapter is new and already has its data, so this call only asks the list to redraw.
        adapter.notifyDataSetChanged();
    }

    /**
     * Same flow as getHistoryChallenge, for the race-history API; onCreate calls it for the first
     * screen.
     */
    public void getHistoryRace() {
        Map<String, Object> params = new HashMap<>();
        params.put(Constants.API_NAME_KEY, Constants.API_RACE_HISTORY);
        boolean isOnline = CommonUtils.isNetworkOnline(HistoryActivity.this);
        if (!isOnline) {
            String msg = getString(R.string.MSG_01);
            CommonUtils.showMessage(HistoryActivity.this, msg);
        } else {

            // Add Param
            params.put(KEY_PARAM_PHONE_NUMBER, DataCenter.getCurrentUserInfo().getPhoneNumber());
            params.put(KEY_PARAM_DATE, edtDate.getText());

            // Create Signature
            String signature = CommonUtils.createSignature(params);
            // Added after signing, as in the challenge request.
            params.put(KEY_PARAM_SIGNATURE, signature);
            // call API
            new ProcessHistoryRaceList().execute(params);
        }

    }

    /**
     * Same role as ProcessHistoryChallengeList, routed to the race parser.
     */
    private class ProcessHistoryRaceList extends AsyncTask<Map<String, Object>, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, Object>... paramater) {
            return ConnectionManager.sendPost(Constants.URL_API, paramater[0]);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String resultData) {
            super.onPostExecute(resultData);
            parseRaceHistoryResponse(resultData);
        }

    }

    /**
     * Same status handling as parseChallengeHistoryResponse, but fills the race list.
     */
    private void parseRaceHistoryResponse(String response) {
        // Applies the same return-then-result status lookup as the challenge parser.
        Document document = CommonUtils.parseXMLfromString(response);
        String result = CommonUtils.getValueElement(document, "return");
        if (result == null) {
            result = CommonUtils.getValueElement(document, "result");
        }
        if (!Constants.RESULT_OK.equals(result)) {
            String message = CommonUtils.getValueElement(document, "message");
            CommonUtils.showMessage(HistoryActivity.this, message);
            lvHistory.setAdapter(null);
            tvHistoryTotal.setText("");
        } else {
            String totalHistoryRace = CommonUtils.getValueElement(document, "total");
            tvHistoryTotal.setText("Total: " + totalHistoryRace);
            doRaceListSuccess(response);
        }
    }

    private void doRaceListSuccess(String result) {
        // Race rows use their own parser and item layout, but otherwise follow the challenge path.
        listHistoryRace = CommonUtils.parseHistoryRaceList(result);
        HistoryRaceAdapter raceAdapter = new HistoryRaceAdapter(this, R.layout.item_history_race, listHistoryRace);
        lvHistory.setAdapter(raceAdapter);
        raceAdapter.notifyDataSetChanged();
    }

    /**
     * Top ten is not tied to a user, so only the API name and date are signed and sent, without a
     * phone number.
     */
    public void getHistoryTopTen() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(Constants.API_NAME_KEY, Constants.API_TOP_TEN);
        boolean isOnline = CommonUtils.isNetworkOnline(HistoryActivity.this);
        if (!isOnline) {
            String msg = getString(R.string.MSG_01);
            CommonUtils.showMessage(HistoryActivity.this, msg);
        } else {
            // The signature here covers two entries, the API name and the date.
            params.put(KEY_PARAM_DATE, edtDate.getText());
            String signature = CommonUtils.createSignature(params);
            params.put(KEY_PARAM_SIGNATURE, signature);
            // call API
            new ProcessHistoryTopTenList().execute(params);
        }

    }

    /**
     * Same role as the other tasks, routed to the top-ten parser; if requests overlap, whichever
     * reply arrives last sets the list.
     */
    private class ProcessHistoryTopTenList extends AsyncTask<Map<String, Object>, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, Object>... parameter) {
            return ConnectionManager.sendPost(Constants.URL_API, parameter[0]);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String resultData) {
            super.onPostExecute(resultData);
            parseTopTenResponse(resultData);
        }

    }

    /**
     * Same status handling as parseChallengeHistoryResponse, but fills the top-ten list.
     */
    private void parseTopTenResponse(String response) {
        // Uses the same status and total handling as the other two parsers.
        Document document = CommonUtils.parseXMLfromString(response);
        String result = CommonUtils.getValueElement(document, "return");
        if (result == null) {
            result = CommonUtils.getValueElement(document, "result");
        }
        if (!Constants.RESULT_OK.equals(result)) {
            String message = CommonUtils.getValueElement(document, "message");
            CommonUtils.showMessage(HistoryActivity.this, message);
            lvHistory.setAdapter(null);
            tvHistoryTotal.setText("");
        } else {
            String totalTopTen = CommonUtils.getValueElement(document, "total");
            tvHistoryTotal.setText("Total: " + totalTopTen);
            doTopTenListSuccess(response);
        }
    }

    private void doTopTenListSuccess(String result) {
        // The top-ten rows replace whatever kind the shared list showed before.
        listTopTen = CommonUtils.parseTopTenList(result);
        HistoryTopTenAdapter topTenAdapter = new HistoryTopTenAdapter(this, R.layout.item_history_topten, listTopTen);
        lvHistory.setAdapter(topTenAdapter);
        topTenAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back always opens the home screen and closes this one, whatever screen came before.
        Intent homeIntent = new Intent(this, HomeActivity.class);
        startActivity(homeIntent);
        finish();
    }
}
