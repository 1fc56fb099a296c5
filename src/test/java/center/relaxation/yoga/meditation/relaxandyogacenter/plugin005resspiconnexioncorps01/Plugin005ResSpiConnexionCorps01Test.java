/*
 * Tests, under Robolectric, the launch screen of a plugin app that either sends the user to the
 * store listing of a companion hub app or hands control to that hub. Each test starts the screen
 * from the manifest's launch intent through launch, sometimes with a "from_hub" extra, taps
 * textView1, and then reads the next activity start that the shadow application recorded.
 * installHub has to run before launch, because both the screen's text and what a tap does depend
 * on whether the hub's intent resolves. All helpers share the one application instance held in
 * app.
 */
package center.relaxation.yoga.meditation.relaxandyogacenter.plugin005resspiconnexioncorps01;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screen's tasks, run in Robolectric through the project's own manifest, layout and Activity.
 * The hub is another app: it is stood in for by registering an activity for its intent with
 * Robolectric's package manager.
 */
@RunWith(RobolectricTestRunner.class)
public class Plugin005ResSpiConnexionCorps01Test {

    /**
     * Package of the hub app, used for its registered activity and in the expected store URI and
     * component names.
     */
    static final String HUB = "center.relaxation.yoga.meditation.relaxandyogacenterhub";

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers an activity of the hub package for the MAIN action with the hub's custom category.
     * After this, the shadow package manager resolves that intent as if the hub were installed.
     */
    void installHub() {
        Intent hubIntent = new Intent(Intent.ACTION_MAIN);
        hubIntent.addCategory("android.intent.category.relaxandyogacentermain");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = HUB;
        info.activityInfo.name = HUB + ".LogoActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(hubIntent, info);
    }

    /** Starts the screen as the launcher does, from the launch intent the manifest declares. */
    ActivityController<? extends Activity> launch(Integer fromHub) throws Exception {
        // Fails fast if the manifest declares no launcher activity for this package.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(intent);
        // A null argument leaves the extra absent. The tests treat 1 as opened from the hub and
        // use absent or 2 for the other case.
        if (fromHub != null) intent.putExtra("from_hub", fromHub);
        // The screen's class is resolved by name from the launch intent, so the tests never name
        // the Activity class directly.
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, so the layout and its click
        // listener are in place before a tap.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    void tap(Activity activity) {
        // performClick returns true only when a click listener is attached, so this also checks
        // that the view is wired.
        assertTrue(activity.findViewById(R.id.textView1).performClick());
    }

    Intent nextStarted() {
        // Removes the recorded start intent from the queue, so each call returns the next start
        // and null when there is none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void opensFullScreenInLandscapeWithTheLayoutTextWhenTheHubIsMissing() throws Exception {
        Activity activity = launch(null).get();
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        TextView textView1 = activity.findViewById(R.id.textView1);
        assertEquals(app.getString(R.string.get_hub), textView1.getText().toString());
    }

    @Test
    public void offersToLaunchWhenTheHubIsInstalled() throws Exception {
        installHub();
        TextView textView1 = launch(null).get().findViewById(R.id.textView1);
        assertEquals(app.getString(R.string.action_launch), textView1.getText().toString());
    }

    @Test
    public void tapOpensTheStoreListingWhenTheHubIsMissing() throws Exception {
        Activity activity = launch(1).get();
        tap(activity);

        // Without the hub, a tap first shows a ProgressDialog with the progress_wait text and then
        // opens the store.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.progress_wait),
                shadowOf((ProgressDialog) dialog).getMessage().toString());

        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=" + HUB), market.getData());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tapOpensTheHubLogoWhenNotOpenedFromTheHub() throws Exception {
        installHub();
        // Each pass builds a fresh activity; the nextStarted call in the previous pass has already
        // removed that pass's intent.
        for (Integer fromHub : Arrays.asList(null, 2)) {
            Activity activity = launch(fromHub).get();
            tap(activity);

            Intent logo = nextStarted();
            assertEquals(HUB + ".LogoActivity", logo.getComponent().getClassName());
            assertEquals(HUB, logo.getComponent().getPackageName());
            // Exact equality means NEW_TASK is the only flag set.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, logo.getFlags());
            assertNull(logo.getExtras());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void tapHandsThePlaylistToTheHubWhenOpenedFromIt() throws Exception {
        installHub();
        Activity activity = launch(1).get();
        tap(activity);

        Intent hub = nextStarted();
        assertEquals(HUB + ".MainActivity", hub.getComponent().getClassName());
        assertEquals(HUB, hub.getComponent().getPackageName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, hub.getFlags());
        assertTrue(hub.getBooleanExtra("is_mp3", false));
        assertTrue(hub.getBooleanExtra("has_images", false));
        assertTrue(hub.getBooleanExtra("has_text", false));
        assertEquals(app.getString(R.string.app_name), hub.getStringExtra("application_name"));
        assertEquals(app.getPackageName(), hub.getStringExtra("application_packagename"));
        assertEquals(activity.getClass().getName(), hub.getStringExtra("application_classname"));

        // Media is passed as "package/number" strings, and typeOf checks which resource type each
        // one names.
        assertArrayEquals(new int[] {420}, hub.getIntArrayExtra("mp3_files_duration"));
        assertEquals("raw", typeOf(hub.getStringArrayExtra("mp3_files")[0]));
        assertEquals("drawable", typeOf(hub.getStringExtra("application_icone")));
        String[] images = hub.getStringArrayExtra("img_files");
        // 29 images whose durations together add up to 393.
        assertEquals(29, images.length);
        for (String image : images) assertEquals("drawable", typeOf(image));
        assertEquals(393, Arrays.stream(hub.getIntArrayExtra("img_files_duration")).sum());

        String[] texts = hub.getStringArrayExtra("texts_plug");
        // The first text is relax_text1, and the rest alternate, for example index 1 gives
        // relax_text2, index 2 gives relax_text3 and index 12 gives relax_text3.
        assertEquals(13, texts.length);
        assertEquals(app.getString(R.string.relax_text1), texts[0]);
        for (int i = 1; i < texts.length; i++) {
            assertEquals(app.getString(i % 2 == 1 ? R.string.relax_text2 : R.string.relax_text3), texts[i]);
        }
        assertEquals(360, Arrays.stream(hub.getIntArrayExtra("texts_plug_duration")).sum());
        assertTrue(activity.isFinishing());
    }

    /** The type of the resource that a "package/number" string names in this app. */
    String typeOf(String packageAndNumber) {
        // For "pkg/123" this gives ["pkg", "123"]. A non-numeric second part makes parseInt throw,
        // and an unknown id makes getResourceTypeName throw a NotFoundException.
        String[] parts = packageAndNumber.split("/");
        assertEquals(app.getPackageName(), parts[0]);
        return app.getResources().getResourceTypeName(Integer.parseInt(parts[1]));
    }

    @Test
    public void stoppingDismissesTheProgressDialog() throws Exception {
        // The controller is kept so the test can move the activity through later lifecycle steps.
        ActivityController<? extends Activity> controller = launch(null);
        // With no hub registered, the tap shows the progress dialog.
        tap(controller.get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pause comes before stop, as in the real lifecycle, and the dialog must no longer be
        // showing after stop.
        controller.pause().stop();
        assertFalse(dialog.isShowing());
    }
}
