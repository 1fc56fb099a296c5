/*
 * Shows a fullscreen landscape screen that either hands the user over to a separate hub app or
 * opens the store listing for that hub. onCreate probes for the hub through a custom intent
 * category and, if it finds one, relabels the screen's text view. The click handler
 * startActivityRel repeats that probe at click time. If this activity was opened by the hub (int
 * extra from_hub equal to 1), launchHub packs one audio track, an image slideshow and timed
 * captions into an explicit intent for the hub's main activity; otherwise the hub's logo activity
 * opens. The progress dialog field is shared between the click handler and onStop, which clears
 * it.
 */
package center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

public class Plugin005ResSpiConnexionCorps01 extends Activity {

    /**
     * Set in onCreate from isOpenedFromHub; the click handler calls isOpenedFromHub again instead
     * of reading this field.
     */
    protected boolean fromHub = false;
    /**
     * Opened with ACTION_VIEW when no hub activity is found; its id is the same package named in
     * the hub component names below.
     */
    String hubMarketUrl = "market://details?id=center.relaxation.yoga.meditation.relaxandyogacenterhub";

    protected ProgressDialog progressDialog;
    protected void showProgress() {

        // Empty title, indeterminate and cancelable; each call replaces the field, so only the
        // latest dialog is reachable from onStop.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.progress_wait), true, true);
    }

    public boolean isOpenedFromHub() {

        // hasExtra is checked first so that getExtras() is non-null here; an extra stored as a
        // non-int type reads as the default 0 and counts as not from the hub.
        return getIntent().hasExtra("from_hub")
                && getIntent().getExtras().getInt("from_hub", 0) == 1;
    }

    /**
     * Only reached from startActivityRel after isMainActivityAvailable returned true, so the
     * explicit start below relies on the hub also exposing the named MainActivity component.
     */
    public void launchHub() {

        // Sent with has_background_music1 and has_background_music2 set to false, so both slots
        // carry only empty strings.
        String backgroundMusic1 = new String("");
        String backgroundMusic2 = new String("");
        String appName = getString(R.string.app_name);
        // Each media entry is this package name, a slash and a number, as one string; the hub
        // receives these strings unchanged.
        String appIcon = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837505");
        String packageName = getApplicationContext().getPackageName();
        String className = getClass().getName();
        String simpleClassName = getClass().getSimpleName();
     
        // Every name array is paired by index with a duration array of equal length: 1 audio, 0
        // video, 29 images and 13 captions.
        String[] mp3FilesName = new String[1];
        mp3FilesName[0] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130968576");
        int[] mp3FilesDuration = new int[1];
        mp3FilesDuration[0] = 420;
        String[] videoFilesName = new String[0];
        int[] videoFilesDuration = new int[0];
        // Names repeat with different durations; entry 0 and entry 28 share a name and hold the
        // longest image times, 30 and 162.
        String[] imgFilesName = new String[29];
        int[] imgFilesDuration = new int[29];
        			imgFilesName[0] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837504");
        			imgFilesDuration[0] = 30;
        			imgFilesName[1] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837511");
        			imgFilesDuration[1] = 5;
        			imgFilesName[2] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837509");
        			imgFilesDuration[2] = 2;
        			imgFilesName[3] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837510");
        			imgFilesDuration[3] = 2;
        			imgFilesName[4] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837511");
        			imgFilesDuration[4] = 3;
        			imgFilesName[5] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837512");
        			imgFilesDuration[5] = 3;
        			imgFilesName[6] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837513");
        			imgFilesDuration[6] = 3;
        			imgFilesName[7] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837513");
        			imgFilesDuration[7] = 10;
        imgFilesName[7] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837513");
        imgFilesDuration[7] = 4;
        			imgFilesName[8] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837512");
        			imgFilesDuration[8] = 10;
        			imgFilesName[9] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837513");
        			imgFilesDuration[9] = 12;
        			imgFilesName[10] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837513");
        			imgFilesDuration[10] = 11;
        			imgFilesName[11] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837512");
        			imgFilesDuration[11] = 10;
        			imgFilesName[12] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837513");
        			imgFilesDuration[12] = 10;
        			imgFilesName[13] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837512");
        			imgFilesDuration[13] = 10;
        			imgFilesName[14] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837513");
        			imgFilesDuration[14] = 10;
        			imgFilesName[15] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837512");
        			imgFilesDuration[15] = 10;
        			imgFilesName[16] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837513");
        			imgFilesDuration[16] = 8;
        			imgFilesName[17] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837512");
        			imgFilesDuration[17] = 8;
        			imgFilesName[18] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837513");
        			imgFilesDuration[18] = 8;
        			imgFilesName[19] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837512");
        			imgFilesDuration[19] = 8;
        			imgFilesName[20] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837513");
        			imgFilesDuration[20] = 8;
        			imgFilesName[21] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837512");
        			imgFilesDuration[21] = 8;
        			imgFilesName[22] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837513");
        			imgFilesDuration[22] = 8;
        			imgFilesName[23] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837512");
        			imgFilesDuration[23] = 8;
        			imgFilesName[24] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837513");
        			imgFilesDuration[24] = 8;
        			imgFilesName[25] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837512");
        			imgFilesDuration[25] = 8;
        			imgFilesName[26] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837513");
        			imgFilesDuration[26] = 8;
        			imgFilesName[27] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837512");
        			imgFilesDuration[27] = 8;
        			imgFilesName[28] = new String("center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01/2130837504");
        			imgFilesDuration[28] = 162;
        // Caption order is relax_text1 first, then relax_text2 and relax_text3 alternating;
        // durations are 60, eight times 30, then four times 15, totalling 360.
        String[] plugTexts = new String[13];
        int[] plugTextsDuration = new int[13];
        			plugTexts[0] = new String(getString(R.string.relax_text1));
        			plugTextsDuration[0] = 60;
        			plugTexts[1] = new String(getString(R.string.relax_text2));
        			plugTextsDuration[1] = 30;
        			plugTexts[2] = new String(getString(R.string.relax_text3));
        			plugTextsDuration[2] = 30;
        			plugTexts[3] = new String(getString(R.string.relax_text2));
        			plugTextsDuration[3] = 30;
        			plugTexts[4] = new String(getString(R.string.relax_text3));
        			plugTextsDuration[4] = 30;
        			plugTexts[5] = new String(getString(R.string.relax_text2));
        			plugTextsDuration[5] = 30;
        			plugTexts[6] = new String(getString(R.string.relax_text3));
        			plugTextsDuration[6] = 30;
        			plugTexts[7] = new String(getString(R.string.relax_text2));
        			plugTextsDuration[7] = 30;
        			plugTexts[8] = new String(getString(R.string.relax_text3));
        			plugTextsDuration[8] = 30;
        			plugTexts[9] = new String(getString(R.string.relax_text2));
        			plugTextsDuration[9] = 15;
        			plugTexts[10] = new String(getString(R.string.relax_text3));
        			plugTextsDuration[10] = 15;
        			plugTexts[11] = new String(getString(R.string.relax_text2));
        			plugTextsDuration[11] = 15;
        			plugTexts[12] = new String(getString(R.string.relax_text3));
        			plugTextsDuration[12] = 15;

        Intent intent = new Intent();
        // The target is named explicitly rather than resolved through the custom category used by
        // isMainActivityAvailable.
        intent.setComponent(new ComponentName("center.relaxation.yoga.meditation.relaxandyogacenterhub", "center.relaxation.yoga.meditation.relaxandyogacenterhub.MainActivity"));
        // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application context,
        // not through this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("is_video", false);
        intent.putExtra("is_mp3", true);
        intent.putExtra("has_images", true);
        intent.putExtra("has_text", true);
        intent.putExtra("has_background_music1", false);
        intent.putExtra("background_music1", backgroundMusic1);
        intent.putExtra("has_background_music2", false);
        intent.putExtra("background_music2", backgroundMusic2);
        intent.putExtra("application_name", appName);
        intent.putExtra("application_icone", appIcon);
        intent.putExtra("application_packagename", packageName);
        intent.putExtra("application_classname", className);
        intent.putExtra("application_simpleclassname", simpleClassName);

        // The arrays travel as String[] and int[] extras, so the hub must read them with the
        // matching array getters and keys.
        intent.putExtra("mp3_files", mp3FilesName);
        intent.putExtra("mp3_files_duration", mp3FilesDuration);
        intent.putExtra("video_files", videoFilesName);
        intent.putExtra("video_files_duration", videoFilesDuration);
        intent.putExtra("img_files", imgFilesName);
        intent.putExtra("img_files_duration", imgFilesDuration);
        intent.putExtra("texts_plug", plugTexts);
        intent.putExtra("texts_plug_duration", plugTextsDuration);

        // finish() follows the start, so this screen is dropped and Back does not return to it.
        getApplicationContext().startActivity(intent);
        finish();
    }

    public boolean isMainActivityAvailable() {

        // The category string is custom, so only activities that declare it in their intent
        // filters match, whatever package they live in.
        Intent lauchHubIntent = new Intent(Intent.ACTION_MAIN);
        lauchHubIntent.addCategory("android.intent.category.relaxandyogacentermain");

        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(lauchHubIntent, 0);
        // Any match counts: one or more resolved activities gives true, an empty list gives false.
        if (list.size() > 0) return true;
        else return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        // The layout must contain textView1, which is looked up below when the hub is present.
        setContentView(R.layout.activity_plugin005_res_spi_connexion_corps01);
        
        // Fullscreen and landscape are applied after setContentView; the orientation request can
        // recreate the activity, running onCreate again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // When no hub is found the layout's own text for textView1 is left as it is.
        boolean mainActivityAvailable = isMainActivityAvailable();
        
        fromHub = isOpenedFromHub();

        // Only the label changes here; the click handler re-checks availability, so installing or
        // removing the hub while this screen stays open is still handled.
        if (mainActivityAvailable) {
            TextView tvHub = findViewById(R.id.textView1);
            tvHub.setText(R.string.action_launch);
        }
    }

    @Override
    protected void onStop() {

        // The null check covers the case where showProgress never ran; isShowing avoids dismissing
        // twice after the catch branch in startActivityRel.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                // Any exception from dismiss is swallowed so that super.onStop always runs.
                progressDialog.dismiss();
            }
            catch (Exception e) {
            }
        }
        super.onStop();
    }

    
    /**
     * The View parameter is not read.
     */
    public void startActivityRel(View view) {

        // The progress dialog is shown before either branch runs. In the market branch the
        // activity stays open, and the dialog is cleared by onStop once the store covers this
        // screen, or at once when no app opens the store link.
        showProgress();

        // The probe is repeated here rather than reusing the onCreate result, so the choice
        // reflects what is installed at click time.
        if (!isMainActivityAvailable()) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(hubMarketUrl)));
            }
            catch (ActivityNotFoundException e) {
                progressDialog.dismiss();
            }
        }
        else {
            // This reads the launching intent again: when it is hub-opened the media playlist goes
            // straight to the hub's main activity, otherwise the hub starts at its logo activity
            // with no extras.
            if (isOpenedFromHub()) {
            	launchHub();
            }
            else {
                // ACTION_MAIN with an explicit component; as in launchHub, the application context
                // needs FLAG_ACTIVITY_NEW_TASK and this activity finishes right after.
                Intent intentRel = new Intent(Intent.ACTION_MAIN);
                intentRel.setComponent(new ComponentName("center.relaxation.yoga.meditation.relaxandyogacenterhub", "center.relaxation.yoga.meditation.relaxandyogacenterhub.LogoActivity"));
                intentRel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intentRel);
                finish();
            }
        }
    }

}
