/*
 * Sends one HTTPS GET request and returns its status code and UTF-8 body as an HttpResponse. The
 * constructor fixes the base URL and query parameters, and addHeader calls collect request
 * headers. execute then builds the full URL, copies the headers onto a fresh connection, reads the
 * whole body, and closes the stream and connection in a finally block. Headers only take effect if
 * they are added before execute, and each execute opens a new connection.
 */
package app.http;

import app.crash.nativebridge.AppLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {
    private final String url;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    public HttpGetRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap<>();
    }

    /**
     * Joins the entries as key=value pairs separated by &, in the map's iteration order. Only
     * values are URL-encoded; keys go in as given, and a null value leaves just the key and =. For
     * example {q: "a b", x: null} gives "q=a+b&x=". An empty map yields "" so that buildUrl can
     * skip appending.
     */
    private String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder encodedParams = new StringBuilder();
        final String ENCODING = "UTF-8";
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        if (!iter.hasNext()) {
            return "";
        }
        Map.Entry<String, String> param = iter.next();
        encodedParams.append(param.getKey());
        encodedParams.append("=");
        encodedParams.append(param.getValue() != null ? URLEncoder.encode(param.getValue(), ENCODING) : "");
        while (iter.hasNext()) {
            param = iter.next();
            encodedParams.append("&");
            encodedParams.append(param.getKey());
            encodedParams.append("=");
            encodedParams.append(param.getValue() != null ? URLEncoder.encode(param.getValue(), ENCODING) : "");
        }
        return encodedParams.toString();
    }

    private String buildUrl(String baseUrl, Map<String, String> params) throws UnsupportedEncodingException {
        String paramsToAppend = encodeParams(params);
        if (paramsToAppend.isEmpty()) return baseUrl;

        if (baseUrl.contains("?")) {
            return baseUrl + (baseUrl.endsWith("&") ? paramsToAppend : "&" + paramsToAppend);
        }
        return baseUrl + "?" + paramsToAppend;
    }

    /**
     * Reads in 8192-char chunks until end of stream and leaves closing the stream to the finally
     * block in execute.
     */
    private String readStream(InputStream is) throws IOException {
        final String ENCODING = "UTF-8";
        final int BUF_SIZE = 0x2000;
        char[] buf = new char[BUF_SIZE];
        BufferedReader r = new BufferedReader(new InputStreamReader(is, ENCODING));
        StringBuilder result = new StringBuilder();
        while (true) {
            int read = r.read(buf);
            if (read == -1) {
                break;
            }
            result.append(buf, 0, read);
        }
        return result.toString();
    }

    public HttpResponse execute() throws IOException {
        InputStream in = null;
        HttpsURLConnection connection = null;
        try {
            String requestUrl = this.buildUrl(url, params);
            AppLogger.getInstance().i("GET Request URL: " + requestUrl);
            URL urlObj = new URL(requestUrl);
            // The cast requires an https URL; openConnection on a plain http URL returns a
            // connection that is not an HttpsURLConnection, and the cast throws
            // ClassCastException.
            connection = (HttpsURLConnection) urlObj.openConnection();
            // Connecting and each read give up after 10 seconds with an IOException.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");
            for(Map.Entry<String, String> header : this.headers.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            connection.connect();
            int responseCode = connection.getResponseCode();
            in = connection.getInputStream();
            final String responseBody;
            if (in != null) {
                responseBody = readStream(in);
            } else {
                responseBody = null;
            }
            return new HttpResponse(responseCode, responseBody);
        } finally {
            if (in != null) {
                in.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public HttpGetRequest addHeader(String key, String value) {
        this.headers.put(key, value);
        return this;
    }
}
