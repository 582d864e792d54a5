/*
 * Runs one timed quiz round: it fetches a question list from the server, shows one question at a
 * time with four radio options, and posts the chosen answers with the time left on a three-minute
 * countdown. The id and raceFlag from the launching Intent pick the question and answer API names.
 * Next records the current choice in stringAnswer and advances position until the last question,
 * where Finish replaces Next. Finish joins the stored answers into totalAnswer, reads the clock
 * into time, and after confirmation sendAnswer posts both. The countdown and both network tasks
 * write to this activity's views on the main thread.
 */
package jalvabex.testing;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import jalvabex.testing.common.CommonUtils;
import jalvabex.testing.common.ConnectionManager;
import jalvabex.testing.common.Constants;
import jalvabex.testing.common.DataCenter;
import jalvabex.testing.models.QuestionListModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Document;

public class PlayActivity extends Activity implements View.OnClickListener {
	private TextView tvQuestion, tvTime;
	private RadioGroup radioGroup;
	private Button btnPrevious, btnNext, btnFinish;
	private long backPressedTime = 0;
	/**
	 * Index into listQuestion of the question on screen; it is also the slot in stringAnswer where
	 * that question's choice is stored.
	 */
	public int position = 0;
	public List<QuestionListModel> listQuestion;
	private LinearLayout lnNext;
	public int id;
	/**
	 * Holds one "questionId:choice" entry per question index, filled as the user leaves each
	 * question.
	 */
	String[] stringAnswer = new String[20];
	/**
	 * Answers joined with "|" by the Finish handler; sendAnswer posts this value.
	 */
	String totalAnswer = "";
	/**
	 * Countdown text captured on Finish and posted with the answers.
	 */
	String time = "";
	private final String KEY_PARAM_TESTING_TIME = "time";
	private final String KEY_PARAM_TESTING_ANSWER = "answer";
	private final String KEY_PARAM_PHONE_NUMBER = "phoneNumber";
	private final String KEY_PARAM_ID = "testingId";
	private final String KEY_PARAM_SIGNATURE = "signature";
	boolean raceFlag;// race or challenge
	private CounterClass timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_play);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvQuestion = (TextView) findViewById(R.id.tvQuestion);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		btnNext = (Button) findViewById(R.id.btnPlayNext);
		btnFinish = (Button) findViewById(R.id.btnFinish);
		lnNext = (LinearLayout) findViewById(R.id.lnNext);
		btnNext.setOnClickListener(this);
		btnFinish.setOnClickListener(this);

		// The launcher must supply a "MyPackage" bundle; without "id" the request carries -1.
		Bundle bundle = getIntent().getBundleExtra("MyPackage");
		id = bundle.getInt("id", -1);
		raceFlag = bundle.getBoolean("raceFlag");

		tvTime.setText("00:03:00");
		// Counts down 180000 ms (three minutes) with a tick every 1000 ms, matching the "00:03:00"
		// shown before the first tick.
		timer = new CounterClass(180000,1000);
		AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
		timer.start();
		builder.setTitle("Start the race!");
		builder.setMessage("Are you ready to race?");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				timer.start();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		
		// Starts the fetch at once; the dialog above does not block it, and Next and Finish do
		// nothing until the list arrives.
		getQuestionList();
	}

	@Override
	public void onClick(View v) {
		// Next and Finish have no question to record until the list has loaded.
		if (listQuestion == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.btnPlayNext:
			// Advances only while a later question exists; on the last question Next records
			// nothing and Finish must be used.
			if (position< listQuestion.size()-1){
				final QuestionListModel rowItem = listQuestion.get(position);
				String answer = "";
				switch (radioGroup.getCheckedRadioButtonId()) {
				case R.id.radioA:
					answer = rowItem.getId() + ":A";
					stringAnswer[position]=answer;
					break;
				case R.id.radioB:
					answer = rowItem.getId() + ":B";
					stringAnswer[position]=answer;
					break;
				case R.id.radioC:
					answer = rowItem.getId() + ":C";
					stringAnswer[position]=answer;
					break;
				case R.id.radioD:
					answer = rowItem.getId() + ":D";
					stringAnswer[position]=answer;
					break;
				// no option selected
				case -1:
					answer = rowItem.getId() + ":0";
					stringAnswer[position]=answer;
					break;
				}
				// Clears the selection so the next question starts with no option checked.
				radioGroup.clearCheck();
				position++;
				displayContent(listQuestion, position);
			}
			// Once position reaches the last index, Next is hidden and Finish shown; for a
			// three-question list this happens after the second Next press (position 0 to 1 to 2).
			if (position == listQuestion.size()-1){
				lnNext.setVisibility(View.GONE);
				btnFinish.setVisibility(View.VISIBLE);
			}
			if (position == listQuestion.size()){
				for (int i = 0; i< listQuestion.size();i++){
					totalAnswer = stringAnswer[i]+"|";
					totalAnswer = totalAnswer.substring(0,totalAnswer.length()-1);
					Log.d("1", totalAnswer);
					Log.d("2", tvTime.getText().toString());
				}	
			}
			
			break;

		case R.id.btnFinish:
			// Records the choice for the question on screen, which is the last one unless the
			// timer ran out earlier, using the same "id:letter" format as Next.
			final QuestionListModel rowItem = listQuestion.get(position);
			String answer = "";
			switch (radioGroup.getCheckedRadioButtonId()) {
			case R.id.radioA:
				answer = rowItem.getId() + ":A";
				stringAnswer[position]=answer;
				break;
			case R.id.radioB:
				answer = rowItem.getId() + ":B";
				stringAnswer[position]=answer;
				break;
			case R.id.radioC:
				answer = rowItem.getId() + ":C";
				stringAnswer[position]=answer;
				break;
			case R.id.radioD:
				answer = rowItem.getId() + ":D";
				stringAnswer[position]=answer;
				break;
			case -1:
				answer = rowItem.getId() + ":0";
				stringAnswer[position]=answer;
				break;
			}
			totalAnswer = "";
			// Joins every recorded answer up to position with "|", e.g. question ids 7 and 9
			// answered A and none give "7:A|9:0|".
			for (int i=0; i<=position;i++){
				if (!stringAnswer[i].equals(null)){
				totalAnswer=totalAnswer+stringAnswer[i]+"|";
				}
			}
			// Drops the trailing "|", giving "7:A|9:0" in the example.
			totalAnswer=totalAnswer.substring(0,totalAnswer.length()-1);
			time = tvTime.getText().toString();
			// After the countdown ends the clock shows "Time's Up", which is sent as zero time
			// left.
			if (time.equals("Time's Up")){
				time = "00:00:00";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
			builder.setTitle("Finish the race!");
			builder.setMessage("Are you sure to finish the race?");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Sends only on confirmation; "No" leaves the user on the current question
					// with the answers already recorded.
					sendAnswer();
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			break;

		}
	}
	/**
	 * Posts the joined answers and remaining time to the race or challenge answer API, chosen by
	 * raceFlag. Offline, it shows MSG_01 and sends nothing.
	 */
	public void sendAnswer(){
		Map<String, Object> params = new HashMap<String, Object>();
		if (raceFlag){
			params.put(Constants.API_NAME_KEY, Constants.API_TESTING_ANSWER);
		} else {
			params.put(Constants.API_NAME_KEY, Constants.API_TESTING_CHALLENGE_ANSWER);
		}

		boolean isOnline = CommonUtils.isNetworkOnline(this);
		if (!isOnline) {
			String msg = this.getString(R.string.MSG_01);
			CommonUtils.showMessage(this, msg);
		} else {
			params.put(KEY_PARAM_PHONE_NUMBER, DataCenter.getCurrentUserInfo().getPhoneNumber());
			params.put(KEY_PARAM_ID, id);
			params.put(KEY_PARAM_TESTING_ANSWER, totalAnswer);
			params.put(KEY_PARAM_TESTING_TIME, time);
			// The signature is computed over every other parameter before it is added, so it does
			// not cover itself; keep new parameters above this line.
			String signature = CommonUtils.createSignature(params);
			params.put(KEY_PARAM_SIGNATURE, signature);
			ProcessSendAnswer upload = new ProcessSendAnswer();
			upload.execute(params);
		}
	}
	/**
	 * Sends the answer request off the main thread and hands the raw response to
	 * parseAnswerResponse on the main thread.
	 */
	private class ProcessSendAnswer extends AsyncTask<Map<String, Object>, Integer, String> {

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
			parseAnswerResponse(result);
		}
	}
	private void parseAnswerResponse(String responseData) {
		Document doc = CommonUtils.parseXMLfromString(responseData);
		// The status is read from a "return" element, or from "result" when that is absent.
		String resultCode = CommonUtils.getValueElement(doc, "return");
		if (resultCode == null) {
			resultCode = CommonUtils.getValueElement(doc, "result");
		}
		if (!Constants.RESULT_OK.equals(resultCode)) {
			String resultMsg = CommonUtils.getValueElement(doc, "result");
			// On failure the "result" element's text is shown as the message and the user stays on
			// this screen.
			CommonUtils.showMessage(this, resultMsg);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
			builder.setTitle("Congratulation!");
			builder.setMessage(Constants.RESULT_ANSWER_OK);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Dialog dlg = (Dialog) dialog;
					Context context = dlg.getContext();
					Intent intent = new Intent(context, HomeActivity.class);
					// On success OK goes to the home screen and finishes this activity.
					startActivity(intent);
					finish();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	/**
	 * Requests the question list for this id from the race or challenge list API, signed the same
	 * way as sendAnswer; offline, it shows MSG_01.
	 */
	public void getQuestionList() {
		Map<String, Object> params = new HashMap<String, Object>();
		if (raceFlag){
			params.put(Constants.API_NAME_KEY, Constants.API_QUESTION_LIST);
		} else {
			params.put(Constants.API_NAME_KEY, Constants.API_CHALLENGE_QUESTION_LIST);
		}

		boolean isOnline = CommonUtils.isNetworkOnline(this);
		if (!isOnline) {
			String msg = this.getString(R.string.MSG_01);
			CommonUtils.showMessage(this, msg);
		} else {
			params.put(KEY_PARAM_PHONE_NUMBER, DataCenter.getCurrentUserInfo().getPhoneNumber());
			params.put(KEY_PARAM_ID, id);

			String signature = CommonUtils.createSignature(params);
			params.put(KEY_PARAM_SIGNATURE, signature);
			ProcessQuestionList upload = new ProcessQuestionList();
			upload.execute(params);
		}
	}

	private class ProcessQuestionList extends AsyncTask<Map<String, Object>, Integer, String> {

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
			parseQuestionListResponse(result);
		}
	}

	/**
	 * Uses the same status rules as parseAnswerResponse; only RESULT_OK leads to the question list
	 * being parsed from the full response.
	 */
	private void parseQuestionListResponse(String responseData) {
		Document doc = CommonUtils.parseXMLfromString(responseData);
		String resultCode = CommonUtils.getValueElement(doc, "return");
		if (resultCode==null){
			resultCode = CommonUtils.getValueElement(doc, "result");
		}
		if (!Constants.RESULT_OK.equals(resultCode)) {
			String resultMsg = CommonUtils.getValueElement(doc, "result");
			CommonUtils.showMessage(this, resultMsg);
		} else {
			doQuestionListSuccess(responseData);
		}
	}

	public void doQuestionListSuccess(String responseData) {
		// A null parse result leaves listQuestion null, which keeps Next and Finish inert.
		listQuestion = CommonUtils.parseQuestionList(responseData);
		if (listQuestion!=null){
			displayContent(listQuestion,0);	
		}
	}
	/**
	 * Shows the question at position and puts its four options on the first four children of
	 * radioGroup, which must be RadioButtons for the casts to succeed.
	 */
	public void displayContent(List<QuestionListModel> listQuestion,int position){
		final QuestionListModel rowItem = listQuestion.get(position);
		tvQuestion.setText(rowItem.getQuestion());
		((RadioButton)radioGroup.getChildAt(0)).setText(rowItem.getOpt1());
		((RadioButton)radioGroup.getChildAt(1)).setText(rowItem.getOpt2());
		((RadioButton)radioGroup.getChildAt(2)).setText(rowItem.getOpt3());
		((RadioButton)radioGroup.getChildAt(3)).setText(rowItem.getOpt4());
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks so onTick and onFinish do not update views after the activity is gone.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		long t = System.currentTimeMillis();
		// A back press more than 2000 ms after the previous one only records its time and shows a
		// hint; a second press within 2000 ms leaves for the home screen.
		if (t - this.backPressedTime > 2000) {
			this.backPressedTime = t;
			Toast.makeText(PlayActivity.this, "Press back again to finish the race", Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
			Intent intent = new Intent(PlayActivity.this, HomeActivity.class);
			startActivity(intent);
			finish();
		}

	}
	/**
	 * Inner countdown that writes the remaining time to tvTime each second and, at zero, forces
	 * the Finish button into view.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) @SuppressLint("NewApi") public class CounterClass extends CountDownTimer {

		public CounterClass(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);

		}

		@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override

		public void onTick(long millisUntilFinished) {

			// Formats as hh:mm:ss by taking off the whole hours and minutes already counted, e.g.
			// 125000 ms gives 0 h, 2 - 0 = 2 min, 125 - 120 = 5 s, "00:02:05".
			String hms = String.format("%02d:%02d:%02d", 

			TimeUnit.MILLISECONDS.toHours(millisUntilFinished), 

			TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -  

			TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),                                                                                 

			TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - 
			TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
			System.out.println(hms);


			tvTime.setText(hms);

		}

		@Override

		public void onFinish() {

			tvTime.setText("Time's Up");
			// Time running out does not submit by itself; it only swaps Next for Finish so the
			// user can send what is recorded.
			lnNext.setVisibility(View.GONE);
			btnFinish.setVisibility(View.VISIBLE);

		}

	}

}
