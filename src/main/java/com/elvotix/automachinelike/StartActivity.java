/*
 * Launch screen that fetches the app's configuration. It initializes AdMob with the built-in id,
 * downloads a JSON file on a background task, and copies its fields into AppConfig. It then opens
 * FirstActivity or MainActivity depending on isDownloading, sets up the Facebook, StartApp and
 * OneSignal SDKs with the new ids, and finishes itself.
 */
package com.elvotix.automachinelike;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        //Admob
        MobileAds.initialize(getApplicationContext(), AppConfig.admobAppId);
        //Start Async Task
        new ConfigDownloadTask().execute("https://appconfig.example/JsonFile/MachineLikerNew1.json");
    }

    /**
     * The GET runs in doInBackground; onPostExecute parses the body on the UI thread and moves on
     * to the next screen.
     */
    private class ConfigDownloadTask extends AsyncTask<String, Void, Void>{

        private final HttpClient httpClient = new DefaultHttpClient();
        private String response;
        private String errorMessage = null;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                HttpGet httpGet = new HttpGet(params[0]);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string and throws
                // HttpResponseException, a ClientProtocolException, for any status of 300 or
                // higher.
                response = httpClient.execute(httpGet, responseHandler);
            } catch (ClientProtocolException httpException) {
                errorMessage = httpException.getMessage();
                // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so after a
                // failed download no next activity is opened and the app stays on this screen.
                cancel(true);
            } catch (IOException ioException) {
                errorMessage = ioException.getMessage();
                cancel(true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
                try {
                    // Every key below is required; a missing one throws JSONException, so no
                    // activity is started, while fields assigned before the missing key keep their
                    // new values.
                    JSONObject jObj = new JSONObject(response);
                    // The flags are only ever switched to "true" here, never reset to "false".
                    if(jObj.getBoolean("isDownloading")){
                        AppConfig.isDownloading = "true";
                    }
                    if(jObj.getBoolean("isUpdating")){
                        AppConfig.isUpdating = "true";
                    }
                    AppConfig.updateUrl = jObj.getString("updateUrl");
                    AppConfig.admobAppId = jObj.getString("admob_app_id");
                    AppConfig.admobBannerId = jObj.getString("admob_banner_id");
                    AppConfig.admobFullId = jObj.getString("admob_full_id");
                    AppConfig.fbAppId = jObj.getString("fb_app_id");
                    AppConfig.fbBannerId = jObj.getString("fb_banner_id");
                    AppConfig.fbFullId = jObj.getString("fb_full_id");
                    AppConfig.fbNativeId = jObj.getString("fb_native_id");
                    AppConfig.startAppDevId = jObj.getString("startApp_dev_id");
                    AppConfig.startAppAppId = jObj.getString("startApp_app_id");
                    AppConfig.proNumber = jObj.getString("pronum");
                    AppConfig.osAppId = jObj.getString("osappid");
                    // A reference comparison that matches because the assignment above uses the
                    // same interned "true" literal.
                    if(AppConfig.isDownloading == "true") {
                        startActivity(new Intent(StartActivity.this, FirstActivity.class));
                    }else{
                        startActivity(new Intent(StartActivity.this, MainActivity.class));
                    }
                    //Start facebook
                    FacebookSdk.setApplicationId(AppConfig.fbAppId);
                    FacebookSdk.sdkInitialize(getApplicationContext());
                    //Start StartApp
                    StartAppHelper.init(getApplicationContext());
                    //Start OneSignal
                    OneSignal.init(getApplicationContext(), AppConfig.proNumber, AppConfig.osAppId);
                    // Finishing removes the launch screen from the back stack.
                    StartActivity.this.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
    }
}
