/*
 * Updates the user's profile with a multipart POST of text fields plus an optional JPEG of the
 * profile picture. doInBackground compresses the bitmap, builds the multipart entity and hands it
 * to postServiceCall. That method runs the request with a new DefaultHttpClient and returns the
 * body as text. onPostExecute dismisses the constructor's progress dialog. When "result" equals
 * "Request Successfull", ignoring case, it shows a toast and switches the TabScreenActivity to a
 * new MyProfileScreenFragment. The context passed in must be that activity, since the constructor
 * casts it.
 */
package com.zenrozo.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;

import com.zenrozo.Fragments.MyProfileScreenFragment;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.ToastManagerClass;
import com.zenrozo.Utilities.WebUrlsClass;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/* User Profile Task
 * We are using this class for updating the user profile.
 */

public class EditProfileTask extends AsyncTask<String, String, String> {

    /**
     * Profile values as given by the caller; each is wrapped in a StringBody part.
     */
    private String email, name, gender, age, location, about;

    Context current;
    private String withoutEncode;
    private Bitmap profileImage;

    /**
     * Set only in doInBackground when the bitmap compresses; if it stays null, no "image" part is
     * sent.
     */
    ByteArrayBody codeImage = null;
    SharedPreference preference;
    private ProgressDialog progressDialog;
    private TabScreenActivity tabScreenActivity;

    public EditProfileTask(Context con,String email,String name,String gender,String age,String location,String about,Bitmap profilePicBitmap,String withoutEncodeName) {

        current = con;
        this.email=email;
        this.name=name;
        this.gender=gender;
        this.age=age;
        this.location=location;
        this.about=about;
        this.profileImage=profilePicBitmap;
        // Throws ClassCastException unless the context is a TabScreenActivity, which is needed to
        // switch fragments after success.
        tabScreenActivity = (TabScreenActivity) current;
        this.withoutEncode=withoutEncodeName;

        preference = new SharedPreference(current);
        progressDialog = new ProgressDialog(current);
        progressDialog.show();
        progressDialog.setContentView(R.layout.dialog_progress);
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.e("wait", "wait....");

    }

    @Override
    protected String doInBackground(String... params) {
        MultipartEntity mpEntity=null;
        try {
            if (profileImage != null) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG at quality 70 on the 0 to 100 scale. A compression failure is caught
                    // here, so the text fields still go out without a picture.
                    profileImage.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    byte[] imgByte = baos.toByteArray();
                    codeImage = new ByteArrayBody(imgByte, "image");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            mpEntity.addPart("user_id", new StringBody(SharedPreference.getUserId()));
            // withoutEncode goes under "name" while the name member goes under "encoded_name", so
            // the keys do not follow the member names.
            mpEntity.addPart("name", new StringBody(withoutEncode));
            mpEntity.addPart("email", new StringBody(email));
            mpEntity.addPart("gender", new StringBody(gender));
            mpEntity.addPart("age", new StringBody(age));
            mpEntity.addPart("location", new StringBody(location));
            mpEntity.addPart("bio", new StringBody(about));
            mpEntity.addPart("encoded_name", new StringBody(name));

            if (codeImage != null) {
                mpEntity.addPart("image", codeImage);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // If entity construction threw before mpEntity was created, null is passed on and the post
        // is sent with no body.
        return postServiceCall(WebUrlsClass.EditProfileWebService, mpEntity);

    }


    protected void onPostExecute(String response) {

        if (response != null) {
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(response);
                String result = jsonObject.getString("result");

                // Reads "result" again rather than using the local above; the comparison ignores
                // case.
                if(jsonObject.getString("result").equalsIgnoreCase("Request Successfull"))
                {

                    ToastManagerClass.MessageToShow(current,"Profile Updated Successfully");
                    MyProfileScreenFragment myProfileScreenFragment = new MyProfileScreenFragment();
                    // After the toast, a fresh MyProfileScreenFragment instance replaces the shown
                    // fragment.
                    tabScreenActivity.SwitchFragment(myProfileScreenFragment);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("JSON RESPONSE------------", "" + response);

        }
    }
    /*..........
     * it is used for call http service..............*/
    private String postServiceCall(String url, MultipartEntity params) {
        String value = "";
        try {
            // The policy flags disk and network use on the calling thread, but penaltyLog only
            // logs, so the request still proceeds.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
            StrictMode.setThreadPolicy(policy);
            HttpPost http = null;
            http = new HttpPost(url);
            DefaultHttpClient defaultHttp = new DefaultHttpClient();
            if (params != null)
                http.setEntity(params);
            // Blocks until the server replies; a new client is made for each call.
            HttpResponse httpResponse = defaultHttp.execute(http);
            HttpEntity entityResponse = httpResponse.getEntity();
            // Reads the whole reply body as a string; on any exception value stays "", which the
            // caller then fails to parse as JSON.
            value = EntityUtils.toString(entityResponse);
            // Shutting down the connection manager after the body is read releases this client's
            // connections.
            defaultHttp.getConnectionManager().shutdown();

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return value;
    }

}
