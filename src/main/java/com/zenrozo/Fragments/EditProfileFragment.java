/*
 * Shows the user's profile for editing and sends the changes through EditProfileTask. onCreateView
 * fills the views from the fragment arguments, shows the stored picture through ImageLoader, and
 * starts getBitmapFromUrl so that profilePicBitmap can hold a bitmap even if the user never
 * changes the picture. Tapping the picture leads, after permission checks, to a gallery pick or a
 * camera capture. onActivityResult then decodes the chosen file through
 * decodeSampledBitmapFromFile and getbitmap and replaces profilePicBitmap. The update button reads
 * the views and genderFlag at the moment it is tapped. Between onResume and onPause the fragment
 * marks the user online and adds incoming notification broadcasts to the tab badges.
 */
package com.zenrozo.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrozo.AsyncTasks.EditProfileTask;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.EncodeDecodeMethod;
import com.zenrozo.Utilities.MarshMallowPermission;
import com.zenrozo.clarityapp.AgeScreen;
import com.zenrozo.clarityapp.LocationScreen;
import com.zenrozo.clarityapp.R;
import com.zenrozo.clarityapp.TabScreenActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class EditProfileFragment extends Fragment implements View.OnClickListener {
    private ImageView profileImage;
    /**
     * These views are static, so they always hold the views of the most recently created instance,
     * and other classes can reach them without a reference to the fragment.
     */
    public static EditText aboutText, nameText;
    public static TextView ageText, locationsText;
    private Button updateProfileButton;
    /**
     * The two ticks act as a two-way choice: the selected one shows select_button, and genderFlag
     * records which one it is.
     */
    private ImageView maleTick, femaleTick;
    private RelativeLayout editPrent;
    private Bitmap imageBitmap = null;
    /**
     * onActivityResult uses these request codes to tell a camera result from a gallery result.
     */
    private final int CAMERA_REQUEST = 101;
    private final int GALLERY_REQUEST = 100;
    /**
     * Holds the path of the file to decode. createImageFile sets it before the camera starts, and
     * ProcessImageData sets it after a gallery pick.
     */
    private String imagepath = null;
    private String rotation = "0";
    TabScreenActivity tabScreenActivity;
    private String locationString, aboutString, nameString, ageString;
    private String genderString,imageUrlString;
    /**
     * This bitmap goes to EditProfileTask on update. It stays null until the download in
     * getBitmapFromUrl finishes or the user picks or captures a picture.
     */
    private Bitmap profilePicBitmap;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * "0" means male. onCreateView treats any other value as female, and the update sends it as
     * "1".
     */
    private String genderFlag = "";
    private DisplayImageOptions options;
    SharedPreference preference;
    private SharedPreference mPrefrence;
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views must be found before setListeners runs, because every handler is attached to a
        // field that findIds fills.
        View view = inflater.inflate(R.layout.edit_profile_fragment, container, false);
        findIds(view);
        setListeners();
        mPrefrence = new SharedPreference(getActivity());
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        tabScreenActivity = (TabScreenActivity) getActivity();
        // All six values are read from the arguments Bundle, so the fragment has to be created
        // with a Bundle that holds these keys.
        ageString = getArguments().getString("age");
        genderFlag = getArguments().getString("gender");
        nameString = getArguments().getString("name");
        locationString = getArguments().getString("location");
        aboutString = getArguments().getString("about");
        imageUrlString = getArguments().getString("imageprofile");
        ageText.setText(ageString);
        preference = new SharedPreference(getActivity());
        // The tick picks up select_button from the passed gender, and the other tick keeps its
        // layout background.
        if (genderFlag.equalsIgnoreCase("0")) {
            maleTick.setBackgroundResource(R.drawable.select_button);
        } else {
            femaleTick.setBackgroundResource(R.drawable.select_button);
        }
        nameText.setText(nameString);
        locationsText.setText(locationString);
        aboutText.setText(aboutString);
        // The gender also chooses the placeholder image shown while loading, for an empty URL, and
        // when the load fails.
        if (genderFlag.equalsIgnoreCase("0")){
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.maleicon)
                    .showImageForEmptyUri(R.drawable.maleicon)
                    .showImageOnFail(R.drawable.maleicon)
                    .cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .build();
        }else{
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.femail_icon)
                    .showImageForEmptyUri(R.drawable.femail_icon)
                    .showImageOnFail(R.drawable.femail_icon)
                    .cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .build();
        }
        // The loader only puts the picture on screen. The separate download below produces a
        // Bitmap that can be sent with the update even when the picture is left unchanged.
        imageLoader.displayImage(imageUrlString,profileImage,options);
        getBitmapFromUrl bitmapFromUrl = new getBitmapFromUrl(imageUrlString);
        bitmapFromUrl.execute();

        return view;
    }


    private void setListeners() {
        profileImage.setOnClickListener(this);
        updateProfileButton.setOnClickListener(this);
        // The age and location rows open their own screens instead of taking typed input.
        ageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ageIntent = new Intent(getActivity(), AgeScreen.class);
                startActivity(ageIntent);
            }
        });
        locationsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent locationScreen = new Intent(getActivity(), LocationScreen.class);
                startActivity(locationScreen);
            }
        });
        maleTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleTick.setBackgroundResource(R.drawable.select_button);
                femaleTick.setBackgroundResource(R.drawable.unselected_button);
                // Only the flag changes here; nothing is sent until the update button is tapped.
                genderFlag = "0";
            }
        });

        femaleTick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleTick.setBackgroundResource(R.drawable.unselected_button);
                femaleTick.setBackgroundResource(R.drawable.select_button);
                genderFlag = "1";
            }
        });
        // Touching the background hides the soft keyboard. Returning false leaves the touch
        // unconsumed, so other handlers still receive it.
        editPrent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View view = getActivity().getCurrentFocus();
                /* Hides keyboard */
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    private void findIds(final View view) {
        profileImage = (ImageView) view.findViewById(R.id.profile_pic_edit);
        ageText = (TextView) view.findViewById(R.id.text_age);
        locationsText = (TextView) view.findViewById(R.id.autoCompleteTextView);
        aboutText = (EditText) view.findViewById(R.id.ed_about_me);
        nameText = (EditText) view.findViewById(R.id.ed_name);
        maleTick = (ImageView) view.findViewById(R.id.maletick);
        femaleTick = (ImageView) view.findViewById(R.id.femaletick);
        updateProfileButton = (Button) view.findViewById(R.id.update_profile);
        editPrent = (RelativeLayout) view.findViewById(R.id.edit_parent);
    }

    @Override
    public void onClick(View view) {
        if (view == profileImage) {
            // Below API 23 the storage permission is granted at install, so the check passes.
            MarshMallowPermission marshMallowPermission = new MarshMallowPermission(getActivity());
            if (marshMallowPermission.checkPermissionForExternalStorage()) {
                imageOptions();
            } else {
                marshMallowPermission.requestPermissionForExternalStorage();
            }
        } else {
            if (view == updateProfileButton) {
                // The two branches differ only in the gender value sent, "0" or "1". The name is
                // passed twice: once through EncodeDecodeMethod.EbcodeText and once as typed.
                if (genderFlag.equalsIgnoreCase("0")) {
                    String  edName = EncodeDecodeMethod.EbcodeText(nameText.getText().toString());
                    String aboutString = EncodeDecodeMethod.EbcodeText(aboutText.getText().toString());
                    // profilePicBitmap can still be null here when the download has not finished
                    // or returned null and no picture was picked.
                    EditProfileTask editProfileTask = new EditProfileTask(tabScreenActivity, SharedPreference.getEmail(), edName, "0", ageText.getText().toString(), locationsText.getText().toString(), aboutString, profilePicBitmap,nameText.getText().toString());
                    editProfileTask.execute();
                } else {
                    String  edName = EncodeDecodeMethod.EbcodeText(nameText.getText().toString());
                    String aboutString = EncodeDecodeMethod.EbcodeText(aboutText.getText().toString());
                    EditProfileTask editProfileTask = new EditProfileTask(tabScreenActivity, SharedPreference.getEmail(), edName, "1", ageText.getText().toString(), locationsText.getText().toString(), aboutString, profilePicBitmap,nameText.getText().toString());
                    editProfileTask.execute();
                }
            }
        }

    }
    @Override
    public void onResume(){
        super.onResume();
        tabScreenActivity.currentFragment = "editprofile";
        mPrefrence.setOnline(true);
        // The receiver is registered here and unregistered in onPause, so this fragment counts
        // badge broadcasts only while it is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                newReq,new IntentFilter("com.zenrozo.notif"));
    }
/*
To open options for open gallery/open camera on click of profile picture
* */
    private void imageOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        // The indexes below must follow the order of R.array.image_options: 0 for gallery, 1 for
        // camera, 2 for cancel.
        builder.setItems(R.array.image_options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0://GALLERY
                        dialog.dismiss();
                        getImageFromGallery();
                        break;

                    case 1://CAMERA
                        MarshMallowPermission marshMallowPermission = new MarshMallowPermission(getActivity());
                        // This branch only requests the permission when it is missing; it does not
                        // start the camera in the same tap.
                        if (marshMallowPermission.checkPermissionForCamera()) {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Ensure that there's a camera activity to handle the intent
                            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                // Create the File where the photo should go
                                File photoFile = null;
                                try {
                                    // createImageFile returns null when storage is not mounted,
                                    // and an IOException also leaves photoFile null, so both cases
                                    // reach the toast below.
                                    photoFile = createImageFile();
                                } catch (IOException ex) {
                                    // Error occurred while creating the File

                                }
                                // Continue only if the File was successfully created
                                if (photoFile != null) {
                                    // EXTRA_OUTPUT makes the camera write the picture to
                                    // photoFile. That is why the camera branch of onActivityResult
                                    // reads imagepath instead of the returned Intent.
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(photoFile));
                                    startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                                } else {
                                    Toast.makeText(getActivity(), "External Storage is not mounted", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            marshMallowPermission.requestPermissionForCamera();
                        }
                        break;

                    case 2://CANCEL
                        dialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

/*
To get images from Galery
* */

    private void getImageFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, GALLERY_REQUEST);
    }

/*
Result from Gallery or Camera
* */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // The gallery branch needs the returned Intent for its URI. The camera branch below
            // does not check data, because the picture is already at imagepath.
            if (data != null && requestCode == GALLERY_REQUEST) {
                if (resultCode == Activity.RESULT_OK) {

                    Uri selected_MediaUri = data.getData();
                    /*
                    // Picture from images
                    * */
                    if (selected_MediaUri.toString().contains("images")) {

                        ProcessImageData(data);
                    }
                }
            }
            if (requestCode == CAMERA_REQUEST) {
                if (resultCode == Activity.RESULT_OK) {
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int display_Width = displayMetrics.widthPixels;
                    // The picture is decoded to about half the screen width in both directions.
                    // For example, a screen 1080 pixels wide asks for 540 by 540.
                    imageBitmap = decodeSampledBitmapFromFile(imagepath, display_Width / 2, display_Width / 2);
                    profilePicBitmap = imageBitmap;
                    profileImage.setImageResource(0);
                    profileImage.setImageBitmap(imageBitmap);
                }
            }
        } catch (Exception e) {

        }
    }

    private void ProcessImageData(Intent data) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int display_Width = displayMetrics.widthPixels;
        Uri selectedImage = data.getData();
        // The content URI is turned into a file path through the MediaStore DATA column, because
        // the decoder below reads from a path, not a URI.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);

        // Only the first row is read, since a single picked item yields one row.
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String imgDecodableString = cursor.getString(columnIndex);
        imagepath = imgDecodableString;
        imageBitmap = decodeSampledBitmapFromFile(imagepath, display_Width / 2, display_Width / 2);
        profilePicBitmap = imageBitmap;
        profileImage.setImageResource(0);
        profileImage.setImageBitmap(imageBitmap);
        cursor.close();
    }

    /*
    Create File Path
    * */
    private File createImageFile() throws IOException {

        String state = Environment.getExternalStorageState();
        Log.i("state", "" + state);
        // The file name never changes, so each capture overwrites the previous one in the same
        // Pictures subfolder.
        String imageFileName = "image";
        File image = null;
        File imageDirectory = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "ParkApp");
        // When storage is not mounted, null is returned and imagepath keeps its earlier value.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            imageDirectory.mkdirs();

            image = new File(imageDirectory + File.separator + imageFileName + ".jpg");
            imagepath = image.getAbsolutePath();

        }
        return image;
    }

    /*
    Image Sample Size
    * */


    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        Log.i("height", "" + height);
        Log.i("width", "" + width);
        // Returns 1 when the image already fits within the requested size. Otherwise the factor
        // doubles while both halved sides, divided by it, still exceed the request. For example,
        // 4000x3000 against 540x540 gives halves 2000 and 1500: factor 2 (1000 and 750 still
        // exceed 540), then 4 (375 does not), so the result is 4.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    /*
    Getting Bitmap From Path
    * */
    @SuppressLint("NewApi")
    public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {

        // Decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass: with inJustDecodeBounds set, decodeFile reads only outWidth and outHeight
        // and allocates no pixels, which is all calculateInSampleSize needs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        Log.i("Sample_Size", "" + options.inSampleSize);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return getbitmap(pathName, options);
    }

    /*
    Bitmap for an image
    * */
    public static Bitmap getbitmap(String image_Path, BitmapFactory.Options options) {

        Bitmap bitmap = null;
        try {
            /*  Bitmap Decode File */
            FileInputStream stream = new FileInputStream(new File(image_Path));
            // Decodes at the reduced size chosen by the sample factor. This bitmap is returned as
            // is unless the EXIF orientation asks for a rotation.
            Bitmap bm = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            bitmap = bm;
            /*  Read Exif Data  */
            ExifInterface exif = new ExifInterface(image_Path);
            // A missing orientation tag counts as normal, so no rotation happens.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix m = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, "3");
                exif.saveAttributes();
                m.postRotate(180);
                // The rotated copy comes from a Matrix rotation of the decoded bitmap with
                // filtering on. For 90 and 270 degrees its width and height are swapped.
                bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
                exif.saveAttributes();

                m.postRotate(90);
                bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, "8");
                exif.saveAttributes();
                m.postRotate(270);
                bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Log.i("IOException:", e.toString());
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onPause() {
        super.onPause();
        mPrefrence.setOnline(false);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newReq);
    }

    /**
     * A "send_message" chat_type adds one to the chat badge; any other type adds one to the
     * general badge. The counters are stored as decimal strings, so "4" becomes "5" before the
     * activity redraws the badge.
     */
    private BroadcastReceiver newReq = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String  strFlag = intent.getStringExtra("chat_type");
            if(strFlag.equalsIgnoreCase("send_message")){
                int badgeChatint = Integer.parseInt(AppConstantsClass.badgeChatNotification);
                badgeChatint = badgeChatint + 1;
                AppConstantsClass.badgeChatNotification = String.valueOf(badgeChatint);
                tabScreenActivity.setBadgeCountChat();

            }else{
                int badgeint = Integer.parseInt(AppConstantsClass.badgeCountNotification);
                badgeint = badgeint + 1;
                AppConstantsClass.badgeCountNotification = String.valueOf(badgeint);
                tabScreenActivity.setBadgeCount();
            }

        }
    };
    /**
     * Downloads the full image at the given URL on a background thread, so a Bitmap is ready for
     * the update without a new pick.
     */
    public class getBitmapFromUrl extends AsyncTask<Void,Void,Bitmap> {

        String urlImage;

        public getBitmapFromUrl(String imageUrlString){
            urlImage = imageUrlString;

        }
        @Override
        protected Bitmap doInBackground(Void... arg0) {
            try {
                // A null or malformed URL throws MalformedURLException, which is an IOException,
                // so the task then returns null.
                URL url = new URL(urlImage);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // The stream is decoded at full size, with no sampling and no EXIF rotation.
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
                return myBitmap;

            } catch (IOException e) {
                e.printStackTrace();
                return null;

            }
        }

        @Override
        protected void onPostExecute(Bitmap result){
            super.onPostExecute(result);
            // Runs on the main thread. A picture the user picked meanwhile is kept; otherwise
            // profilePicBitmap takes the download result, including null.
            if (profilePicBitmap == null) {
                profilePicBitmap = result;
            }
        }
    }
}
