/*
 * Sends a one-shot HTTP request through HttpURLConnection with a fluent chain: post() opens the
 * connection and its output stream, writeBody sends the body, then isSuccessful or
 * readResponse/readJsonArray reads the result and closes the connection. The calls must come in
 * that order on a single instance, because the connection and stream fields are set only by post
 * and released by the reading call.
 */
package com.elvotix.automachinelike;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public class HttpPostRequest {
    private URL url;
    private HttpURLConnection connection;
    private OutputStream outputStream;
    public HttpPostRequest(String url) throws MalformedURLException {
        this.url = new URL(url);
    }
    private void openConnection(boolean post) throws IOException {
        this.connection = (HttpURLConnection) url.openConnection();
        // With post false the request method is left at the connection's default.
        if(post)connection.setRequestMethod("POST");
        this.connection.setDoOutput(true);
        this.connection.setDoInput(true);
        // Asking for the output stream opens the connection, so the body can only be written after
        // this point.
        outputStream = connection.getOutputStream();
    }
    private void closeConnection() throws IOException {
        connection.disconnect();
        outputStream.close();
    }
    public HttpPostRequest post() throws IOException {
        openConnection(true);
        return this;
    }
    public HttpPostRequest writeBody(String data) throws IOException {
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(outputStream, "UTF-8"));
        writer.write(data);
        // Closing the writer also closes outputStream, so the whole body must go in one writeBody
        // call.
        writer.close();
        return this;
    }
    public boolean isSuccessful() throws IOException {
        // Only status 200 counts as success; any other code, including other 2xx codes, returns
        // false.
        boolean success = (connection.getResponseCode() == HttpURLConnection.HTTP_OK);
        closeConnection();
        return success;
    }
    public String readResponse() throws IOException{
        InputStream inputstream = connection.getInputStream();
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
        String output, response = "";
        // readLine drops line breaks, so a body of "a\nb" comes back as "ab".
        while ((output = bufferedreader.readLine()) != null) {
            response += output;
        }
        closeConnection();
        return response;
    }
    public JSONArray readJsonArray() throws IOException, JSONException {
        // Throws JSONException if the body is not a JSON array.
        return new JSONArray(readResponse());
    }
}
