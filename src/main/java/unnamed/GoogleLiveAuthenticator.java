/*
 * Signs a user in to Google with the YouTube scope and sets up a YouTube live broadcast, reporting
 * back through LoginCallback and PublishCallback. The login path goes signOut, then the sign-out
 * task listeners, then checkAndLaunchSignIn with request code 592, and handleActivityResult hands
 * a profile to loginCallback. The publish path goes signIn with request code 523, then
 * handleActivityResult, then startStreaming. startStreaming exchanges the server auth code for a
 * token, inserts a broadcast, finds or creates a stream, binds the two and emits the ingestion
 * URL. The host activity must forward its activity results to handleActivityResult. The token, the
 * callbacks and the running subscription are held in fields that these steps share.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.altavan.thirdplatform.bean.PlatFormProfile;
import com.altavan.thirdplatform.bean.PublishLiveParams;
import com.altavan.thirdplatform.google.bean.CdnBean;
import com.altavan.thirdplatform.google.bean.ContentDetailsBean;
import com.altavan.thirdplatform.google.bean.GoogleToken;
import com.altavan.thirdplatform.google.bean.IngestionInfoBean;
import com.altavan.thirdplatform.google.bean.LiveBroadcast;
import com.altavan.thirdplatform.google.bean.LiveStream;
import com.altavan.thirdplatform.google.bean.LiveStreamList;
import com.altavan.thirdplatform.google.bean.ReqLiveBroadcast;
import com.altavan.thirdplatform.google.bean.ReqLiveSteam;
import com.altavan.thirdplatform.google.bean.SnippetBean;
import com.altavan.thirdplatform.google.bean.StatusBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

public class GoogleLiveAuthenticator 
implements LoginPlatform {
   /**
    * The client asks for an ID token and a server auth code for the same client id. That server
    * auth code is what startStreaming later exchanges for an access token.
    */
   public final GoogleSignInClient signInClient;
   public LoginCallback loginCallback;
   public PublishCallback publishCallback;
   /**
    * Holds the pipeline from the latest startStreaming call so the next call can dispose it first.
    */
   public Disposable subscription;
   public final YoutubeApi youtubeApi;
   /**
    * Written by obtainToken and cleared to null by both sign-out listeners. The streaming steps
    * read it directly instead of taking it as a parameter.
    */
   public GoogleToken token;
   /**
    * The Z pattern renders the zone offset as a sign and four digits, for example +0100, with no
    * colon. Field values are formatted in the device's default locale.
    */
   public SimpleDateFormat dateFormat;
   public final String apiKey;
   public final String serverClientId;
   public final String clientSecret;
   public final Context appContext;
   public String platformName;
   /**
    * Used both as the broadcast title and as the key for finding a reusable stream. Changing it
    * means streams created under the old title are no longer found.
    */
   public String broadcastTitle;
   /**
    * Set by signIn and read when the broadcast request is built inside startStreaming.
    */
   public PublishLiveParams publishParams;

   public GoogleLiveAuthenticator(Context context) {
      this.dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
      this.platformName = "GooglePlatform";
      this.broadcastTitle = "ACTIONCAM-LIVE";
      // Last-account lookups go through the application context, so the passed context itself is
      // not stored.
      this.appContext = context.getApplicationContext();
      String clientId = context.getString(com.altavan.thirdplatform.R.string.server_client_id);
      GoogleSignInOptions options = (new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)).requestScopes(new Scope("https://www.googleapis.com/auth/youtube")).requestIdToken(clientId).requestServerAuthCode(clientId).build();
      GoogleSignInClient client = GoogleSignIn.getClient(context, options);
      this.signInClient = client;
      this.serverClientId = context.getString(com.altavan.thirdplatform.R.string.server_client_id);
      this.clientSecret = context.getString(com.altavan.thirdplatform.R.string.google_secret_id);
      this.apiKey = context.getString(com.altavan.thirdplatform.R.string.google_api_key);
      ServiceLocator locator = ServiceLocator.getInstance();
      // The YouTube API client comes from the ServiceLocator singleton, not from this
      // constructor's arguments.
      this.youtubeApi = locator.getYoutubeApi();
   }

   @Override
   public void signIn(Activity activity, PublishLiveParams params, PublishCallback callback) {
      // The callback and params are stored before the sign-in activity starts because its result
      // comes back later, through handleActivityResult.
      this.publishCallback = callback;
      this.publishParams = params;
      GoogleSignInAccount lastAccount = GoogleSignIn.getLastSignedInAccount(this.appContext);
      // With no earlier sign-in on the device, publishing fails at once through the callback and
      // no activity is launched.
      if (lastAccount == null) {
         callback.onFailed(new Throwable("\u5c1a\u672a\u767b\u5f55\u8fc7!"));
      } else {
         GoogleSignInClient client = this.signInClient;
         Intent intent = client.getSignInIntent();
         // request code 523: the result starts the live stream in handleActivityResult
         activity.startActivityForResult(intent, 523);
      }
   }

   @Override
   public void getProfile(LoginCallback callback) {
      GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this.appContext);
      if (account != null) {
         PlatFormProfile profile = new PlatFormProfile();
         String displayName = account.getDisplayName();
         profile.setUserName(displayName);
         String userId = account.getId();
         profile.setUserId(userId);
         String authCode = account.getServerAuthCode();
         profile.setToken(authCode);
         Uri photoUrl = account.getPhotoUrl();
         String avatarUrl = photoUrl != null ? photoUrl.toString() : null;
         profile.setAvatar(avatarUrl);
         callback.onSuccess(profile);
      }
   }

   @Override
   public void signOut(Activity activity, LoginCallback callback) {
      // Stored first because checkAndLaunchSignIn and handleActivityResult read it later, possibly
      // after this method has returned.
      this.loginCallback = callback;
      GoogleSignInAccount lastAccount = GoogleSignIn.getLastSignedInAccount(this.appContext);
      if (lastAccount != null) {
         // sign out of the current account first, then start a fresh sign-in
         Task<Void> signOutTask = this.signInClient.signOut();
         GoogleLiveAuthenticator.SignOutCompleteListener completeListener = new GoogleLiveAuthenticator.SignOutCompleteListener(activity);
         // Passing the activity scopes both listeners to it, so Play services drops them when that
         // activity stops.
         Task<Void> listenedTask = signOutTask.addOnCompleteListener(activity, completeListener);
         GoogleLiveAuthenticator.SignOutFailureListener failureListener = new GoogleLiveAuthenticator.SignOutFailureListener(activity);
         listenedTask.addOnFailureListener(activity, failureListener);
      } else {
         this.checkAndLaunchSignIn(activity);
      }
   }

   /**
    * Continues when the sign-out task succeeded or was canceled. A failed task returns early, and
    * SignOutFailureListener handles that case, so sign-in is relaunched once per outcome.
    */
   public class SignOutCompleteListener
   implements OnCompleteListener<Void> {
      final Activity activity;

      SignOutCompleteListener(Activity activity) {
         this.activity = activity;
      }

      @Override
      public void onComplete(@NonNull Task<Void> task) {
         if(!task.isSuccessful() && !task.isCanceled()) {
            return;
         }
         GoogleLiveAuthenticator.this.token = null;
         GoogleLiveAuthenticator.this.checkAndLaunchSignIn(this.activity);
      }
   }

   public class SignOutFailureListener
   implements OnFailureListener {
      final Activity activity;

      SignOutFailureListener(Activity activity) {
         this.activity = activity;
      }

      @Override
      public void onFailure(@NonNull Exception exception) {
         // Even a failed sign-out drops the held token and offers a fresh sign-in.
         GoogleLiveAuthenticator.this.token = null;
         GoogleLiveAuthenticator.this.checkAndLaunchSignIn(this.activity);
      }
   }

   /**
    * Runs the whole publish chain off the main thread: token, insertLiveBroadcast,
    * findOrCreateLiveStream, bindLiveBroadcast, then the ingestion URL. Each step starts only
    * after the previous one emits. An error at any step goes to publishCallback.onFailed.
    */
   public final void startStreaming(String authCode) {
      // Disposing any running pipeline first keeps an earlier call from reporting a second URL or
      // error later.
      if(this.subscription != null) {
         boolean disposed = this.subscription.isDisposed();
         if(!disposed) {
            this.subscription.dispose();
         }
      }

      Observable<GoogleToken> tokenObservable = this.obtainToken(authCode);
      Observable<LiveBroadcast> broadcastObservable = tokenObservable.flatMap(new Function<GoogleToken, ObservableSource<LiveBroadcast>>() {
         @Override
         public ObservableSource<LiveBroadcast> apply(GoogleToken googleToken) throws Exception {
            YoutubeApi api = GoogleLiveAuthenticator.this.youtubeApi;
            // Reading the field instead of googleToken works because obtainToken's doOnNext stores
            // the token before this flatMap runs. On the cached path, the field already holds that
            // token.
            String authorization = GoogleLiveAuthenticator.this.token.getAuthorization();
            String key = GoogleLiveAuthenticator.this.apiKey;
            return api.insertLiveBroadcast(authorization, key, GoogleLiveAuthenticator.this.buildBroadcastRequest(GoogleLiveAuthenticator.this.publishParams));
         }
      });
      // binds the broadcast to a stream and yields the RTMP ingestion URL
      Function<LiveBroadcast, ObservableSource<String>> bindStream = new Function<LiveBroadcast, ObservableSource<String>>() {
         @Override
         public ObservableSource<String> apply(final LiveBroadcast broadcast) throws Exception {
            return GoogleLiveAuthenticator.this.findOrCreateLiveStream().flatMap(new Function<LiveStream, ObservableSource<String>>() {
               @Override
               public ObservableSource<String> apply(final LiveStream stream) throws Exception {
                  StringBuilder message = (new StringBuilder()).append("绑定 liveBroadcast:");
                  String broadcastId = broadcast.getId();
                  StringBuilder messageWithBroadcast = message.append(broadcastId).append(" liveStream:");
                  String liveStreamId = stream.getId();
                  messageWithBroadcast.append(liveStreamId);
                  String accessToken = GoogleLiveAuthenticator.this.token.getAuthorization();
                  String key = GoogleLiveAuthenticator.this.apiKey;
                  String boundBroadcastId = broadcast.getId();
                  String streamId = stream.getId();

                  Observable<BindResponse> bindObservable = GoogleLiveAuthenticator.this.youtubeApi.bindLiveBroadcast(accessToken, key, boundBroadcastId, streamId);
                  return bindObservable.map(new Function<BindResponse, String>() {
                     @Override
                     public String apply(BindResponse response) throws Exception {
                        // The address comes from the stream returned by the find or create step,
                        // not from the bind response. For example, ingestion address A and stream
                        // name B give "A/B".
                        IngestionInfoBean ingestionInfo = stream.getCdn().getIngestionInfo();
                        return ingestionInfo.getIngestionAddress() + "/" + ingestionInfo.getStreamName();
                     }
                  });
               }
            });
         }
      };
      Observable<String> urlObservable = broadcastObservable.flatMap(bindStream);
      Scheduler ioScheduler = Schedulers.io();
      // Network calls run on the io scheduler, and both callbacks below run on the Android main
      // thread.
      Observable<String> subscribedObservable = urlObservable.subscribeOn(ioScheduler);
      Scheduler mainScheduler = AndroidSchedulers.mainThread();
      Observable<String> observedObservable = subscribedObservable.observeOn(mainScheduler);
      Consumer<String> onUrl = new Consumer<String>() {
         @Override
         public void accept(String url) throws Exception {
            GoogleLiveAuthenticator.this.publishCallback.onSuccess(url);
         }
      };
      Consumer<Throwable> onError = new Consumer<Throwable>() {
         @Override
         public void accept(Throwable error) throws Exception {
            GoogleLiveAuthenticator.this.publishCallback.onFailed(error);
         }
      };
      Disposable disposable = observedObservable.subscribe(onUrl, onError);
      this.subscription = disposable;
   }

   /**
    * A held token is returned as is only when no authCode is given; a given authCode is always
    * exchanged. The field is cleared only by the sign-out listeners.
    */
   public final Observable<GoogleToken> obtainToken(String authCode) {
      if(this.token != null && authCode == null) {
         GoogleToken cachedToken = this.token;
         return Observable.just(cachedToken);
      } else {
         YoutubeApi api = this.youtubeApi;
         String clientId = this.serverClientId;
         String secret = this.clientSecret;
         Observable<GoogleToken> tokenRequest = api.requestToken(authCode, clientId, secret, "", "authorization_code");
         Consumer<GoogleToken> saveToken = new Consumer<GoogleToken>() {
            @Override
            public void accept(GoogleToken receivedToken) throws Exception {
               GoogleLiveAuthenticator.this.token = receivedToken;
            }
         };
         // doOnNext stores the token before any downstream step sees the emission, which later
         // steps rely on when they read this.token.
         return tokenRequest.doOnNext(saveToken);
      }
   }

   public final ReqLiveBroadcast buildBroadcastRequest(PublishLiveParams params) {
      // privacy 301 is private, 544 is unlisted, anything else is public
      byte privacyLevel = 1;
      // The mapping takes two steps: the raw code picks level 1, 2 or 3, and the second switch
      // turns that level into a status. privacyLevel is always one of those three, so the initial
      // "unlisted" is always overwritten. For example, 544 gives level 3 and "unlisted", and 0
      // gives level 2 and "public".
      switch(params.getPrivacy()) {
      case 301:
         break;
      case 544:
         privacyLevel = 3;
         break;
      default:
         privacyLevel = 2;
      }

      String privacyStatus = "unlisted";
      switch(privacyLevel) {
      case 1:
         privacyStatus = "private";
         break;
      case 2:
         privacyStatus = "public";
         break;
      case 3:
         privacyStatus = "unlisted";
         break;
      }

      SnippetBean snippet = new SnippetBean();
      String title = this.broadcastTitle;
      // The title is always broadcastTitle, and only the description comes from the caller's
      // params.
      snippet.setTitle(title);
      String description = params.getDesc();
      snippet.setDescription(description);
      // scheduled to start one minute from now
      Calendar calendar = Calendar.getInstance();
      calendar.add(12, 1);
      String startTime = this.dateFormat.format(calendar.getTime());
      snippet.setScheduledStartTime(startTime);
      ContentDetailsBean contentDetails = new ContentDetailsBean();
      // Closed captions, content encryption, DVR, recording from start, the start slate, auto
      // start and auto stop are all switched on. Only embedding is switched off.
      Boolean enabled = Boolean.TRUE;
      contentDetails.setEnableClosedCaptions(enabled);
      contentDetails.setEnableContentEncryption(enabled);
      contentDetails.setEnableDvr(enabled);
      Boolean disabled = Boolean.FALSE;
      contentDetails.setEnableEmbed(disabled);
      contentDetails.setRecordFromStart(enabled);
      contentDetails.setStartWithSlate(enabled);
      contentDetails.setEnableAutoStart(enabled);
      contentDetails.setEnableAutoStop(enabled);
      StatusBean status = new StatusBean();
      status.setPrivacyStatus(privacyStatus);
      // The broadcast is always declared as not made for kids.
      status.setSelfDeclaredMadeForKids(disabled);
      ReqLiveBroadcast request = new ReqLiveBroadcast();
      request.setSnippet(snippet);
      request.setContentDetails(contentDetails);
      request.setStatus(status);
      return request;
   }

   /**
    * Precondition: this.token must already be set, because it is dereferenced before any request
    * is made. In startStreaming, that is ensured by the token step that runs first.
    */
   public final Observable<LiveStream> findOrCreateLiveStream() {
      YoutubeApi api = this.youtubeApi;
      String authorization = this.token.getAuthorization();
      Observable<LiveStreamList> listObservable = api.listLiveStreams(authorization, this.apiKey);
      return listObservable.flatMap(new Function<LiveStreamList, ObservableSource<LiveStream>>() {
         @Override
         public ObservableSource<LiveStream> apply(LiveStreamList list) throws Exception {
            LiveStream found = null;
            Iterator<LiveStream> iterator = list.getItems().iterator();

            // reuse the stream whose title matches, otherwise create a new one
            while(true) {
               if(iterator.hasNext()) {
                  LiveStream candidate = iterator.next();
                  String title = candidate.getSnippet().getTitle();
                  String wantedTitle = GoogleLiveAuthenticator.this.broadcastTitle;
                  if(!title.equals(wantedTitle)) {
                     continue;
                  }

                  found = candidate;
               }

               if(found == null) {
                  YoutubeApi youtube = GoogleLiveAuthenticator.this.youtubeApi;
                  String accessToken = GoogleLiveAuthenticator.this.token.getAuthorization();
                  String key = GoogleLiveAuthenticator.this.apiKey;
                  ReqLiveSteam request = GoogleLiveAuthenticator.this.createStreamRequest();
                  return youtube.insertLiveStream(accessToken, key, request);
               }

               return Observable.just(found);
            }
         }
      });
   }

   /**
    * Builds the request for a new RTMP stream with variable frame rate and resolution, titled with
    * broadcastTitle.
    */
   public final ReqLiveSteam createStreamRequest() {
      SnippetBean snippet = new SnippetBean();
      String title = this.broadcastTitle;
      snippet.setTitle(title);
      snippet.setDescription("ActionCam Youtube Live Stream");
      CdnBean cdn = new CdnBean();
      cdn.setFrameRate("variable");
      cdn.setIngestionType("rtmp");
      cdn.setResolution("variable");
      ContentDetailsBean contentDetails = new ContentDetailsBean();
      // Marked reusable, so later broadcasts can be bound to the same stream, which
      // findOrCreateLiveStream finds again by its title.
      contentDetails.setReusable(Boolean.TRUE);
      ReqLiveSteam request = new ReqLiveSteam();
      request.setSnippet(snippet);
      request.setCdn(cdn);
      request.setContentDetails(contentDetails);
      return request;
   }

   /**
    * Must be called with the host activity's results. Codes other than 592 and 523 are ignored.
    */
   public void handleActivityResult(int requestCode, int resultCode, Intent data) {
      if(requestCode == 592) {
         Task<GoogleSignInAccount> accountTask = GoogleSignIn.getSignedInAccountFromIntent(data);

         try {
            // getResult throws ApiException when the sign-in intent reports a failure, which sends
            // control to the catch block.
            GoogleSignInAccount account = accountTask.getResult(ApiException.class);
            String id = account.getId();
            String displayName = account.getDisplayName();
            String email = account.getEmail();
            String familyName = account.getFamilyName();
            Uri photoUrl = account.getPhotoUrl();
            StringBuilder details = (new StringBuilder()).append(id).append("  getDisplayName ").append(displayName).append("  getEmail ").append(email).append("  getFamilyName ").append(familyName).append("  getPhotoUrl ").append(photoUrl);
            PlatFormProfile profile = new PlatFormProfile();
            String userName = account.getDisplayName();
            profile.setUserName(userName);
            String userId = account.getId();
            profile.setUserId(userId);
            String authCode = account.getServerAuthCode();
            // As in getProfile, the profile token is the server auth code.
            profile.setToken(authCode);
            Uri avatarUri = account.getPhotoUrl();
            String avatarUrl = avatarUri != null ? avatarUri.toString() : null;
            profile.setAvatar(avatarUrl);
            LoginCallback callback = this.loginCallback;
            // The login callback is optional here. A null callback silently drops both success and
            // failure.
            if(callback != null) {
               callback.onSuccess(profile);
            }
         } catch (ApiException e) {
            LoginCallback callback = this.loginCallback;
            if(callback != null) {
               callback.onFailed(e);
            }

            StringBuilder failure = (new StringBuilder()).append("signInResult:failed code=");
            int statusCode = e.getStatusCode();
            String statusText = GoogleSignInStatusCodes.getStatusCodeString(statusCode);
            failure.append(statusText);
         }
      } else if(requestCode == 523) {
         Task<GoogleSignInAccount> accountTask = GoogleSignIn.getSignedInAccountFromIntent(data);

         try {
            GoogleSignInAccount account = accountTask.getResult(ApiException.class);
            String authCode = account.getServerAuthCode();
            // The account gives a fresh server auth code, so obtainToken exchanges it instead of
            // reusing any held token.
            this.startStreaming(authCode);
         } catch (ApiException e) {
            this.publishCallback.onFailed(e);
         }
      }

   }

   /**
    * Reached from both sign-out listeners and from signOut when no account is signed in. If Play
    * services are unavailable, the failure goes to loginCallback only when one is set.
    */
   public final void checkAndLaunchSignIn(Activity activity) {
      GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
      int status = availability.isGooglePlayServicesAvailable(activity);
      // 0 means Google Play services are available
      if(status == 0) {
         Intent intent = this.signInClient.getSignInIntent();
         // request code 592: the result delivers the profile in handleActivityResult
         activity.startActivityForResult(intent, 592);
      } else {
         LoginCallback callback = this.loginCallback;
         if(callback != null) {
            LoginCallback failedCallback = this.loginCallback;
            IllegalArgumentException error = new IllegalArgumentException("GooglePlayServices Not Available");
            failedCallback.onFailed(error);
         }
      }
   }
}
