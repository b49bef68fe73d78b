/*
 * Shows the PlayAround web page as a full-screen overlay and connects it to the rest of the SDK
 * through local broadcasts. onCreate and onNewIntent run the same three checks on each intent:
 * they store the activity data from the extras, handle a login_completed deep link, and build the
 * overlay when the show action is present. Two receivers registered at creation keep the stored
 * data current and pass validated user ids into the view. The activity also acts as the view's
 * delegate and data source: it supplies section URLs with the stored data added as query
 * parameters, request headers, and itself as the JavaScript object named "Android", whose
 * annotated methods turn page calls into broadcasts.
 */
package com.lorvolia.playaroundsdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.lorvolia.playaroundsdk.PlayAround;
import com.lorvolia.playaroundsdk.constant.IntentConstant;
import com.lorvolia.playaroundsdk.constant.PlayAroundConstant;
import com.lorvolia.playaroundsdk.constant.WebServiceConstant;
import com.lorvolia.playaroundsdk.constant.WebViewConstant;
import com.lorvolia.playaroundsdk.model.vo.PlayAroundActivityData;
import com.lorvolia.playaroundsdk.model.vo.PlayAroundUserFactory;
import com.lorvolia.playaroundsdk.model.vo.User;
import com.lorvolia.playaroundsdk.util.LocalBroadcastManager;
import com.lorvolia.playaroundsdk.util.UserAgentUtil;
import com.lorvolia.playaroundsdk.view.PlayAroundView;
import com.lorvolia.playaroundsdk.view.PlayAroundWebViewDataSource;
import com.lorvolia.playaroundsdk.view.PlayAroundWebViewDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity showing PlayAround web view. It follows PlayAround's events and react or alert
 * caller class.
 */
public class PlayAroundActivity extends Activity implements PlayAroundWebViewDelegate, PlayAroundWebViewDataSource {

    public static final String TAG = "PlayAroundActivity";

    /**
     * checkAction reacts only to this action. The section extra carries a serialized
     * PlayAroundSection, and the user id extra is read as a long, where -1 means no user was
     * given.
     */
    public static final String SHOW_WEB_VIEW_ACTION = "com.lorvolia.playaroundsdk.PlayAroundActivity.SHOW_WEB_VIEW_ACTION";
    public static final String WEB_VIEW_SECTION_EXTRA = "com.lorvolia.playaroundsdk.PlayAroundActivity.WEB_VIEW_SECTION_EXTRA";
	public static final String WEB_VIEW_USER_PLAY_AROUND_ID_EXTRA = "com.lorvolia.playaroundsdk.PlayAroundActivity.WEB_VIEW_USER_PLAY_AROUND_ID_EXTRA";

    /**
     * Null until displayWebView first runs, so code reached before that, such as
     * checkPlayAroundActivityData, checkLoginCompletedIntent and onBackPressed, tests it for null
     * first.
     */
    private PlayAroundView playAroundView;

    /**
     * Holds the latest data from intent extras or from the data-change broadcast. While it is
     * null, addParametersToSectionURL leaves URLs without any query string.
     */
    private PlayAroundActivityData playAroundActivityData;

    /**
     * Kept as fields so onDestroy can unregister the same instances that initBroadcastManager
     * registered.
     */
    private BroadcastReceiver activityDataDidChangeReceiver;
    private BroadcastReceiver didValidateMatchingUsersReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "PlayAroundActivity onCreate");
        initBroadcastManager();
        // The data is stored before checkAction runs, so it is already in place when
        // displayWebView builds the view for the requested section.
        checkPlayAroundActivityData(getIntent());
        checkLoginCompletedIntent(getIntent());
        checkAction(getIntent());
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        Log.d(TAG, "PlayAroundActivity onNewIntent");
        // A reused instance repeats the same steps. Here the view may already exist, so new data
        // is also pushed into it, and a show action replaces the current overlay with a fresh one.
        checkPlayAroundActivityData(newIntent);
        checkLoginCompletedIntent(newIntent);
        checkAction(newIntent);
    }

    /**
     * Register broadcast receivers to catch specific actions
     */
    private void initBroadcastManager() {
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

        activityDataDidChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkPlayAroundActivityData(intent);
            }
        };
        broadcastManager.registerReceiver(activityDataDidChangeReceiver, new IntentFilter(IntentConstant.ACTION_SDK_PLAY_AROUND_ACTIVITY_DATA_DID_CHANGE));

        didValidateMatchingUsersReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Expects the broadcast extras to carry a string list of user ids, which are
                // forwarded to the view as the users to exclude.
                didValidateMatchingUsers(intent.getExtras().getStringArrayList(IntentConstant.EXTRA_USERS_IDS));
            }
        };
        broadcastManager.registerReceiver(didValidateMatchingUsersReceiver, new IntentFilter(IntentConstant.ACTION_SDK_DID_VALIDATE_MATCHING_USERS));
    }

    private void didValidateMatchingUsers(ArrayList<String> usersToExcludeIds) {
        Log.i(TAG, "Did validate matching users : " + usersToExcludeIds.size());
        playAroundView.didValidateMatchingUsers(usersToExcludeIds);
    }

    private void checkPlayAroundActivityData(Intent intent) {
        // When the extras or the parcel are missing, the previously stored data is kept unchanged.
        if (intent.getExtras() != null && intent.getExtras().getParcelable(IntentConstant.EXTRA_PLAY_AROUND_ACTIVITY_DATA) != null) {
                playAroundActivityData = intent.getExtras().getParcelable(IntentConstant.EXTRA_PLAY_AROUND_ACTIVITY_DATA);

                // The notify flag defaults to true, so only intents that set it to false update
                // the stored data silently. During onCreate the view is still null, so the data is
                // only stored.
                if (playAroundView != null && intent.getBooleanExtra(IntentConstant.EXTRA_NOTIFY_ACCESS_TOKEN, true)) {
                    playAroundView.didUpdateSdkData(playAroundActivityData);
                }
        }
    }

    private void checkAction(Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals(SHOW_WEB_VIEW_ACTION)) {
            PlayAround.PlayAroundSection section = (PlayAround.PlayAroundSection)intent.getExtras().getSerializable(WEB_VIEW_SECTION_EXTRA);
            Log.i("TAG", "Opening web view in section " + section);

            // The -1 default signals that no id was given. For example, an extra of 42 leads to
            // displayWebView(section, 42), which requests the user-id URL for the section, while a
            // missing extra leads to the one-argument call.
            Long userPlayAroundId = intent.getExtras().getLong(WEB_VIEW_USER_PLAY_AROUND_ID_EXTRA, -1L);
            if (userPlayAroundId != -1L) {
                displayWebView(section, userPlayAroundId);
            } else {
                displayWebView(section);
            }
        }
    }

    private void checkLoginCompletedIntent(Intent intent) {
        // Handles a deep link whose host is login_completed. Its "data" query parameter holds a
        // JSON object with an accessToken field.
        if (intent != null && intent.getData() != null && intent.getData().getHost() != null && intent.getData().getHost().equals("login_completed")) {
            String loginCompletedData = intent.getData().getQueryParameter("data");

            if (loginCompletedData != null) {

                Log.e("DEBUG", "Got it now");

                String accessToken = null;
                // If the JSON is malformed or has no accessToken key, accessToken stays null and
                // nothing is broadcast.
                try {
                    JSONObject jsonResponse = new JSONObject(loginCompletedData);
                    accessToken = jsonResponse.getString("accessToken");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (accessToken != null) {
                    Log.i(TAG, "Access token retrieved from login completed intent");
                    Intent intentToBroadcast = new Intent(IntentConstant.ACTION_UPDATE_ACCESS_TOKEN);
                    intentToBroadcast.putExtra(IntentConstant.EXTRA_ACCESS_TOKEN, accessToken);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intentToBroadcast);
                }

                // If no overlay was ever shown, the activity was opened only to receive this link,
                // so it closes once the token has been handled.
                if (playAroundView == null) {
                    finish();
                }
            }
        }
    }

    private void displayWebView(PlayAround.PlayAroundSection section) {
        displayWebView(section, null);
    }

    /**
     * Each call builds a new view. The previous one is first removed from its parent so overlays
     * never stack.
     */
    private void displayWebView(PlayAround.PlayAroundSection section, Long userPlayAroundId) {
        // Add web view over the content view
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // Init play around overlay view, in place of the one shown before
        if (playAroundView != null)
            ((ViewGroup) playAroundView.getParent()).removeView(playAroundView);
        // The delegate and data source are set before setSection, so any callback the view makes
        // while loading the section reaches this activity.
        playAroundView = new PlayAroundView(this);
        playAroundView.setDelegate(this);
        playAroundView.setDataSource(this);

        // Passing false shows the progress bar, and onPageFinished passes true to hide it once the
        // page has loaded.
        playAroundView.hideProgressBar(false);

        // Set the section to display
        if (userPlayAroundId != null) {
            playAroundView.setSection(section, userPlayAroundId);
        } else {
            playAroundView.setSection(section);
        }

        addContentView(playAroundView, layoutParams);
    }

    @Override
    public void onPageFinished(String url) {
        playAroundView.hideProgressBar(true);
    }

    @Override
    public String getSectionUrl(PlayAround.PlayAroundSection section) {
        // Every section listed here maps to the same page URL. USER_DETAILS without an id logs an
        // error and keeps this default.
        String webViewUrl = WebViewConstant.getNewPageUrl();

        switch (section) {
            case PLAY:
                webViewUrl = WebViewConstant.getNewPageUrl();
                break;

            case SETTINGS:
                webViewUrl = WebViewConstant.getNewPageUrl();
                break;

            case MESSAGES:
                webViewUrl = WebViewConstant.getNewPageUrl();
                break;

            case ACQUAINTANCES:
                webViewUrl = WebViewConstant.getNewPageUrl();
                break;

            case USER_DETAILS:
                // Can't go to the user details page without a user playaround id
                Log.e(TAG, "User details should provide PlayAround user id to open web view");
                break;
        }

        webViewUrl = addParametersToSectionURL(webViewUrl);

        return webViewUrl;
    }

    @Override
    public String getSectionUrl(PlayAround.PlayAroundSection section, long playAroundUserId) {
        String webViewUrl = WebViewConstant.getNewPageUrl();
        switch (section) {
            case USER_DETAILS:
                webViewUrl = WebViewConstant.getUserDetailsPageUrl(playAroundUserId);
                break;

            // Any section other than USER_DETAILS falls back to the one-argument overload. That
            // overload already appends the parameters, so the early return keeps them from being
            // added twice.
            default:
                Log.e(TAG, "User details should provide PlayAround user id to open web view");
                return getSectionUrl(section);
        }

        webViewUrl = addParametersToSectionURL(webViewUrl);

        return webViewUrl;
    }

    /**
     * Starts the query with '?' and encodes each value with Uri.encode. For example, main user "a
     * b", app installed, app id "x" and secret "k" give
     * "?host_user_id=a%20b&has_app_installed=true&application_id=x&secret_key=k". The token, photo
     * and nickname are appended only when they are non-null.
     */
    private String addParametersToSectionURL(String url) {
        if (playAroundActivityData != null) {
            url += String.format("?host_user_id=%s&has_app_installed=%s&application_id=%s&secret_key=%s",
                Uri.encode(playAroundActivityData.getMainUserId()), (playAroundActivityData.isPlayAroundAppInstalled() ? "true" : "false"), Uri.encode(playAroundActivityData.getAppId()), Uri.encode(playAroundActivityData.getSecretKey()));

            if (playAroundActivityData.getAccessToken() != null) {
                url += String.format("&token=%s", Uri.encode(playAroundActivityData.getAccessToken()));
            }

            if (playAroundActivityData.getMainUserPhotoUrl() != null) {
                url += String.format("&host_user_photo=%s", Uri.encode(playAroundActivityData.getMainUserPhotoUrl()));
            }

            if (playAroundActivityData.getMainUserNickname() != null) {
                url += String.format("&host_user_nickname=%s", Uri.encode(playAroundActivityData.getMainUserNickname()));
            }
        } else {
            Log.d(TAG, "No play around activity data");
        }

        return url;
    }

    @Override
    public Object getWebAppInterface() {
        // Returns this activity, so the page can call the @JavascriptInterface methods below under
        // the name returned by getWebAppInterfaceName.
        return this;
    }

    @Override
    public String getWebAppInterfaceName() {
        return "Android";
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> result = new HashMap<String, String>();
        result.put(WebServiceConstant.HEADER_USER_AGENT, UserAgentUtil.getAppAgent(getApplicationContext()));
        result.put(WebServiceConstant.HEADER_SDK_VERSION, PlayAroundConstant.VERSION);
        // Sends language_country when a country is set, for example "en" and "US" give "en_US",
        // and only the language otherwise.
        if (Locale.getDefault().getCountry() != null && !Locale.getDefault().getCountry().equals("")) {
            result.put(WebServiceConstant.HEADER_LOCALE, Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        } else {
            result.put(WebServiceConstant.HEADER_LOCALE, Locale.getDefault().getLanguage());
        }

        return result;
    }

    @JavascriptInterface
    public void openFriendMessages(String playAroundUserId) {
        Log.i(TAG, "JS Interface: open friend " + playAroundUserId + " messages");

        // Only broadcasts the user id; unlike installPlayAround and startGame, it leaves the
        // activity open.
        final Intent intentToBroadcast = new Intent(IntentConstant.ACTION_SDK_OPEN_FRIEND_MESSAGES_ON_APP);
        intentToBroadcast.putExtra(IntentConstant.EXTRA_USER_ID, playAroundUserId);

        LocalBroadcastManager.getInstance(PlayAroundActivity.this).sendBroadcast(intentToBroadcast);
    }

    @JavascriptInterface
    public void installPlayAround() {
        Log.i(TAG, "JS Interface: install PlayAround");
        final Intent intentToBroadcast = new Intent(IntentConstant.ACTION_SDK_INSTALL_PLAY_AROUND_APP);

        LocalBroadcastManager.getInstance(PlayAroundActivity.this).sendBroadcast(intentToBroadcast);
        finish();
    }

    @JavascriptInterface
    public void startGame(String userJson) {
        Log.i(TAG, "JS Interface: start game with " + userJson);

        // If the JSON does not parse, user stays null, a warning is logged, and the overlay
        // remains open. A parsed user is broadcast and the activity then finishes.
        User user = null;
        try {
            user = PlayAroundUserFactory.createPlayAroundUser(new JSONObject(userJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (user != null) {
            final Intent intentToBroadcast = new Intent(IntentConstant.ACTION_SDK_START_GAME);
            intentToBroadcast.putExtra(IntentConstant.EXTRA_USER, user);

            LocalBroadcastManager.getInstance(PlayAroundActivity.this).sendBroadcast(intentToBroadcast);
            finish();
        } else {
            Log.w(TAG, "Error while parsing received user");
        }
    }

    @JavascriptInterface
    public void validateMatchingUsers(String usersJson) {
        Log.i(TAG, "JS Interface: validate matching users " + usersJson);

        ArrayList<User> users = null;
        try {
            // The JSON string is parsed twice, once for logging and once for building the users,
            // so a malformed string throws at the first parse and skips everything else in the try
            // block.
            Log.i(TAG, "Parsing received matching users : " + new JSONArray(usersJson));
            List<User> createdUsers = PlayAroundUserFactory.createPlayAroundUsers(new JSONArray(usersJson));
            Log.i(TAG, "Parsed matching users : " + createdUsers.size());
            users = new ArrayList<User>(createdUsers);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Validated ids are returned to the view through the receiver registered for
        // ACTION_SDK_DID_VALIDATE_MATCHING_USERS.
        if (users != null) {
            final Intent intentToBroadcast = new Intent(IntentConstant.ACTION_SDK_VALIDATE_MATCHING_USERS);
            intentToBroadcast.putParcelableArrayListExtra(IntentConstant.EXTRA_USERS, users);

            LocalBroadcastManager.getInstance(PlayAroundActivity.this).sendBroadcast(intentToBroadcast);
        } else {
            Log.w(TAG, "Error while parsing received users");
        }
    }

    @JavascriptInterface
    public void openFriendsList() {
        Log.i(TAG, "JS Interface: open friends list");
        final Intent intentToBroadcast = new Intent(IntentConstant.ACTION_SDK_OPEN_FRIENDS_LIST_ON_APP);

        LocalBroadcastManager.getInstance(PlayAroundActivity.this).sendBroadcast(intentToBroadcast);
    }

    @JavascriptInterface
    public void editProfile() {
        Log.i(TAG, "JS Interface: edit profile");
        final Intent intentToBroadcast = new Intent(IntentConstant.ACTION_SDK_EDIT_PROFILE_ON_APP);

        LocalBroadcastManager.getInstance(PlayAroundActivity.this).sendBroadcast(intentToBroadcast);
    }

    @JavascriptInterface
    public void closeWebView() {
        Log.i(TAG, "JS Interface: close web view");
        finish();
    }

    @JavascriptInterface
    public void login() {
        Log.i(TAG, "JS Interface: login");
        final Intent intentToBroadcast = new Intent(IntentConstant.ACTION_SDK_LOGIN);

        LocalBroadcastManager.getInstance(PlayAroundActivity.this).sendBroadcast(intentToBroadcast);
    }

    @JavascriptInterface
    public void accessTokenDidChange(String accessToken) {

        Log.i(TAG, "JS Interface: login");

        // An empty token means there is no token
        if (accessToken.equals("")) {
            accessToken = null;
        }

        final Intent intentToBroadcast = new Intent(IntentConstant.ACTION_SDK_ACCESS_TOKEN_DID_CHANGE_EXTERNALLY);
        intentToBroadcast.putExtra(IntentConstant.EXTRA_ACCESS_TOKEN, accessToken);
        // Sets the notify flag to false, so receivers can tell that this change came from the page
        // itself.
        intentToBroadcast.putExtra(IntentConstant.EXTRA_NOTIFY_ACCESS_TOKEN, false);

        LocalBroadcastManager.getInstance(PlayAroundActivity.this).sendBroadcast(intentToBroadcast);
    }

    /**
     * Go back in the web view history when possible
     */
    @Override
    public void onBackPressed() {

        // Back first moves through the web view history. The activity handles it normally only
        // when there is no view or no history left.
        if (playAroundView != null && playAroundView.canGoBack()) {
            playAroundView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

        // Both receivers are unregistered here, since onCreate registers them on every creation of
        // this activity.
        broadcastManager.unregisterReceiver(activityDataDidChangeReceiver);

        broadcastManager.unregisterReceiver(didValidateMatchingUsersReceiver);
    }

}
