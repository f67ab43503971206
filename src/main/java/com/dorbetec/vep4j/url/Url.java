/*
 * Builds one HTTP POST request to a stored address and sends it. Parameters, headers, cookies and
 * files are gathered into maps through chainable add and del methods. send() then turns them into
 * request headers, a cookie store and a UTF-8 multipart form body, executes the request and parses
 * the reply as a JSON object. Each send() creates and closes its own client, so the only state
 * kept between calls is in this object's fields. A null result means the body was absent or an IO
 * error occurred.
 */
package com.dorbetec.vep4j.url;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

public class Url {
    private String url;
    /**
     * Form fields sent as text parts of the multipart body; adding again under an existing key
     * replaces the earlier value.
     */
    private Map<String, String> parameterMap;
    private Map<String, String> headerMap;
    /**
     * Cookie names mapped to values; send() gives each cookie the request host as its domain and
     * '/' as its path.
     */
    private Map<String, String> cookieMap;
    private String payload;
    /**
     * Files sent as binary parts under the given field names.
     */
    private Map<String, File> fileMap;

    public Url(String url) {
        this.url = url;
        this.parameterMap = new HashMap<>();
        this.headerMap = new HashMap<>();
        this.cookieMap = new HashMap<>();
        this.fileMap = new HashMap<>();
    }

    public Url addParameter(String key, String value) {
        // A null value is ignored rather than stored, so any existing entry under this key stays
        // as it was.
        if (value == null) return this;

        parameterMap.put(key, value);
        return this;
    }
    public Url delParameter(String key) {
        parameterMap.remove(key);
        return this;
    }


    public Url addHeader(String key, String value) {
        if (value == null) return this;

        headerMap.put(key, value);
        return this;
    }
    public Url delHeader(String key) {
        headerMap.remove(key);
        return this;
    }


    public Url addCookie(String key, String value) {
        if (value == null) return this;

        cookieMap.put(key, value);
        return this;
    }
    public Url delCookie(String key) {
        cookieMap.remove(key);
        return this;
    }


    public Url addPayload(String value) {
        this.payload = value;
        return this;
    }
    public Url delPayload() {

        this.payload = null;
        return this;
    }


    public Url addFile(String key, File file) {
        fileMap.put(key, file);
        return this;
    }
    public Url delFile(String key) {
        fileMap.remove(key);
        return this;
    }



    private String encode(String str) {
        try {
            return URLEncoder.encode(str, StandardCharsets.UTF_8.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public JSONObject send() {
        JSONObject jsonObject = null;

        // A fresh client for every call; the try-with-resources block below closes it.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost post = createHttpPost();
        applyHeaders(post);
        applyCookies(httpClient, url.replaceAll("http(s)?://|www\\.|/.*", ""));

        // Create UTF-8 multiPart Request
        applyMultiParts(post);


        String response = null;
        // IO failures are printed and swallowed, so the caller only sees a null result. The client
        // is closed with the response, which releases its connections.
        try (httpClient; CloseableHttpResponse httpResponse = httpClient.execute(post)) {
            // When the response has no body, jsonObject stays null and null is returned.
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null) {
                try (InputStream is = entity.getContent()) {

                    // Read the response body, which the site sends in UTF-8.
                    BufferedReader in = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));

                    StringBuilder responseBuilder = new StringBuilder();
                    String inputLine;
                    // readLine drops the line breaks, so a multi-line body is joined into one
                    // string; JSON parsing is not affected, because whitespace between tokens
                    // carries no meaning.
                    while ((inputLine = in.readLine()) != null) {
                        responseBuilder.append(inputLine);
                    }
                    response = responseBuilder.toString();

                    System.out.println("<-- response: '" + response + "'");

                    // A body that is not a JSON object makes this constructor throw JSONException,
                    // which the IOException handlers here do not catch.
                    jsonObject = new JSONObject(response);

                    in.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    private HttpPost createHttpPost() {
        return new HttpPost(url);
    }

    /**
     * setHeader replaces any header of the same name, so each map entry produces exactly one
     * header on the request.
     */
    private void applyHeaders(HttpPost post) {
        Set<Map.Entry<String, String>> entrySet = headerMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            String value = entry.getValue();
            post.setHeader(key, value);
        }
    }

    /**
     * A new store holding only this object's cookies replaces the client's store. The leading dot
     * on the domain lets a cookie also match subdomains of the host.
     */
    private void applyCookies(DefaultHttpClient httpClient, String domain) {
        BasicCookieStore cookieStore = new BasicCookieStore();
        Set<Map.Entry<String, String>> entrySet = cookieMap.entrySet();

        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            String value = entry.getValue();
            BasicClientCookie cookie = new BasicClientCookie(key, value);
            cookie.setDomain("." + domain);
            cookie.setPath("/");
            cookieStore.addCookie(cookie);
        }
        httpClient.setCookieStore(cookieStore);
    }

    private void applyMultiParts(HttpPost post) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // Browser-compatible mode writes only the Content-Disposition header for each part and
        // leaves out per-part content-type headers.
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        builder.setCharset(StandardCharsets.UTF_8);

        // Text parts are declared as UTF-8 so that non-ASCII values are sent as UTF-8 bytes.
        ContentType contentType = ContentType.create("form-data", StandardCharsets.UTF_8);

        for (Map.Entry<String, String> entry : parameterMap.entrySet()) {

            String key = entry.getKey();
            String value = entry.getValue();
            builder.addTextBody(key, value, contentType);
        }

        for (Map.Entry<String, File> entry : fileMap.entrySet()) {
            String key = entry.getKey();
            File value = entry.getValue();

            // Every file is sent as application/octet-stream whatever its real type; FileBody
            // takes the part's file name from the File.
            builder.addPart(key, new FileBody(value, ContentType.DEFAULT_BINARY));
        }

        // The entity is built even when both maps are empty, so every request carries a multipart
        // body.
        HttpEntity entity = builder.build();
        post.setEntity(entity);
    }

    public String getUrl() {
        return url;
    }

    /**
     * The new address is used by the next send(), including the cookie domain derived from it.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
