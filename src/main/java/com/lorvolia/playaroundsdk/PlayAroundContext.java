/*
 * Connects the host app, the SDK's own components and the companion app. It holds the user,
 * request and preference state. It turns local broadcasts from other SDK parts into actions such
 * as login, token updates, opening app sections and validating matched users. The constructor
 * wires receivers, dependencies, foreground tracking and activity lifecycle callbacks. getContext
 * and getAppId read the activity field, which only setActivity assigns, so setActivity must be
 * called before anything reaches them. Queued requests and overlays first pass
 * getInitializationError, which checks, in order, compatibility, the secret key, the user id, the
 * activity and the internet permission.
 */
package com.lorvolia.playaroundsdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.lorvolia.playaroundsdk.activity.PlayAroundActivity;
import com.lorvolia.playaroundsdk.constant.IntentConstant;
import com.lorvolia.playaroundsdk.constant.PlayAroundConstant;
import com.lorvolia.playaroundsdk.controller.SdkRequestController;
import com.lorvolia.playaroundsdk.controller.SdkRequestControllerDataSource;
import com.lorvolia.playaroundsdk.error.PlayAroundError;
import com.lorvolia.playaroundsdk.listener.OpenUserProfileListener;
import com.lorvolia.playaroundsdk.listener.PlayAroundEventsListener;
import com.lorvolia.playaroundsdk.listener.UsersListValidationListener;
import com.lorvolia.playaroundsdk.listener.UsersValidationCompletedListener;
import com.lorvolia.playaroundsdk.model.SdkRequestModel;
import com.lorvolia.playaroundsdk.model.UserModel;
import com.lorvolia.playaroundsdk.model.vo.PlayAroundActivityData;
import com.lorvolia.playaroundsdk.model.vo.PlayAroundUser;
import com.lorvolia.playaroundsdk.model.vo.SdkRequest;
import com.lorvolia.playaroundsdk.model.vo.User;
import com.lorvolia.playaroundsdk.service.SharedPreferencesService;
import com.lorvolia.playaroundsdk.service.WebService;
import com.lorvolia.playaroundsdk.util.ExternalAppUtil;
import com.lorvolia.playaroundsdk.util.ForegroundUtil;
import com.lorvolia.playaroundsdk.util.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Core class of the PlayAroundSDK.
 */
class PlayAroundContext extends BroadcastReceiver implements SdkRequestControllerDataSource {

    private static final String TAG = "PlayAroundContext";

    /**
     * Weak so this object does not keep the host activity alive. Only setActivity assigns it, and
     * getContext, getAppId and several intent launches dereference it.
     */
    private WeakReference<Activity> activity;

    /**
     * Checked against a 22-character pattern before any request or overlay. It is also sent to the
     * companion app in the login extras and packed into the activity data.
     */
    private String secretKey;

    private UserModel userModel;
    private SdkRequestModel sdkRequestModel;
    private SdkRequestController sdkRequestController;

    private WebService webService;
    private SharedPreferencesService sharedPreferencesService;

    /**
     * Null until registerPlayAroundEventsListener is called or after
     * unregisterPlayAroundEventsListener; startGame checks for null before notifying.
     */
    private PlayAroundEventsListener playAroundEventsListener;

    /**
     * Replaced on every activity resume in the application, so it holds the most recently resumed
     * activity. The login-completed handler uses its class to bring the host back to the front.
     */
    private WeakReference<Activity> currentForegroundActivity;

    /**
     * Written only by the ForegroundUtil listener; read when a login reply arrives to decide
     * whether the host must be brought forward.
     */
    private boolean isForeground;
    /**
     * Last install state seen by checkIfAppInstallStatusChanged. It starts false, so the first
     * overlay opened while the companion app is installed counts as a change.
     */
    private boolean wasPlayAroundAppInstalled;

    /**
     * Optional. When it is null, validateMatchingUsers excludes nobody.
     */
    private UsersListValidationListener usersListValidationListener;

    /**
     * Receivers are registered before initDependencies creates userModel. This is safe because
     * they only read userModel when a broadcast arrives.
     */
    public PlayAroundContext(Activity activity) {
        initBroadcastReceivers(activity);
        initBroadcastManager(activity);
        initDependencies(activity);
        initForegroundUtil(activity);
        initActivityLifecycleCallbacks(activity);
    }

    /**
     * Creates observers to allow communications between the PlayAround app and the SDK
     *
     * @param activity calling activity
     */
    private void initBroadcastReceivers(Activity activity) {
        initLogoutBroadcastReceiver(activity);
    }

    /**
     * Listen to the logout mandated by the playAround App
     *
     * @param activity calling activity
     */
    private void initLogoutBroadcastReceiver(Activity activity) {
        // Registered on the application context, so it outlives the calling activity. It clears
        // the main user's access token whenever the companion app announces a logout.
        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "onReceive IntentConstant.INTENT_ACTION_DID_LOGOUT");
                userModel.getMainUser().setAccessToken(null, getContext());
            }
        };

        Context applicationContext = activity.getApplicationContext();
        // Registered as a system broadcast rather than a local one, because the announcement comes
        // from another app.
        applicationContext.registerReceiver(receiver, new IntentFilter(IntentConstant.ACTION_APP_DID_LOGOUT));
    }

    /**
     * Used to retrieve foreground activity
     *
     * @param activity calling activity
     */
    private void initActivityLifecycleCallbacks(Activity activity) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentForegroundActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void initForegroundUtil(Activity activity) {
        // init must run before get, since get looks up the helper set up for this application.
        ForegroundUtil.init(activity.getApplication());
        ForegroundUtil.get(activity.getApplicationContext()).addListener(new ForegroundUtil.Listener() {

            @Override
            public void onBecameForeground() {
                isForeground = true;
            }

            @Override
            public void onBecameBackground() {
                isForeground = false;
            }
        });
    }

    /**
     * Communication between the SDK components through local broadcasts
     *
     * @param activity calling activity
     */
    private void initBroadcastManager(Activity activity) {
        // Local broadcasts are delivered only inside this process, so these actions come from
        // other SDK components, not from other apps.
        Context applicationContext = activity.getApplicationContext();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext);
        // This object is registered once per action, and onReceive dispatches on the action
        // string.
        localBroadcastManager.registerReceiver(this, new IntentFilter(IntentConstant.ACTION_SDK_INSTALL_PLAY_AROUND_APP));
        localBroadcastManager.registerReceiver(this, new IntentFilter(IntentConstant.ACTION_SDK_OPEN_FRIEND_MESSAGES_ON_APP));
        localBroadcastManager.registerReceiver(this, new IntentFilter(IntentConstant.ACTION_SDK_START_GAME));
        localBroadcastManager.registerReceiver(this, new IntentFilter(IntentConstant.ACTION_SDK_OPEN_FRIENDS_LIST_ON_APP));
        localBroadcastManager.registerReceiver(this, new IntentFilter(IntentConstant.ACTION_SDK_EDIT_PROFILE_ON_APP));
        localBroadcastManager.registerReceiver(this, new IntentFilter(IntentConstant.ACTION_SDK_LOGIN));
        localBroadcastManager.registerReceiver(this, new IntentFilter(IntentConstant.ACTION_SDK_ACCESS_TOKEN_DID_CHANGE));
        localBroadcastManager.registerReceiver(this, new IntentFilter(IntentConstant.ACTION_UPDATE_ACCESS_TOKEN));
        localBroadcastManager.registerReceiver(this, new IntentFilter(IntentConstant.ACTION_SDK_ACCESS_TOKEN_DID_CHANGE_EXTERNALLY));
        localBroadcastManager.registerReceiver(this, new IntentFilter(IntentConstant.ACTION_SDK_VALIDATE_MATCHING_USERS));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Dispatches each local action to its handler; an action that matches no branch is
        // ignored. Branches that read extras call getExtras directly and expect the sender to have
        // supplied them.
        if (intent.getAction().equals(IntentConstant.ACTION_SDK_INSTALL_PLAY_AROUND_APP)) {
            installPlayAroundApp();
        } else if (intent.getAction().equals(IntentConstant.ACTION_SDK_OPEN_FRIEND_MESSAGES_ON_APP)) {
            openFriendMessagesOnApp(intent.getExtras().getString(IntentConstant.EXTRA_USER_ID));
        } else if (intent.getAction().equals(IntentConstant.ACTION_SDK_START_GAME)) {
            startGame((User) intent.getExtras().getParcelable(IntentConstant.EXTRA_USER));
        } else if (intent.getAction().equals(IntentConstant.ACTION_UPDATE_ACCESS_TOKEN)) {
            updateAccessToken(intent.getExtras().getString(IntentConstant.EXTRA_ACCESS_TOKEN));
        } else if (intent.getAction().equals(IntentConstant.ACTION_SDK_VALIDATE_MATCHING_USERS)) {
            validateMatchingUsers(intent.getExtras().<Parcelable>getParcelableArrayList(IntentConstant.EXTRA_USERS));
        } else if (intent.getAction().equals(IntentConstant.ACTION_SDK_OPEN_FRIENDS_LIST_ON_APP)) {
            openFriendsListOnApp();
        } else if (intent.getAction().equals(IntentConstant.ACTION_SDK_EDIT_PROFILE_ON_APP)) {
            editProfileOnApp();
        } else if (intent.getAction().equals(IntentConstant.ACTION_SDK_ACCESS_TOKEN_DID_CHANGE)) {
            // When the notify extra is missing, it defaults to true.
            accessTokenDidChange(intent.getBooleanExtra(IntentConstant.EXTRA_NOTIFY_ACCESS_TOKEN, true));
        } else if (intent.getAction().equals(IntentConstant.ACTION_SDK_LOGIN)) {
            // A login triggered from inside the SDK is never silent.
            login(false);
        } else if (intent.getAction().equals(IntentConstant.ACTION_SDK_ACCESS_TOKEN_DID_CHANGE_EXTERNALLY)) {
            accessTokenDidChangeExternally(intent.getExtras().getString(IntentConstant.EXTRA_ACCESS_TOKEN));
        }
    }

    /**
     * Keeps only User entries, asks the listener which to exclude, and maps the returned host user
     * ids to play-around ids. Example: with users a (play-around id 5) and b (id 9), a listener
     * answer of ["b"] broadcasts [9]. The result broadcast may be sent later, whenever the
     * listener calls back.
     */
    private void validateMatchingUsers(final ArrayList<Parcelable> parcelableArrayList) {
        List<PlayAroundUser> usersList = new ArrayList<>();
        for (Parcelable parcelable : parcelableArrayList) {
            if (parcelable instanceof User) {
                usersList.add((PlayAroundUser) parcelable);
            }
        }

        if (usersListValidationListener != null) {
            usersListValidationListener.validateUsersList(usersList, new UsersValidationCompletedListener() {

                @Override
                public void onUsersValidationCompleted(List<String> usersToExcludeIds) {
                    ArrayList<Integer> usersToExcludePlayAroundIds = new ArrayList<>();
                    // Walks the original list, so the excluded ids follow the input order. The
                    // break ensures each user is added at most once, even if its id appears twice
                    // in the listener's answer.
                    for (Parcelable parcelable : parcelableArrayList) {
                        if (parcelable instanceof User) {
                            for (String userId : usersToExcludeIds) {
                                if (userId.equals(((User) parcelable).getId())) {
                                    // The long play-around id is narrowed to int to fit the
                                    // integer array list extra.
                                    usersToExcludePlayAroundIds.add((int) ((User) parcelable).getPlayAroundId());
                                    break;
                                }
                            }
                        }
                    }

                    sendDidValidateMatchingUsersBroadcast(usersToExcludePlayAroundIds);
                }
            });
        } else {
            // With no listener registered, an empty exclusion list is broadcast immediately, so
            // the waiting component is not left without a reply.
            sendDidValidateMatchingUsersBroadcast(new ArrayList<Integer>());
        }
    }

    private void sendDidValidateMatchingUsersBroadcast(ArrayList<Integer> usersToExcludeIds) {
        Intent intent = new Intent(IntentConstant.ACTION_SDK_DID_VALIDATE_MATCHING_USERS);
        intent.putIntegerArrayListExtra(IntentConstant.EXTRA_USERS_IDS, usersToExcludeIds);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private void accessTokenDidChangeExternally(String accessToken) {
        userModel.getMainUser().setAccessToken(accessToken, getContext().getApplicationContext(), false);
    }

    private void accessTokenDidChange(Boolean notify) {
        // Persists the main user's current token, then broadcasts activity data built from that
        // same token, so receivers see the saved value.
        sharedPreferencesService.saveAccessToken(userModel.getMainUser().getAccessToken());
        sendPlayAroundActivityDataDidChangeBroadcast(notify);
    }

    private void sendPlayAroundActivityDataDidChangeBroadcast(Boolean notify) {
        Intent intent = new Intent(IntentConstant.ACTION_SDK_PLAY_AROUND_ACTIVITY_DATA_DID_CHANGE);
        intent.putExtra(IntentConstant.EXTRA_PLAY_AROUND_ACTIVITY_DATA, getPlayAroundActivityData());
        intent.putExtra(IntentConstant.EXTRA_NOTIFY_ACCESS_TOKEN, notify);
        // Resolves the same application context that getContext returns, so it also requires
        // setActivity to have been called.
        LocalBroadcastManager.getInstance(activity.get().getApplicationContext()).sendBroadcast(intent);
    }

    private void updateAccessToken(String accessToken) {
        userModel.getMainUser().setAccessToken(accessToken, getContext());
    }

    /**
     * If PlayAround is installed, try to log in with it
     * If PlayAround is not installed, log in using browser
     *
     * @param silently Tells whether the login should be done silently (no UI displayed)
     */
    private void login(boolean silently) {
        // The install state is checked on each call, so a companion app installed or removed since
        // the last login picks the right path.
        if (isPlayAroundAppInstalled()) {
            loginWithApp(silently);
        } else {
            loginWithBrowser();
        }
    }

    /**
     * Open preferred browser on the login page
     */
    private void loginWithBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // The login URL is built from the host package name and the host's user id.
        intent.setData(Uri.parse(PlayAroundConstant.getLoginUrl(getAppId(), userModel.getMainUser().getId())));
        activity.get().startActivity(intent);
    }

    /**
     * If PlayAround is installed, ask to log in with it
     *
     * @param silently Tells whether the login should be done silently (no UI displayed)
     */
    private void loginWithApp(final boolean silently) {
        // Run synchronously at the end of loginWithApp; it sends the login request and registers a
        // one-shot receiver for the reply.
        Runnable callbackPlayAroundInstalled = new Runnable() {

            @Override
            public void run() {
                final Intent intentBroadcast = getIntentBroadcastActionLogin(silently);
                BroadcastReceiver r = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Log.d(TAG, "onReceive IntentConstant.INTENT_ACTION_LOGIN_COMPLETED");

                        // When the host went to the background (for example, while the companion
                        // app showed its login UI), the last resumed activity's class is
                        // relaunched. REORDER_TO_FRONT brings an existing instance forward instead
                        // of creating a new one. NEW_TASK is required because the launch uses the
                        // application context.
                        if (!isForeground) {
                            if (currentForegroundActivity != null && currentForegroundActivity.get() != null) {
                                Intent i = new Intent(context, currentForegroundActivity.get().getClass());
                                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getContext().startActivity(i);
                            }
                        }

                        // Unregistered on the first reply, so each login attempt handles exactly
                        // one completion broadcast.
                        getContext().unregisterReceiver(this);
                        Bundle data = intent.getExtras();

                        try {
                            // Expects either an "error" object with a "code", or a "data" object
                            // with an "accessToken". A missing key or malformed JSON throws and is
                            // reported as an internal SDK error.
                            JSONObject jsonObject = new JSONObject(data.getString(IntentConstant.INTENT_EXTRA_LOGIN_COMPLETED_INFORMATION));

                            if (jsonObject.optJSONObject("error") == null) {
                                String accessToken = jsonObject.getJSONObject("data").getString("accessToken");

                                userModel.getMainUser().setAccessToken(accessToken, getContext());
                                Log.d(TAG, jsonObject.toString());

                            } else {
                                String code = jsonObject.getJSONObject("error").getString("code");

                                // Only the user-cancelled code gets its own warning; any other
                                // error code is reported as the silent-login not-logged-in
                                // warning.
                                if (code.equals(IntentConstant.INTENT_LOGIN_EXTRA_ERROR_USER_CANCELLED)) {
                                    new PlayAroundError(PlayAroundError.PlayAroundErrorType.WARNING_USER_CANCELLED);
                                } else {
                                    new PlayAroundError(PlayAroundError.PlayAroundErrorType.WARNING_SILENT_LOGIN_USER_NOT_LOGGED_IN);
                                }
                            }

                        } catch (JSONException err) {
                            err.printStackTrace();
                            new PlayAroundError(PlayAroundError.PlayAroundErrorType.ERROR_INTERNAL_SDK);
                        }
                    }
                };

                // The request goes to the companion app package, and the reply arrives on r as a
                // system broadcast with the login-completed action.
                getContext().sendBroadcast(intentBroadcast);
                Log.d(TAG, "sendBroadcast IntentConstant.INTENT_ACTION_LOGIN");
                getContext().registerReceiver(r, new IntentFilter(IntentConstant.INTENT_ACTION_LOGIN_COMPLETED));
            }
        };

        callbackPlayAroundInstalled.run();
    }

    /**
     * Builds correct intent to ask the PlayAround application to log the user in
     *
     * @param silently Whether the login should be done silently (no UI displayed)
     * @return Intent to ask the PlayAround application to log the user in
     */
    private Intent getIntentBroadcastActionLogin(boolean silently) {
        Intent intent = new Intent();
        intent.setAction(IntentConstant.INTENT_ACTION_LOGIN);
        // Setting the package limits delivery of the login request to the companion app.
        intent.setPackage(PlayAroundConstant.getPlayAroundAppId());

        JSONObject extraInformation = new JSONObject();

        try {
            extraInformation.put(IntentConstant.INTENT_LOGIN_EXTRA_KEY_APPID, getAppId());
            extraInformation.put(IntentConstant.INTENT_LOGIN_EXTRA_KEY_APPSECRET, getSecretKey());
            extraInformation.put(IntentConstant.INTENT_LOGIN_EXTRA_KEY_SDKVERSION, PlayAroundConstant.VERSION);
            // The host user string is parsed as JSON. If it is not valid JSON, the exception is
            // caught and the login-information extra is left off the intent.
            extraInformation.put(IntentConstant.INTENT_LOGIN_EXTRA_KEY_HOSTUSER, new JSONObject(userModel.getMainUser().getHostUser()));
            intent.putExtra(IntentConstant.INTENT_EXTRA_LOGIN_INFORMATION, extraInformation.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Set outside the try block, so the silently flag is present even when building the JSON
        // extras failed.
        intent.putExtra(IntentConstant.INTENT_EXTRA_LOGIN_SILENTLY, silently);

        return intent;
    }

    /**
     * Does nothing when the companion app is not installed; no fallback UI is opened.
     */
    private void openFriendsListOnApp() {
        if (isPlayAroundAppInstalled()) {
            sendOpenPlayAroundAppIntent(PlayAroundAppSection.FRIENDS_LIST);
        }
    }

    private void editProfileOnApp() {
        if (isPlayAroundAppInstalled()) {
            sendOpenPlayAroundAppIntent(PlayAroundAppSection.PROFILE);
        }
    }

    private void startGame(User user) {
        // The user is recorded as played before the listener is notified, and is recorded even
        // when no listener is registered.
        userModel.getPlayedUsers().add(user);

        if (playAroundEventsListener != null) {
            playAroundEventsListener.shouldStartNewGameWithUser(user.getId());
        }
    }

    private void openFriendMessagesOnApp(String userId) {
        // Only ids above -1 count as known users; any other value drops the request silently.
        long userPlayAroundId = userModel.getPlayAroundId(userId);

        if (userPlayAroundId > -1 && isPlayAroundAppInstalled()) {
            sendOpenFriendMessagesOnPlayAroundAppIntent(userPlayAroundId);
        }
    }

    private void installPlayAroundApp() {
        // The access token is cleared before the store page opens, so the stale token is not
        // carried over once the companion app is installed.
        userModel.getMainUser().setAccessToken(null, getContext());
        ExternalAppUtil.openPlayStoreForApp(activity.get(), "com.lorvolia.playaround", getAppId());
    }

    private boolean isPlayAroundAppInstalled() {
        return ExternalAppUtil.isAppInstalled(activity.get(), PlayAroundConstant.getPlayAroundAppId());
    }

    /**
     * The controller receives this object as its data source, so its app id, context and secret
     * key come from the getters below.
     */
    private void initDependencies(Activity activity) {
        userModel = new UserModel();
        sdkRequestModel = new SdkRequestModel();
        webService = new WebService();

        sharedPreferencesService = new SharedPreferencesService();
        sharedPreferencesService.setContext(activity.getApplicationContext());

        sdkRequestController = new SdkRequestController(sdkRequestModel, webService, userModel, sharedPreferencesService);
        sdkRequestController.setDataSource(this);
    }

    /**
     * Add a new request to perform to PlayAround servers
     * @param request Request to perform
     */
    public void addRequest(SdkRequest request) {
        // The request is either queued or failed at once through its own listener, never both.
        PlayAroundError initializationError = getInitializationError();

        if (initializationError == null) {
            sdkRequestController.addPendingRequest(request);
        } else {
            request.getListener().onError(initializationError);
        }
    }

    /**
     * Retrieve error triggered by incomplete or misconfigured initialization
     * @return Incomplete or misconfigured initialization error. Null if there is no error
     */
    private PlayAroundError getInitializationError() {
        // The first failing check wins, so order decides the reported error. Example: an empty key
        // reports the empty-key error, while a non-empty "abc" fails the pattern and reports the
        // incorrect-key error.
        PlayAroundError initializationError = null;
        String mainUserId = userModel.getMainUser().getId();
        if (!PlayAround.isCompatible()) {
            initializationError = new PlayAroundError(PlayAroundError.PlayAroundErrorType.ERROR_NOT_COMPATIBLE);
        } else if (secretKey == null || secretKey.isEmpty()) {
            initializationError = new PlayAroundError(PlayAroundError.PlayAroundErrorType.ERROR_INIT_EMPTY_SECRET_KEY);
        } else if (!isSecretKeyValid(secretKey)) {
            initializationError = new PlayAroundError(PlayAroundError.PlayAroundErrorType.ERROR_INIT_INCORRECT_SECRET_KEY);
        } else if (mainUserId == null || mainUserId.isEmpty()) {
            initializationError = new PlayAroundError(PlayAroundError.PlayAroundErrorType.ERROR_INIT_EMPTY_USER_ID);
        } else if (activity == null || activity.get() == null) {
            initializationError = new PlayAroundError(PlayAroundError.PlayAroundErrorType.ERROR_INIT_EMPTY_USER_ID);
        } else if (!hasInternetPermission(getContext())) {
            initializationError = new PlayAroundError(PlayAroundError.PlayAroundErrorType.ERROR_INTERNET_PERMISSION_MISSING);
        }

        return initializationError;
    }

    private boolean isSecretKeyValid(String key) {
        // Requires exactly 22 characters, each a letter, a digit, a hyphen or an underscore.
        Pattern p = Pattern.compile("^[-_a-zA-Z0-9]{22}$");
        Matcher m = p.matcher(key);
        return m.matches();
    }

    private boolean hasInternetPermission(Context context) {
        String permission = Manifest.permission.INTERNET;
        // checkCallingOrSelfPermission also grants when this app itself holds the permission,
        // which is the case for a manifest-declared INTERNET permission.
        int res = context.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Set current playAroundEventsListener
     * @param playAroundEventsListener current playAroundEventsListener
     */
    public void registerPlayAroundEventsListener(PlayAroundEventsListener playAroundEventsListener) {
        this.playAroundEventsListener = playAroundEventsListener;
    }

    /**
     * Set current activity
     * @param activity current activity
     */
    public void setActivity(WeakReference<Activity> activity) {
        this.activity = activity;
    }

    /**
     * Set application secretKey
     * @param secretKey application secretKey
     */
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * Set hostApplication userId associated with the currently logged user
     * @param userId userId defined by the hostApplication
     */
    public void setUserId(String userId) {
        // The user model is reset before the new id is set, so switching users drops the previous
        // main user's state. Because reset uses getContext, setActivity must come first.
        userModel.reset(getContext());
        userModel.getMainUser().setId(userId);
    }

    /**
     * Set hostApplication nickname
     * @param nickname hostApplication nickname
     */
    public void setUserNickname(String nickname) {
        userModel.getMainUser().setNickname(nickname);
    }

    /**
     * Set hostApplication user photoUrl
     * @param userPhotoUrl hostApplication user photoUrl
     */
    public void setUserPhotoUrl(String userPhotoUrl) {
        userModel.getMainUser().setPhotoUrl(userPhotoUrl);
    }

    /**
     * Opens an overlay on top of the calling activity to display a PlayAround section
     * @param section PlayAround app section to display
     * @param activity Calling activity
     * @return Initialization error, null if the overlay was opened
     */
    public PlayAroundError openOverlay(PlayAround.PlayAroundSection section, Activity activity) {
        // Returns the error instead of throwing, and only starts the overlay when initialization
        // is complete.
        PlayAroundError initializationError = getInitializationError();

        if (initializationError == null) {
            Log.i(TAG, "Open overlay at section " + section.name() + " on activity " + activity);
            // Runs before the activity data is built, so a change in install state is broadcast to
            // open overlays before the new one starts.
            checkIfAppInstallStatusChanged();
            Intent intent = new Intent(activity, PlayAroundActivity.class);
            intent.setAction(PlayAroundActivity.SHOW_WEB_VIEW_ACTION);
            intent.putExtra(PlayAroundActivity.WEB_VIEW_SECTION_EXTRA, section);
            intent.putExtra(IntentConstant.EXTRA_PLAY_AROUND_ACTIVITY_DATA, getPlayAroundActivityData());
            activity.startActivity(intent);

            return null;
        } else {
            return initializationError;

        }
    }

    private void checkIfAppInstallStatusChanged() {
        // When the install state differs from the last one seen, updated activity data is
        // broadcast with notify set to true; the new state is then stored.
        if (wasPlayAroundAppInstalled != isPlayAroundAppInstalled()) {
            sendPlayAroundActivityDataDidChangeBroadcast(true);
        }

        wasPlayAroundAppInstalled = isPlayAroundAppInstalled();
    }

    /**
     * Generates parcelable object to dictate PlayAroundActivity's behavior
     * @return parcelable object to dictate PlayAroundActivity's behavior
     */
    private PlayAroundActivityData getPlayAroundActivityData() {
        // A snapshot taken at call time; later token or profile changes reach open overlays only
        // through the data-did-change broadcast.
        return new PlayAroundActivityData(
                userModel.getMainUser().getAccessToken(),
                getAppId(),
                isPlayAroundAppInstalled(),
                userModel.getMainUser().getId(),
                getSecretKey(),
                userModel.getMainUser().getPhotoUrl(),
                userModel.getMainUser().getNickname()
        );
    }

    /**
     * Opens the profile of the user designated by userId, in the PlayAround app if installed,
     * otherwise in the overlay on top of current activity
     * @param userId player userId
     * @param listener openUserProfileListener
     */
    public void openUserProfile(String userId, OpenUserProfileListener listener) {
        // openUserProfile does not run the initialization checks; an unknown user is reported
        // through the listener instead.
        long userPlayAroundId = userModel.getPlayAroundId(userId);

        if (userPlayAroundId > -1) {
            if (isPlayAroundAppInstalled()) {
                sendOpenProfileOnPlayAroundAppIntent(userPlayAroundId);
                // onSuccess fires as soon as the broadcast is sent, not when the companion app
                // actually shows the profile.
                listener.onSuccess();
            } else {
                // Without the companion app, the profile opens in the SDK overlay on the stored
                // activity, with the user-details section and the play-around id as extras.
                Intent intent = new Intent(activity.get(), PlayAroundActivity.class);
                intent.setAction(PlayAroundActivity.SHOW_WEB_VIEW_ACTION);
                intent.putExtra(PlayAroundActivity.WEB_VIEW_SECTION_EXTRA, PlayAround.PlayAroundSection.USER_DETAILS);
                intent.putExtra(PlayAroundActivity.WEB_VIEW_USER_PLAY_AROUND_ID_EXTRA, userPlayAroundId);
                intent.putExtra(IntentConstant.EXTRA_PLAY_AROUND_ACTIVITY_DATA, getPlayAroundActivityData());
                activity.get().startActivity(intent);
                listener.onSuccess();
            }
        } else {
            listener.onError(new PlayAroundError(PlayAroundError.PlayAroundErrorType.ERROR_USER_DOES_NOT_EXIST));
        }
    }

    /**
     * Opens PlayAround app on user profile
     * @param userPlayAroundId user playAroundId
     */
    private void sendOpenProfileOnPlayAroundAppIntent(long userPlayAroundId) {
        sendOpenPlayAroundAppIntent(PlayAroundAppSection.USER_DETAILS, userPlayAroundId);
    }

    /**
     * Opens PlayAround app on message panel of user with id userPlayAroundId
     * @param userPlayAroundId user playAroundId
     */
    private void sendOpenFriendMessagesOnPlayAroundAppIntent(long userPlayAroundId) {
        sendOpenPlayAroundAppIntent(PlayAroundAppSection.FRIEND_MESSAGES, userPlayAroundId);
    }

    /**
     * Opens PlayAround app on section section
     * @param section PlayAround app section to open
     */
    private void sendOpenPlayAroundAppIntent(PlayAroundAppSection section) {
        // Passing -1 means no user id extra is added, because only values of 0 and above are
        // attached.
        sendOpenPlayAroundAppIntent(section, -1);
    }

    /**
     * Opens PlayAround app on section section
     * @param section PlayAround app section to open
     * @param userPlayAroundId playAroundId of the targeted user, ignored if negative
     */
    private void sendOpenPlayAroundAppIntent(PlayAroundAppSection section, long userPlayAroundId) {
        Intent intent = new Intent();
        intent.setAction(IntentConstant.ACTION_APP_OPEN);
        intent.setPackage(PlayAroundConstant.getPlayAroundAppId());

        // Zero counts as a valid id; only negative values are left out.
        if (userPlayAroundId >= 0) {
            intent.putExtra(IntentConstant.EXTRA_USER_PLAY_AROUND_ID, userPlayAroundId);
        }

        String sectionString = null;
        // Maps each SDK section to the string the companion app expects. The default branch leaves
        // the string null, and then no section extra is added.
        switch (section) {
            case FRIENDS_LIST:
                sectionString = IntentConstant.EXTRA_VALUE_SECTION_FRIENDS_LIST;
                break;
            case FRIEND_MESSAGES:
                sectionString = IntentConstant.EXTRA_VALUE_SECTION_FRIEND_MESSAGES;
                break;
            case PROFILE:
                sectionString = IntentConstant.EXTRA_VALUE_SECTION_PROFILE;
                break;
            case USER_DETAILS:
                sectionString = IntentConstant.EXTRA_VALUE_SECTION_USER_DETAILS;
                break;
            default:
                break;
        }

        if (sectionString != null) {
            intent.putExtra(IntentConstant.EXTRA_APP_SECTION, sectionString);
        }

        // The app id is the host package name, so the companion app can tell which host sent the
        // request.
        intent.putExtra(IntentConstant.EXTRA_APP_ID, getAppId());

        getContext().sendBroadcast(intent);
        Log.i(TAG, "sendBroadcast IntentConstant.INTENT_ACTION_OPEN_USER_DETAILS");
    }

    /**
     * Notifications such as start-game requests are dropped until a new listener is registered.
     */
    public void unregisterPlayAroundEventsListener() {
        playAroundEventsListener = null;
    }

    @Override
    public String getAppId() {
        // The host package name serves as the app id in the login URL, the login extras, the store
        // link and the activity data.
        return activity.get().getPackageName();
    }

    @Override
    public Context getContext() {
        // The application context is returned so that receivers and services do not hold on to an
        // activity.
        return activity.get().getApplicationContext();
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }

    /**
     * Registers an usersListValidationListener, asked which users to exclude when matching users are validated.
     * Without one, no user is excluded.
     * @param usersListValidationListener usersListValidationListener
     */
    public void registerUsersListValidationListener(UsersListValidationListener usersListValidationListener) {
        this.usersListValidationListener = usersListValidationListener;
    }

    /**
     * Once cleared, later validations broadcast an empty exclusion list.
     */
    public void unregisterUsersListValidationListener() {
        this.usersListValidationListener = null;
    }

    /**
     * Sections of the companion app, mapped to intent strings in sendOpenPlayAroundAppIntent. This
     * is separate from PlayAround.PlayAroundSection, which selects overlay sections.
     */
    enum PlayAroundAppSection {
        PROFILE,
        USER_DETAILS,
        FRIENDS_LIST,
        FRIEND_MESSAGES
    }
}
