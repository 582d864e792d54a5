/*
 * Static helpers for the rest of the app: building a request signature, parsing XML response
 * strings into model lists, showing one alert dialog at a time, checking connectivity and reading
 * a stream into a string. Each parse method first turns the text into a DOM with
 * parseXMLfromString. It then walks the elements named for that response and copies child text
 * into a fresh model per element. The dialog helpers share one AlertDialog through DataCenter, so
 * a new message dismisses the one still showing and then stores itself. Signatures combine the
 * sorted request parameters with Constants.PRIVATE_KEY and hash the result.
 */
package jalvabex.testing.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import jalvabex.testing.R;
import jalvabex.testing.models.ChallengeListModel;
import jalvabex.testing.models.HistoryChallengeListModel;
import jalvabex.testing.models.HistoryRaceListModel;
import jalvabex.testing.models.QuestionListModel;
import jalvabex.testing.models.RaceListModel;
import jalvabex.testing.models.TopListModel;
import jalvabex.testing.models.TopTenListModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CommonUtils {

    /**
     * Returns the first CharacterData child (text, CDATA or comment node) whose content is not
     * blank. For <name>\n  <![CDATA[Bob]]></name> the whitespace text node is skipped and "Bob" is
     * returned. An element with no such child yields "", and a null element yields null, so
     * callers can tell a missing element from an empty one.
     */
    public static String getCharacterDataFromElement(Element _e) {
        if (_e != null) {
            NodeList l_list = _e.getChildNodes();
            for (int l_i = 0; l_i < l_list.getLength(); l_i++) {
                if (l_list.item(l_i) instanceof CharacterData) {
                    CharacterData l_child = (CharacterData) l_list.item(l_i);
                    String l_data = l_child.getData();
                    if (l_data != null && l_data.trim().length() > 0) {
                        // Returns the data untrimmed; the trim above only decides whether the
                        // child counts.
                        return l_child.getData();
                    }
                }
            }
            return "";
        } else {
            return null;
        }
    }

    /**
     * Builds "key=value&" for every parameter in ascending key order, appends
     * Constants.PRIVATE_KEY and returns the MD5 hex of that string. Example: {b=2, a="x y"} gives
     * "a=x+y&b=2&" followed by the key. The receiver must build the same string to match, so key
     * order, encoding and the trailing "&" before the key all matter. Keys are not encoded, and
     * values go through String.valueOf, so a null value signs as "null". If UTF-8 encoding fails,
     * the result stays "".
     */
    public static String createSignature(Map<String, Object> parameters) {
        String l_result = "";
        try {
            StringBuilder strBuidlder = new StringBuilder();
            List<String> l_keys = new ArrayList<String>(parameters.keySet());
            // Sorting makes the signature independent of the map's iteration order.
            Collections.sort(l_keys);

            for (String l_key : l_keys) {
                // Form encoding turns a space into "+" and "&" into "%26", so a value cannot break
                // the key=value& layout.
                String l_value = URLEncoder.encode(String.valueOf(parameters.get(l_key)), "UTF-8");
                strBuidlder.append(l_key);
                strBuidlder.append("=");
                strBuidlder.append(l_value);
                strBuidlder.append("&");
            }
            strBuidlder.append(Constants.PRIVATE_KEY);
            l_result = MD5Hashing(strBuidlder.toString());
        } catch (UnsupportedEncodingException l_exception) {

        }
        return l_result;
    }

    /**
     * Returns the 16-byte MD5 digest as 32 lowercase hex characters, or "" if MD5 is unavailable.
     */
    private static String MD5Hashing(String _pass) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text hashes as whatever
            // bytes that charset produces.
            md.update(_pass.getBytes());

            byte byteData[] = md.digest();

            //convert the byte to hex format
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // Masking with 0xff maps the signed byte into 0..255. For example, byte -5 becomes
                // 251 and prints "fb" rather than "fffffffb".
                String hex = Integer.toHexString(0xff & byteData[i]);
                // Pads single-digit values, so 0x0a prints "a" and becomes "0a", keeping every
                // byte at two characters.
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException l_exception) {
            l_exception.printStackTrace();
        }
        return "";
    }

    public static boolean isNullOrEmpty(final String _in) {
        return _in == null || _in.isEmpty();
    }

    /**
     * Returns the parsed DOM, or null in three cases: the input is null or empty, the parser
     * cannot be built, or the text is not well-formed XML. Errors are swallowed, so callers must
     * check for null.
     */
    public static Document parseXMLfromString(String _in) {
        Document l_result = null;
        if (!isNullOrEmpty(_in)) {
            DocumentBuilderFactory l_dbFactory = DocumentBuilderFactory.newInstance();
            l_dbFactory.setNamespaceAware(true);
            try {
                // refuse DOCTYPE declarations so no external entities are resolved
                l_dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException l_exception) {
                // feature not supported by this parser
            }
            DocumentBuilder l_dBuilder = null;
            try {
                l_dBuilder = l_dbFactory.newDocumentBuilder();
                InputSource is = new InputSource();
                // The input is already a Java string, so an encoding declaration in the XML prolog
                // does not change how it is decoded.
                is.setCharacterStream(new StringReader(_in));
                l_result = l_dBuilder.parse(is);
            } catch (ParserConfigurationException | SAXException | IOException l_exception) {
            }
        }
        return l_result;
    }

    /**
     * Shows the message with the default title and an OK button; with a null listener the button
     * just closes the dialog.
     */
    public static void showMessage(final Context mContext, String _in) {
        showMessage(mContext, _in, null);
    }

    /**
     * Only one dialog is kept in DataCenter. A previous dialog still showing is dismissed before
     * the new one is created, shown and stored, so repeated messages replace each other rather
     * than stacking. The listener runs when OK is pressed.
     */
    public static void showMessage(final Context mContext, String _in, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(mContext);
        dlgAlert.setMessage(_in);
        dlgAlert.setTitle(R.string.message_title);
        dlgAlert.setPositiveButton(R.string.btn_ok, listener);
        dlgAlert.setCancelable(true);
        AlertDialog dlg = DataCenter.getDialog();
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
        dlg = dlgAlert.create();
        dlg.show();
        // Storing it lets the next call find and dismiss this dialog.
        DataCenter.setDialog(dlg);
    }


    /**
     * Same replacement behaviour as the three-argument form, but btTitle becomes the dialog title;
     * the button text is still R.string.btn_ok.
     */
    public static void showMessage(final Context mContext, String _in, String btTitle, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(mContext);
        dlgAlert.setMessage(_in);
        dlgAlert.setTitle(btTitle);
        dlgAlert.setPositiveButton(R.string.btn_ok, listener);
        dlgAlert.setCancelable(true);
        AlertDialog dlg = DataCenter.getDialog();
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
        dlg = dlgAlert.create();
        dlg.show();
        DataCenter.setDialog(dlg);
    }


    /**
     * Returns the character data of the first element with this tag anywhere in the document. A
     * null document, or an element with no non-blank text, gives "". When no element has the tag,
     * item(0) is null and the result is null.
     */
    public static String getValueElement(Document _in, String tag) {
        String result = "";
        if(_in == null){
            return result;
        }
        Element l_returnElemnt = (Element) _in.getElementsByTagName(tag).item(0);
        return getCharacterDataFromElement(l_returnElemnt);
    }

    /**
     * True only when the mobile or the Wi-Fi network reports CONNECTED. Mobile is checked first,
     * and Wi-Fi only if mobile is not connected. Other network types are not consulted, and any
     * exception, such as a missing connectivity service, yields false.
     */
    public static boolean isNetworkOnline(Context _in) {
        boolean l_status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    _in.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                l_status = true;
            } else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    l_status = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l_status;
    }

    /**
     * Reads the whole stream line by line and joins the lines with no separator, so "a\nb" becomes
     * "ab". Bytes are decoded with the platform default charset. The reader, and with it the
     * stream, is closed even when reading throws, and the IOException still reaches the caller.
     */
    public static String streamToString(InputStream in) throws IOException {
        StringBuilder out = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        try {
            String line = reader.readLine();
            while (line != null) {
                out.append(line);
                line = reader.readLine();
            }
        } finally {
            reader.close();
        }
        return out.toString();
    }

    /**
     * Turns each <testing-check> element into a RaceListModel, in document order. The input must
     * parse, and every element needs id, name, description and score children, with id and score
     * holding integer text. Otherwise a null document, a missing child (item(0) null) or
     * non-numeric text throws. Children are matched at any depth, and the first match wins.
     */
    public static List<RaceListModel> parseRaceList(String _in) {
        Document doc = parseXMLfromString(_in);
        // getElementsByTagName returns only elements, so the ELEMENT_NODE check below holds for
        // each item.
        NodeList nList = doc.getElementsByTagName("testing-check");
        List<RaceListModel> l_raceList = new ArrayList<RaceListModel>();
        for (int temp = 0; temp < nList.getLength(); temp++) {
            RaceListModel l_raceModel = new RaceListModel();
            Node nNode = nList.item(temp);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;
                int l_id = Integer.parseInt(eElement.getElementsByTagName("id").item(0).getTextContent());
                String l_name = eElement.getElementsByTagName("name").item(0).getTextContent();
                String l_description = eElement.getElementsByTagName("description").item(0).getTextContent();
                int l_score = Integer.parseInt(eElement.getElementsByTagName("score").item(0).getTextContent());

                l_raceModel.setId(l_id);
                l_raceModel.setRaceName(l_name);
                l_raceModel.setScore(l_score);
                l_raceModel.setRaceDescription(l_description);

            }
            // Added after the if, so the list has exactly one model per matched element.
            l_raceList.add(l_raceModel);
        }

        return l_raceList;
    }

    /**
     * Same pattern for <challenge-list> elements: integer id plus name and phone text are copied
     * into a ChallengeListModel. A missing child or a non-integer id throws.
     */
    public static List<ChallengeListModel> parseChallengeList(String _in) {
        Document doc = parseXMLfromString(_in);
        NodeList nList = doc.getElementsByTagName("challenge-list");
        List<ChallengeListModel> l_challengeList = new ArrayList<ChallengeListModel>();
        for (int temp = 0; temp < nList.getLength(); temp++) {
            ChallengeListModel l_challengeModel = new ChallengeListModel();
            Node nNode = nList.item(temp);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;
                int l_id = Integer.parseInt(eElement.getElementsByTagName("id").item(0).getTextContent());
                String l_name = eElement.getElementsByTagName("name").item(0).getTextContent();
                String l_phone = eElement.getElementsByTagName("phone").item(0).getTextContent();

                l_challengeModel.setId(l_id);
                l_challengeModel.setChallengeName(l_name);
                l_challengeModel.setChallengePhone(l_phone);
            }
            l_challengeList.add(l_challengeModel);
        }

        return l_challengeList;
    }

    /**
     * Reads <challenge-history> elements. Only result is parsed as an integer; name, phone and
     * type stay as text.
     */
    public static List<HistoryChallengeListModel> parseHistoryChallengeList(String _in) {
        Document doc = parseXMLfromString(_in);
        NodeList nList = doc.getElementsByTagName("challenge-history");
        List<HistoryChallengeListModel> l_challengeList = new ArrayList<HistoryChallengeListModel>();
        for (int temp = 0; temp < nList.getLength(); temp++) {
            HistoryChallengeListModel l_challengeModel = new HistoryChallengeListModel();
            Node nNode = nList.item(temp);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;
                String l_name = eElement.getElementsByTagName("name").item(0).getTextContent();
                String l_phone = eElement.getElementsByTagName("phone").item(0).getTextContent();
                String l_type = eElement.getElementsByTagName("type").item(0).getTextContent();
                int l_result = Integer.parseInt(eElement.getElementsByTagName("result").item(0).getTextContent());

                l_challengeModel.setPhone(l_phone);
                l_challengeModel.setName(l_name);
                l_challengeModel.setType(l_type);
                l_challengeModel.setResult(l_result);
            }
            l_challengeList.add(l_challengeModel);
        }

        return l_challengeList;
    }

    /**
     * Reads <result-list> elements. The position child goes into setOrder, and score is kept as
     * text, so no number parsing can fail here.
     */
    public static List<HistoryRaceListModel> parseHistoryRaceList(String _in) {
        Document doc = parseXMLfromString(_in);
        NodeList nList = doc.getElementsByTagName("result-list");
        List<HistoryRaceListModel> l_challengeList = new ArrayList<HistoryRaceListModel>();
        for (int temp = 0; temp < nList.getLength(); temp++) {
            HistoryRaceListModel l_challengeModel = new HistoryRaceListModel();
            Node nNode = nList.item(temp);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;
                // The name tag feeds the model's type field.
                String l_type = eElement.getElementsByTagName("name").item(0).getTextContent();
                String l_score = eElement.getElementsByTagName("score").item(0).getTextContent();
                String l_order = eElement.getElementsByTagName("position").item(0).getTextContent();

                l_challengeModel.setType(l_type);
                l_challengeModel.setScore(l_score);
                l_challengeModel.setOrder(l_order);
            }
            l_challengeList.add(l_challengeModel);
        }

        return l_challengeList;
    }

    /**
     * Unlike the other parsers, this one reads attributes. Each <topten-list> becomes a
     * TopTenListModel named by its name attribute. It holds one TopListModel per nested <top>
     * element, taking position and score from attributes and the name from the element's text.
     * getAttribute returns "" for a missing attribute, so nothing here parses numbers or throws on
     * absent data, though the input must still parse.
     */
    public static List<TopTenListModel> parseTopTenList(String _in) {
        Document doc = parseXMLfromString(_in);

        NodeList nodeTopTens = doc.getElementsByTagName("topten-list");
        List<TopTenListModel> l_toptenList = new ArrayList<TopTenListModel>();

        for (int i = 0; i < nodeTopTens.getLength(); i++) {
            Node nNodeTopTen = nodeTopTens.item(i);
            if (nNodeTopTen.getNodeType() == Node.ELEMENT_NODE) {
                Element eElementTopTen = (Element) nNodeTopTen;
                String name = eElementTopTen.getAttribute("name");
                TopTenListModel topTenListModel = new TopTenListModel(name);

                // Searches all descendants of this list, so a <top> nested deeper still counts for
                // this list.
                NodeList nodeTops = eElementTopTen.getElementsByTagName("top");
                for (int j = 0; j < nodeTops.getLength(); j++) {
                    Node nNodeTop = nodeTops.item(j);
                    if (nNodeTop.getNodeType() == Node.ELEMENT_NODE) {
                        Element eElementTop = (Element) nNodeTop;
                        String position = eElementTop.getAttribute("position");
                        String score = eElementTop.getAttribute("score");
                        // getTextContent joins all descendant text, whitespace included, without
                        // trimming.
                        String topName = eElementTop.getTextContent();

                        TopListModel topListModel = new TopListModel();
                        topListModel.setPosition(position);
                        topListModel.setScore(score);
                        topListModel.setName(topName);
                        topTenListModel.listTop.add(topListModel);
                    }
                }
                l_toptenList.add(topTenListModel);
            }
        }

        return l_toptenList;
    }

    /**
     * Turns each <question-list> element into a QuestionListModel with integer id and type and
     * four option strings. id, type, question and option1 to option4 must all be present, and id
     * and type must be integer text, or the call throws.
     */
    public static List<QuestionListModel> parseQuestionList(String _in) {
        Document doc = parseXMLfromString(_in);
        NodeList nList = doc.getElementsByTagName("question-list");
        List<QuestionListModel> l_questionList = new ArrayList<QuestionListModel>();
        for (int temp = 0; temp < nList.getLength(); temp++) {
            QuestionListModel l_questionModel = new QuestionListModel();
            Node nNode = nList.item(temp);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;
                int l_id = Integer.parseInt(eElement.getElementsByTagName("id").item(0).getTextContent());
                int l_type = Integer.parseInt(eElement.getElementsByTagName("type").item(0).getTextContent());
                String l_question = eElement.getElementsByTagName("question").item(0).getTextContent();
                String l_opt1 = eElement.getElementsByTagName("option1").item(0).getTextContent();
                String l_opt2 = eElement.getElementsByTagName("option2").item(0).getTextContent();
                String l_opt3 = eElement.getElementsByTagName("option3").item(0).getTextContent();
                String l_opt4 = eElement.getElementsByTagName("option4").item(0).getTextContent();

                l_questionModel.setId(l_id);
                l_questionModel.setType(l_type);
                l_questionModel.setQuestion(l_question);
                l_questionModel.setOpt1(l_opt1);
                l_questionModel.setOpt2(l_opt2);
                l_questionModel.setOpt3(l_opt3);
                l_questionModel.setOpt4(l_opt4);
            }
            l_questionList.add(l_questionModel);
        }

        return l_questionList;
    }
}
