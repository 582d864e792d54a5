/*
 * Sends a map as a UTF-8 form POST and returns the reply body as a string. On any IOException it
 * prints the trace and returns Constants.EMPTY_STRING, and the finally block disconnects the
 * connection on every path.
 */
package jalvabex.testing.common;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a map as a UTF-8 form to the game server and hands back the reply body.
 */
public class ConnectionManager {

    public static String sendPost(String _url, Map<String, Object> _params) {
        HttpURLConnection l_connection = null;
        try {
            StringBuilder l_body = new StringBuilder();
            for (Map.Entry<String, Object> l_entry : _params.entrySet()) {
                // The separator goes only between pairs, so a map holding a=1 and b=2 becomes
                // "a=1&b=2", in the map's own iteration order.
                if (l_body.length() > 0) {
                    l_body.append("&");
                }
                l_body.append(URLEncoder.encode(l_entry.getKey(), "UTF-8"));
                l_body.append("=");
                // String.valueOf turns a null value into the text "null" instead of failing.
                l_body.append(URLEncoder.encode(String.valueOf(l_entry.getValue()), "UTF-8"));
            }
            byte[] l_data = l_body.toString().getBytes("UTF-8");

            l_connection = (HttpURLConnection) new URL(_url).openConnection();
            l_connection.setRequestMethod("POST");
            l_connection.setDoOutput(true);
            l_connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The fixed length is the UTF-8 byte count, not the character count, because a
            // non-ASCII character takes several bytes.
            l_connection.setFixedLengthStreamingMode(l_data.length);
            OutputStream l_out = l_connection.getOutputStream();
            l_out.write(l_data);
            l_out.close();
            return CommonUtils.streamToString(l_connection.getInputStream());
        } catch (IOException l_exception) {
            l_exception.printStackTrace();
            return Constants.EMPTY_STRING;
        } finally {
            if (l_connection != null) {
                l_connection.disconnect();
            }
        }
    }
}
