/*
 * Shared constants: the preference file and keys for the cached login, keys and codes of server
 * responses, user-facing message texts, and the API endpoint. It also holds the action names sent
 * under API_NAME_KEY and the key mixed into request signatures.
 */
package jalvabex.testing.common;

public class Constants {
    /**
     * DataCenter.initial opens preferences under this name. KEY_USER_NAME and KEY_PHONE_NUMBER are
     * the keys saveCacheLogin writes and getCacheLogin reads.
     */
    public static final String SHARED_PREF_FILE_NAME = "cacheLogin";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_PHONE_NUMBER = "phoneNumber";
    /**
     * Default that getCacheLogin returns for a key that was never saved.
     */
    public static final String EMPTY_STRING = "";
    public static final int ACTIVE_ONLY = 0;
    public static final int ALL_CLASS = 1;
    public static final String KEY_PARAM_SIGNATURE = "signature";
    public static final String RESPONSE_RESULT = "result";
    public static final String RESPONSE_MESSAGE = "message";
    public static final String RESPONSE_RETURN = "return";
    public static final String MESSAGE_KEY = "message";
    public static final String NOTIFICATION_TITLE_MESSAGE = "message";
    public static final String SCORE_MESSAGE = "You have not enough point to attend this race, challenge your friend to get more point and back here later!";

    public static final String RESPONSE_INVITE_OK = " Successfully challenge your friend!";
    /**
     * Fields declared without final can be reassigned at run time, and every reader then sees the
     * new value.
     */
    public static String RESULT_ANSWER_OK = "Congratulation you finish this race! You can see your score in History by clicking to star button!";

    public static String SHARE_INTENT = "Share game to your friend!";
    public static String EXTRA_TEXT_TO_SHARE = "https://play.google.com/store/apps/details?id=jalvabex.testing";

    public static String URL_API = "http://api.example/api.php";
    public static String API_NAME_KEY = "a";
    public static String API_LOGIN = "login";
    /**
     * API_SAVE_PROFILE and API_CUSTOMER_PROFILE hold the same action name.
     */
    public static String API_SAVE_PROFILE = "testingCustomerProfile";
    public static String API_RACE_LIST = "testingRaceList";
    public static String API_SAVE_GCM_ID = "saveGcmId";
    public static String API_CHALLENGE_LIST = "testingChallengeList";
    public static String API_QUESTION_LIST = "testingQuestionList";
    public static String API_CHALLENGE_QUESTION_LIST = "testingChallengeQuestionList";
    public static String API_TESTING_CHALLENGE_ANSWER = "testingChallengeAnswer";
    public static String API_CUSTOMER_PROFILE = "testingCustomerProfile";
    public static String API_RACE_HISTORY = "testingHistory";
    public static String API_TOP_TEN = "testingTopTen";
    public static String API_INVITE_CHALLENGE = "testingInviteChallenge";
    public static String API_CHALLENGE_HISTORY = "testingChallengeHistory";
    public static String API_CHECK_UPDATE = "checkUpdate";
    public static String API_TESTING_ANSWER = "testingAnswer";

    public static String RESULT_OK = "OK";
    public static String RESULT_NG = "NG";

    /**
     * createSignature appends this after the sorted parameters before hashing, so it must match
     * the value the server uses.
     */
    public static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";
    public static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";

}
