/*
 * Runs the SDK's HTTP calls to the PlayAround server, each on a new thread. Each public method
 * builds a request and hands a string callback to performWebServiceCall. That method sets headers
 * from the weakly held data source and the given MainUser, writes form-encoded arguments for POST,
 * and reads the body. A 200 or 201 response passes the body text to the inner callback, which
 * turns it into the caller's result. Any other status is mapped to a PlayAroundError, and bad
 * credentials are also reported to the weakly held delegate.
 */
package com.lorvolia.playaroundsdk.service;

import android.util.Log;

import com.lorvolia.playaroundsdk.constant.PlayAroundConstant;
import com.lorvolia.playaroundsdk.constant.WebServiceConstant;
import com.lorvolia.playaroundsdk.error.PlayAroundError;
import com.lorvolia.playaroundsdk.model.vo.MainUser;
import com.lorvolia.playaroundsdk.model.vo.PlayAroundUserFactory;
import com.lorvolia.playaroundsdk.model.vo.User;
import com.lorvolia.playaroundsdk.util.UserAgentUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PlayAround WebService class.
 */
public class WebService {
    private static final String TAG = "WebService";
    /**
     * Held weakly, so these do not keep the data source or delegate alive. If setDataSource was
     * never called or its object was collected, reading the headers throws and the call fails with
     * ERROR_INTERNAL_SDK.
     */
    private WeakReference<WebServiceDataSource> dataSource;
    private WeakReference<WebServiceDelegate> delegate;

    enum WebServiceAction {
        GET, POST
    }

    //////////////////////
    // CALLBACK TYPES //
    /////////////////////
    interface WebServiceCallCallback extends WebServiceCallback<String> {}
    /**
     * Result type of getGuestAction, which as shown only yields GET_MATCHING_USERS.
     */
    public enum GuestAction
    {
        GET_MATCHING_USERS, WEB_VIEW
    }

    //////////////
    // SETTERS //
    /////////////
    public void setDataSource(WebServiceDataSource sdkDataSource) {
        this.dataSource = new WeakReference<WebServiceDataSource>(sdkDataSource);
    }

    public void setDelegate(WebServiceDelegate delegate) {
        this.delegate = new WeakReference<WebServiceDelegate>(delegate);
    }

    ////////////////////////
    // WS CALL FUNCTIONS //
    ///////////////////////
    /**
     * Function called to post an acquaintance event to the PlayAround server.
     *
     * @param mainUser        The current logged User.
     * @param acquaintedUserPlayAroundId The PlayAround id of the Acquaintance.
     * @param callback        Callback called when the acquaintance posting is complete.
     */
    public void postAcquaintanceEvent(MainUser mainUser, long acquaintedUserPlayAroundId,
                                      final WebServiceCallback<List<User>> callback) {
        // Sent as a form body such as "type=acquaintance&id=42" for id 42, with the pairs in
        // HashMap iteration order.
        final HashMap<String, String> arguments = new HashMap<String, String>();
        arguments.put("type", "acquaintance");
        arguments.put("id", Long.toString(acquaintedUserPlayAroundId));

        performPostWebServiceCall(WebServiceConstant.getPostAcquaintanceUrl(), mainUser, arguments, new WebServiceCallCallback() {
            @Override
            public void success(String string) {
                // The response body is not read, and success always delivers a new empty list.
                callback.success(new ArrayList<User>());
            }

            @Override
            public void failure(PlayAroundError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Function called to get all acquaintances for the current logged User.
     *
     * @param mainUser    The current logged User.
     * @param callback     Callback called when the acquaintances getting is complete.
     */
    public void getAcquaintances(MainUser mainUser, final WebServiceCallback<List<User>> callback) {
        performGetWebServiceCall(WebServiceConstant.getAcquaintancesUrl(), mainUser, new WebServiceCallCallback() {
            @Override
            public void success(String string) {
                // If the body is not JSON or has no data array, the error is printed and the
                // factory throws on null, so the call fails with ERROR_INTERNAL_SDK.
                JSONObject responseJSONObject = null;
                JSONArray dataJSONArray = null;

                try {
                    responseJSONObject = new JSONObject(string);
                    dataJSONArray = responseJSONObject.getJSONArray("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                List<User> acquaintances = PlayAroundUserFactory.createPlayAroundUsers(dataJSONArray);
                callback.success(acquaintances);
            }

            @Override
            public void failure(PlayAroundError error) {
                callback.failure(error);
            }
        });
    }

    public void getGuestAction(MainUser mainUser, final WebServiceCallback<GuestAction> callback) {
        performGetWebServiceCall(WebServiceConstant.getGuestBehaviorUrl(), mainUser, new WebServiceCallCallback() {
            @Override
            public void success(String string) {
                // The body is not read, so any 200 or 201 response yields GET_MATCHING_USERS.
                callback.success(GuestAction.GET_MATCHING_USERS);
            }

            @Override
            public void failure(PlayAroundError error) {
                callback.failure(error);
            }
        });
    }

    //////////////////////////////
    // WS CALL UTILS FUNCTIONS //
    /////////////////////////////

    private void performPostWebServiceCall(final String urlString, MainUser mainUser, HashMap<String, String> arguments, final WebServiceCallCallback callback) {
        performWebServiceCall(urlString, WebServiceAction.POST, mainUser, arguments, callback);
    }

    private void performGetWebServiceCall(final String urlString, MainUser mainUser, WebServiceCallCallback callback) {
        // Passing null arguments is what makes performWebServiceCall skip writing a request body.
        performWebServiceCall(urlString, WebServiceAction.GET, mainUser, null, callback);
    }

    private void performWebServiceCall(final String urlString, final WebServiceAction action, final MainUser mainUser, final HashMap<String, String> arguments, final WebServiceCallCallback callback) {
        // Each call starts its own thread, and both callbacks run on that thread rather than the
        // caller's. Callers that update Android views from them must switch to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlString);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    String requestMethod;
                    switch (action) {
                        case GET:
                            requestMethod = "GET";
                            break;
                        case POST:
                            requestMethod = "POST";
                            break;
                        // Never reached with the two enum values, but it keeps requestMethod
                        // definitely assigned.
                        default:
                            Log.w(TAG, "Unknown request method, using GET: " + action);
                            requestMethod = "GET";
                    }
                    urlConnection.setRequestMethod(requestMethod);

                    // Add the request headers
                    urlConnection.setRequestProperty(WebServiceConstant.HEADER_SECRET_KEY, dataSource.get().getSecretKey());
                    urlConnection.setRequestProperty(WebServiceConstant.HEADER_APP_ID, dataSource.get().getAppId());
                    urlConnection.setRequestProperty(WebServiceConstant.HEADER_HOST_USER, mainUser.getHostUser());
                    // The token is sent as "Token token=<token>", so a null token becomes the text
                    // "null".
                    urlConnection.setRequestProperty(WebServiceConstant.HEADER_AUTHORIZATION, "Token token=" + mainUser.getAccessToken());
                    urlConnection.setRequestProperty(WebServiceConstant.HEADER_USER_AGENT, UserAgentUtil.getAppAgent(dataSource.get().getContext()));
                    urlConnection.setRequestProperty(WebServiceConstant.HEADER_SDK_VERSION, PlayAroundConstant.VERSION);

                    // The same timeout in milliseconds applies separately to connecting and to
                    // each read.
                    urlConnection.setReadTimeout(WebServiceConstant.TIMEOUT_IN_MS);
                    urlConnection.setConnectTimeout(WebServiceConstant.TIMEOUT_IN_MS);

                    //////////////////////
                    // POST PARAMETERS //
                    /////////////////////
                    if (arguments != null) {
                        urlConnection.setDoOutput(true);
                        OutputStream os = urlConnection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                        writer.write(getPostDataString(arguments));
                        writer.flush();
                        writer.close();
                        os.close();
                    }

                    /////////////////
                    // CONNECTION //
                    ////////////////
                    urlConnection.connect();

                    // Only 200 and 201 count as success. Their body comes from the input stream,
                    // while other codes are read from the error stream.
                    if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK || urlConnection.getResponseCode() == HttpURLConnection.HTTP_CREATED) {
                        String stringFromStream = getStringFromStream(urlConnection.getInputStream());
                        callback.success(stringFromStream);
                    } else {
                        Log.w(TAG, "Error with ws call, http response: " + urlConnection.getResponseCode());
                        String stringFromStream = getStringFromStream(urlConnection.getErrorStream());
                        PlayAroundError error = getPlayAroundErrorWithErrorString(stringFromStream);
                        // The delegate hears of bad credentials before the caller's failure
                        // callback runs, and only if it is set and still reachable.
                        if(error.getType() == PlayAroundError.PlayAroundErrorType.ERROR_BAD_CREDENTIALS
                                && delegate != null && delegate.get() != null) {
                            delegate.get().didGetBadCredentials();
                        }
                        callback.failure(error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.failure(new PlayAroundError(PlayAroundError.PlayAroundErrorType.ERROR_INTERNAL_SDK));
                }
            }
        }).start();
    }

    /**
     * Builds a form-encoded body: each key and value is UTF-8 URL-encoded, and pairs are joined by
     * "&". For example, the key type with value "a b" gives "type=a+b", and an empty map gives an
     * empty string.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Reads line by line with the platform default charset and appends a newline after every line,
     * so a body of ok comes back as ok followed by a newline. Closing the reader also closes the
     * stream.
     */
    private String getStringFromStream(InputStream inputStream) throws IOException {
        BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line = null;
        while ((line = bufReader.readLine()) != null) {
            stringBuilder.append(line + "\n");
        }
        String stringFromStream = stringBuilder.toString();
        bufReader.close();
        return stringFromStream;
    }

    /**
     * Classifies the error body by substring. InvalidSecretKey is checked first, so a body with
     * both markers gives ERROR_INCORRECT_SECRET_KEY. A null or unmatched body gives
     * ERROR_INTERNAL_SDK.
     */
    private PlayAroundError getPlayAroundErrorWithErrorString(String string) {
        PlayAroundError error;

        if (string == null) {
            error = new PlayAroundError(PlayAroundError.PlayAroundErrorType.ERROR_INTERNAL_SDK);
        } else if (string.indexOf("InvalidSecretKey") >= 0) {
            error = new PlayAroundError(PlayAroundError.PlayAroundErrorType.ERROR_INCORRECT_SECRET_KEY);
        } else if (string.indexOf("BadCredentials") >= 0) {
            error = new PlayAroundError(PlayAroundError.PlayAroundErrorType.ERROR_BAD_CREDENTIALS);
        } else {
            error = new PlayAroundError(PlayAroundError.PlayAroundErrorType.ERROR_INTERNAL_SDK);
        }

        return error;
    }
}
