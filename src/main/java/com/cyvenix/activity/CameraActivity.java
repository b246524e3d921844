/*
 * Hosts a camera fragment with a scrollable row of sticker tabs, and turns a captured bitmap into
 * a JPEG that it hands to PhotoActivity. Tab buttons found in the tab container update selectedTab
 * through onClick. In the JPR app type, bindTabsUi also highlights the chosen button and shows its
 * sticker over the preview through refreshSticker. When onPictureTaken receives a bitmap, it
 * writes it to a temp directory under the public Pictures folder and registers it with the media
 * scanner. It then starts PhotoActivity with the temp path, a result path and selectedTab as
 * extras.
 */
package com.cyvenix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvenix.fragment.CameraFragment;
import com.cyvenix.listener.CameraFragmentListener;
import com.pelvotor.BuildConfig;
import com.pelvotor.R;
import com.pelvotor.activity.parent.PelvotorFragmentActivity;
import com.pelvotor.model.AppType;
import com.pelvotor.model.SlidingMenuItem;
import com.pelvotor.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraActivity extends PelvotorFragmentActivity implements CameraFragmentListener, View.OnClickListener {

    /**
     * Sticker choices. The value travels to PhotoActivity as a Serializable extra, and
     * refreshSticker and PhotoActivity.handleStickers each map every constant to a drawable. A new
     * constant needs a case in both switches and a button case in onClick.
     */
    public enum TAB_TYPE {
        TAB_FOOTER,
        TAB_HEADER,
        TAB_CAP,
        TAB_SEATED,
        TAB_FAN1,
        TAB_FAN2,
        TAB_GLASSES,
        TAB_FLYING,
        TAB_CURIOUS,
        TAB_RESTING,
        TAB_DOWN,
        TAB_PHOTOBOMB,
        TAB_VICTOR,
        TAB_HERE,
        TAB_JPR
    }

    /**
     * Direct Button children of the tab container, filled once by constructTabs; deselectAllTabs
     * resets exactly these.
     */
    private List<Button> listTabs = new ArrayList<Button>();

    public static final String TAG = "CameraActivity";
    /**
     * Intent extra keys that PhotoActivity reads back in its onCreate.
     */
    public static final String KEY_PATH_TEMP_PICTURE = "KEY_PATH_TEMP_PICTURE";
    public static final String KEY_PATH_RESULT_PICTURE = "KEY_PATH_RESULT_PICTURE";
    public static final String KEY_SELECTED_TAB = "KEY_SELECTED_TAB";

    /**
     * JPEG quality for Bitmap.compress, on its 0 to 100 scale.
     */
    private static final int PICTURE_QUALITY = 100;

    public boolean safeToTakePicture = false;
    /**
     * Both directories are rebuilt on each onPictureTaken. The result directory only supplies a
     * path here; PhotoActivity writes its file later.
     */
    File tempMediaStorageDir;
    File resultMediaStorageDir;

    private TAB_TYPE selectedTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        setActionBarTitle(R.string.actionbar_title_photo);
        setCurrentMenuAction(SlidingMenuItem.MENU_ITEM_ACTION.MENU_PHOTO);
        // Tabs must be collected and set to the deselected look before bindTabsUi runs, or
        // deselectAllTabs would walk an empty list.
        constructTabs();
        // Default sticker, set before anything reads it, so refreshSticker and the intent extra
        // never see null.
        selectedTab = TAB_TYPE.TAB_PHOTOBOMB;
        // Outside the JPR app type this call changes nothing, so every tab keeps the deselected
        // look from constructTabs.
        bindTabsUi(findViewById(R.id.selfie_bt_tab_photobomb));
        findViewById(R.id.selfie_iv_previous).setOnClickListener(this);
        findViewById(R.id.selfie_iv_next).setOnClickListener(this);
    }

    @Override
    public void onCameraError() {
        Toast.makeText(
                this,
                getString(R.string.toast_error_camera_preview), Toast.LENGTH_SHORT)
                .show();
        // After the toast the activity closes instead of staying on an unusable preview.
        finish();
    }

    public void takePicture(View view) {
        // findFragmentById returns null when R.id.camera_fragment is not in the layout, and the
        // takePicture call would then throw NullPointerException.
        CameraFragment fragment = ((CameraFragment) getSupportFragmentManager()
                .findFragmentById(R.id.camera_fragment));
        fragment.takePicture();
    }

    /**
     * Writes the bitmap as Pictures/<app_name>/<selfie_tmp_dir>/<APP_TYPE>_<yyyyMMdd_HHmmss>.jpg
     * and opens PhotoActivity. Both branches below do the same work; the first runs only after
     * mkdirs creates the missing directory, and a failed mkdirs just shows the error toast and
     * stays on the camera.
     */
    @Override
    public void onPictureTaken(Bitmap bitmap) {

        tempMediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES + File.separator
                        + getString(R.string.app_name)),
                getString(R.string.selfie_tmp_dir));
        if (!tempMediaStorageDir.exists()) {
            if (!tempMediaStorageDir.mkdirs()) {
                showSavingPictureErrorToast();
            } else {
                resultMediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));

                // The name has one-second resolution, so two captures in the same second share a
                // name and the FileOutputStream truncates the earlier file.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String pictureName = BuildConfig.APP_TYPE + "_" + timeStamp + ".jpg";
                File mediaFile = new File(tempMediaStorageDir.getAbsolutePath() + File.separator + pictureName);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(mediaFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, PICTURE_QUALITY,
                            out);
                    out.close();
                } catch (IOException e) {
                    // A failed write returns before the media scan and before PhotoActivity
                    // starts.
                    showSavingPictureErrorToast();
                    Log.w(TAG, "IOException during saving bitmap", e);
                    return;
                }
                // Asks the media scanner to index the temp JPEG; the null callback means no
                // completion is awaited.
                MediaScannerConnection.scanFile(this,
                        new String[]{mediaFile.toString()},
                        new String[]{"image/jpeg"}, null);

                Intent intent = new Intent(this, PhotoActivity.class);
                // The temp path is the file just written. The result path is the same name under
                // Pictures/<app_name>, which is not written here and only exists once
                // PhotoActivity saves.
                intent.putExtra(KEY_PATH_TEMP_PICTURE, tempMediaStorageDir.getAbsolutePath() + File.separator + pictureName);
                intent.putExtra(KEY_PATH_RESULT_PICTURE, resultMediaStorageDir.getAbsolutePath() + File.separator + pictureName);
                // Enum constants are Serializable, so PhotoActivity reads this back with
                // getSerializable.
                intent.putExtra(KEY_SELECTED_TAB, selectedTab);

                startActivity(intent);
            }
        } else {
            resultMediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String pictureName = BuildConfig.APP_TYPE + "_" + timeStamp + ".jpg";
            File mediaFile = new File(tempMediaStorageDir.getAbsolutePath() + File.separator + pictureName);

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(mediaFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, PICTURE_QUALITY,
                        out);
                out.close();
            } catch (IOException e) {
                showSavingPictureErrorToast();
                Log.w(TAG, "IOException during saving bitmap", e);
                return;
            }
            MediaScannerConnection.scanFile(this,
                    new String[]{mediaFile.toString()},
                    new String[]{"image/jpeg"}, null);

            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putExtra(KEY_PATH_TEMP_PICTURE, tempMediaStorageDir.getAbsolutePath() + File.separator + pictureName);
            intent.putExtra(KEY_PATH_RESULT_PICTURE, resultMediaStorageDir.getAbsolutePath() + File.separator + pictureName);
            intent.putExtra(KEY_SELECTED_TAB, selectedTab);

            startActivity(intent);
        }
    }

    private void showSavingPictureErrorToast() {
        Toast.makeText(this, getText(R.string.toast_error_save_picture), Toast.LENGTH_SHORT).show();
    }

    private void constructTabs() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.selfie_tabs_container);
        Typeface mainFont = Tools.getMainAppFont(getAssets());
        // Only direct Button children get the app font, this activity as click listener and a
        // place in listTabs; other children and deeper nested buttons are skipped.
        for (int i = 0; i < ll.getChildCount(); i++) {
            View v = ll.getChildAt(i);
            if (v instanceof Button) {
                ((Button) v).setTypeface(mainFont);
                ((Button) v).setOnClickListener(this);
                deselectTabUi((Button) v);
                listTabs.add((Button) v);
            }
        }
    }

    private void bindTabsUi(View selectedView) {
        // For other app types, clicks still change selectedTab but neither the highlight nor the
        // preview sticker changes. The cast below needs selectedView to be a Button.
        if (BuildConfig.APP_TYPE == AppType.JPR) {
            deselectAllTabs();
            selectTabUi((Button) selectedView);
            refreshSticker();
        }
    }

    private void selectTabUi(Button btn) {
        // Selected look: main app colour text on tab_button_red_off. setBackground exists only
        // from API 16 (JELLY_BEAN), so older devices use setBackgroundDrawable.
        btn.setTextColor(getResources().getColor(R.color.app_main_first_color));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_button_red_off));
        else
            btn.setBackground(getResources().getDrawable(R.drawable.tab_button_red_off));
    }

    private void deselectTabUi(Button btn) {
        // Unselected look: white text on tab_button_red_on, with the same API split as
        // selectTabUi.
        btn.setTextColor(getResources().getColor(android.R.color.white));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_button_red_on));
        else
            btn.setBackground(getResources().getDrawable(R.drawable.tab_button_red_on));
    }

    private void deselectAllTabs() {
        for (Button tab : listTabs) {
            deselectTabUi(tab);
        }
    }

    @Override
    public void onClick(View view) {

        HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.selfie_tabs_hscrollview);

        switch (view.getId()) {
            case R.id.selfie_iv_previous:
                // pageScroll moves the strip by one visible page in the given direction.
                scroll.pageScroll(View.FOCUS_LEFT);
                break;
            case R.id.selfie_iv_next:
                scroll.pageScroll(View.FOCUS_RIGHT);
                break;
            // Each tab id maps to one TAB_TYPE; ids without a case leave selectedTab unchanged.
            case R.id.selfie_bt_tab_photobomb:
                selectedTab = TAB_TYPE.TAB_PHOTOBOMB;
                break;
            case R.id.selfie_bt_tab_jpr:
                selectedTab = TAB_TYPE.TAB_JPR;
                break;
            case R.id.selfie_bt_tab_footer:
                selectedTab = TAB_TYPE.TAB_FOOTER;
                break;
            case R.id.selfie_bt_tab_header:
                selectedTab = TAB_TYPE.TAB_HEADER;
                break;
            case R.id.selfie_bt_tab_cap:
                selectedTab = TAB_TYPE.TAB_CAP;
                break;
            case R.id.selfie_bt_tab_seated:
                selectedTab = TAB_TYPE.TAB_SEATED;
                break;
            case R.id.selfie_bt_tab_fan_one:
                selectedTab = TAB_TYPE.TAB_FAN1;
                break;
            case R.id.selfie_bt_tab_fan_two:
                selectedTab = TAB_TYPE.TAB_FAN2;
                break;
            case R.id.selfie_bt_tab_glasses:
                selectedTab = TAB_TYPE.TAB_GLASSES;
                break;
            case R.id.selfie_bt_tab_flying:
                selectedTab = TAB_TYPE.TAB_FLYING;
                break;
            case R.id.selfie_bt_tab_curious:
                selectedTab = TAB_TYPE.TAB_CURIOUS;
                break;
            case R.id.selfie_bt_tab_resting:
                selectedTab = TAB_TYPE.TAB_RESTING;
                break;
            case R.id.selfie_bt_tab_down:
                selectedTab = TAB_TYPE.TAB_DOWN;
                break;
            case R.id.selfie_bt_tab_victorized:
                selectedTab = TAB_TYPE.TAB_VICTOR;
                break;
            case R.id.selfie_bt_tab_i_was_here:
                selectedTab = TAB_TYPE.TAB_HERE;
                break;
            default:
                break;
        }

        // Limited to Button views because bindTabsUi casts its argument to Button.
        if (view instanceof Button) {
            bindTabsUi(view);
        }
    }

    private void refreshSticker() {
        // -1 means no drawable was chosen, and the check below then leaves the sticker background
        // as it was. Every TAB_TYPE constant has a case, so the -1 is always replaced.
        int stickerDrawableID = -1;
        switch (selectedTab) {
            case TAB_FOOTER:
                stickerDrawableID = R.drawable.selfie_footer;
                break;
            case TAB_HEADER:
                stickerDrawableID = R.drawable.selfie_header;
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
                break;
            case TAB_JPR:
                stickerDrawableID = R.drawable.selfie_jpr;
                break;
            default:
                break;
        }

        if (stickerDrawableID != -1) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                findViewById(R.id.selfie_sticker_main).setBackgroundDrawable(getResources().getDrawable(stickerDrawableID));
            else
                findViewById(R.id.selfie_sticker_main).setBackground(getResources().getDrawable(stickerDrawableID));
        }
    }

}
