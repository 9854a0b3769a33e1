package com.zenrozo.Utilities;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends the web service requests of the tasks and returns the server's answer as text.
 */
public class ServiceHandler {

    /**
     * Posts the pairs to url as a UTF-8 form (application/x-www-form-urlencoded) and returns the
     * body of the answer. Every caller passes 2 (POST) as method, and POST is the only request
     * sent. A null value is sent as an empty one.
     * <p>
     * Never returns null: on any failure, including an HTTP error status, it returns "". The tasks
     * close their progress dialog only on a non-null answer, and "" then fails their JSON parsing.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            // Builds "name=value&name=value", each part URL-encoded as UTF-8.
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                String value = pair.getValue() == null ? "" : pair.getValue();
                form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                form.append('=');
                form.append(URLEncoder.encode(value, "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);

            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            // getInputStream throws on a 4xx or 5xx status, which ends up in the catch below.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    answer.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            return new String(answer.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
