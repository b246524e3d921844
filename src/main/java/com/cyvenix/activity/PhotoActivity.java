/*
 * Shows the captured photo named in the extras with the chosen sticker over it, and saves or
 * shares the combined view. onCreate reads the temp path, result path and TAB_TYPE extras, decodes
 * the temp JPEG into the ImageView and sets the sticker image in handleStickers. Save and share
 * both go through savePictureIntoSD, which renders the photo_rl_entire_selfie layout to a bitmap
 * and writes it as JPEG to the result path. Share then sends that file with ACTION_SEND. The temp
 * file is deleted when the activity is destroyed while finishing.
 */
package com.cyvenix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cyvenix.utils.UiUtils;
import com.pelvotor.R;
import com.pelvotor.activity.parent.PelvotorFragmentActivity;
import com.pelvotor.model.SlidingMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the taken picture with the selected sticker and lets the user save or share it.
 */
public class PhotoActivity extends PelvotorFragmentActivity {

    public static final String TAG = "PhotoActivity";
    /**
     * Type given for the shared stream, matching the JPEG that savePictureIntoSD writes.
     */
    private static final String MIME_TYPE = "image/jpeg";

    private static final int PICTURE_QUALITY = 100;

    private ImageView mPhotoView;
    /**
     * Null when the temp file could not be decoded.
     */
    private Bitmap mPhotoBitmap;
    /**
     * Destination of every save and share; each save replaces the file there.
     */
    private String PATH_RESULT_PICTURE;
    private String PATH_TEMP_PICTURE;

    /**
     * Required: handleStickers switches on it, and a switch on a null enum throws
     * NullPointerException.
     */
    private CameraActivity.TAB_TYPE selectedTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before setContentView; a missing extra leaves its field null.
        if (getIntent().hasExtra(CameraActivity.KEY_PATH_TEMP_PICTURE)) {
            PATH_TEMP_PICTURE = getIntent().getExtras().getString(CameraActivity.KEY_PATH_TEMP_PICTURE);
        }
        if (getIntent().hasExtra(CameraActivity.KEY_PATH_TEMP_PICTURE)) {
            PATH_RESULT_PICTURE = getIntent().getExtras().getString(CameraActivity.KEY_PATH_RESULT_PICTURE);
        }
        if (getIntent().hasExtra(CameraActivity.KEY_SELECTED_TAB)) {
            selectedTab = (CameraActivity.TAB_TYPE) getIntent().getExtras().getSerializable(CameraActivity.KEY_SELECTED_TAB);
        }
        setContentView(R.layout.activity_photo);
        setActionBarTitle(R.string.actionbar_title_photo);
        setCurrentMenuAction(SlidingMenuItem.MENU_ITEM_ACTION.MENU_PHOTO);

        mPhotoView = (ImageView) findViewById(R.id.photo);

        // decodeFile returns null when the file cannot be read. The temp file stays until the
        // activity finishes, so a recreated activity decodes it again.
        mPhotoBitmap = BitmapFactory.decodeFile(PATH_TEMP_PICTURE);

        mPhotoView.setImageBitmap(mPhotoBitmap);

        // Must come after setContentView, since it looks up photo_sticker_main.
        handleStickers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            removeTempPicture();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.activity_photo, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning true marks the item as handled; other items fall through to the parent class.
        if (item.getItemId() == R.id.save) {
            // false makes a plain save show the success toast.
            savePictureIntoSD(false);
            return true;
        } else if (item.getItemId() == R.id.share) {
            sharePicture();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The file is written before the intent is sent, so the receiving app reads the current
     * composite through the file Uri. Nothing is shared when the file could not be written.
     */
    private void sharePicture() {
        if (!savePictureIntoSD(true)) {
            return;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                Uri.fromFile(new File(PATH_RESULT_PICTURE)));
        shareIntent.setType(MIME_TYPE);
        // Opens the system chooser, titled send, so the user picks the receiving app.
        startActivity(Intent.createChooser(shareIntent, "send"));
    }

    private void showSavingPictureErrorToast() {
        Toast.makeText(this, getText(R.string.toast_error_save_picture), Toast.LENGTH_SHORT).show();
    }

    private void removeTempPicture() {
        // PATH_TEMP_PICTURE must be non-null, because File(String) throws NullPointerException for
        // null. The result of delete is ignored, so a failed delete goes unreported.
        File tempPicture = new File(PATH_TEMP_PICTURE);
        if (tempPicture.exists()) {
            tempPicture.delete();
        }
    }

    /**
     * Renders the whole photo_rl_entire_selfie layout, photo and sticker together, into one
     * bitmap. The JPEG is written to PATH_RESULT_PICTURE. sharing=true suppresses the success
     * toast. Returns false when the file could not be written.
     */
    public boolean savePictureIntoSD(boolean sharing) {
        RelativeLayout selfie = (RelativeLayout) findViewById(R.id.photo_rl_entire_selfie);
        // The bitmap is taken from the layout as drawn, so the sticker set in handleStickers,
        // mirrored or not, is part of the saved image.
        Bitmap bitmap = UiUtils.getBitmapFromView(selfie);

        // Pictures/<app_name> is the parent of the result path that CameraActivity built, so it
        // must exist before the file is created.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES),
                getString(R.string.app_name));
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                showSavingPictureErrorToast();
                return false;
            }
        }
        File mediaFile = new File(PATH_RESULT_PICTURE);

        // Deleting the old file lets each save replace the earlier composite.
        if (mediaFile.exists()) {
            mediaFile.delete();
        }
        try {
            // A createNewFile failure only shows the toast; the FileOutputStream below then
            // decides the result, so the error toast can appear twice.
            mediaFile.createNewFile();
        } catch (IOException e1) {
            showSavingPictureErrorToast();
            e1.printStackTrace();
        }

        try {
            FileOutputStream out = new FileOutputStream(mediaFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, PICTURE_QUALITY,
                    out);
            out.close();
        } catch (IOException e) {
            showSavingPictureErrorToast();
            Log.w(TAG, "IOException during saving bitmap", e);
            return false;
        }

        MediaScannerConnection.scanFile(this,
                new String[]{mediaFile.toString()},
                new String[]{"image/jpeg"}, null);

        // Only an explicit save shows the success toast; sharing goes straight to the chooser.
        if (!sharing) {
            Toast.makeText(this, "Photo sauvegardée !", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    private void handleStickers() {
        // Stickers are mirrored horizontally unless their case clears this; footer, header, here
        // and JPR stay as drawn. CameraActivity.refreshSticker never mirrors the preview sticker.
        boolean toFlip = true;
        ImageView stickerMain = ((ImageView) findViewById(R.id.photo_sticker_main));
        // Every TAB_TYPE constant has a case, so this -1 is replaced whenever selectedTab is
        // non-null.
        int stickerDrawableID = -1;
        switch (selectedTab) {
            case TAB_FOOTER:
                stickerDrawableID = R.drawable.selfie_footer;
                toFlip = false;
                break;
            case TAB_HEADER:
                stickerDrawableID = R.drawable.selfie_header;
                toFlip = false;
                break;
            case TAB_CAP:
                stickerDrawableID = R.drawable.selfie_cap;
                break;
            case TAB_SEATED:
                stickerDrawableID = R.drawable.selfie_seated;
                break;
            case TAB_FAN1:
                stickerDrawableID = R.drawable.selfie_fan1;
                break;
            case TAB_FAN2:
                stickerDrawableID = R.drawable.selfie_fan2;
                break;
            case TAB_GLASSES:
                stickerDrawableID = R.drawable.selfie_glasses;
                break;
            case TAB_FLYING:
                stickerDrawableID = R.drawable.selfie_flying;
                break;
            case TAB_CURIOUS:
                stickerDrawableID = R.drawable.selfie_curious;
                break;
            case TAB_RESTING:
                stickerDrawableID = R.drawable.selfie_resting;
                break;
            case TAB_DOWN:
                stickerDrawableID = R.drawable.selfie_down;
                break;
            case TAB_PHOTOBOMB:
                stickerDrawableID = R.drawable.selfie_photobomb;
                break;
            case TAB_VICTOR:
                stickerDrawableID = R.drawable.selfie_victorise;
                break;
            case TAB_HERE:
                stickerDrawableID = R.drawable.selfie_here;
                toFlip = false;
                break;
            case TAB_JPR:
                stickerDrawableID = R.drawable.selfie_jpr;
                toFlip = false;
                break;
            default:
                break;
        }

        if (toFlip) {
            stickerMain.setImageBitmap(UiUtils.flipImage(
                    BitmapFactory.decodeResource(getResources(), stickerDrawableID),
                    UiUtils.FLIP_MODE.HORIZONTAL));
        } else {
            stickerMain.setImageBitmap(
                    BitmapFactory.decodeResource(getResources(), stickerDrawableID)
            );
        }
    }

}
