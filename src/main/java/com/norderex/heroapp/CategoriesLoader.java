/*
 * The background thread fetches the body and the main thread hands it to the callback. The two
 * share the callback and error fields. Only a non-null error sends the call to onFailure. The body
 * is read line by line, and each line gets a trailing newline.
 */
package com.norderex.heroapp;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a url off the main thread, run as execute(url, callback, context). The body reaches
 * callback.onSuccess, and no answer or an error status reaches callback.onFailure, both on the
 * main thread.
 */
public class CategoriesLoader extends AsyncTask<Object, Void, String> {
    NetworkUtils.ResponseCallback callback;
    String error;

    @Override
    protected String doInBackground(Object... params) {
        // params[0] must be the URL string and params[1] the callback. It is kept in a field
        // because onPostExecute receives only the result.
        callback = (NetworkUtils.ResponseCallback) params[1];
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL((String) params[0]).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // For example, a 404 answer becomes "HTTP 404".
                    error = "HTTP " + connection.getResponseCode();
                    return null;
                }
                StringBuilder body = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Line ends are normalised, so "a\r\nb" becomes "a\nb\n". An empty body
                        // stays "".
                        body.append(line).append('\n');
                    }
                }
                return body.toString();
            } finally {
                // Runs on both return paths and after an IOException thrown inside.
                connection.disconnect();
            }
        } catch (IOException e) {
            error = e.toString();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // The choice rests on error, not on a null response, so an empty body "" still reaches
        // onSuccess.
        if (error != null) {
            callback.onFailure(error);
        } else {
            callback.onSuccess(response);
        }
    }
}
