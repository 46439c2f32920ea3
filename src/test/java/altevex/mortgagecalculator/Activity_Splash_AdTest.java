/*
 * Robolectric tests for the splash activity, started through the package's launcher intent. They
 * cover the first-run agreement dialog, its two page links, the agree and disagree paths, and the
 * later-launch hand-off to Activity_Main. The helpers are shared across tests, and click() idles
 * the main looper so that handlers posted by a button run before the test checks anything. The
 * tests share the "agent" value in the "sp_name" preferences: agreeing stores "1", and a stored
 * "1" skips the dialog. Each test reads the dialog the splash opened from
 * ShadowAlertDialog.getLatestAlertDialog().
 */
package altevex.mortgagecalculator;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.xiefeng.qiqiu.R;

@RunWith(RobolectricTestRunner.class)
public class Activity_Splash_AdTest {

    /** Starts the app as Android does: through the launcher intent that the manifest declares. */
    static Activity_Splash_Ad launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.xiefeng.qiqiu");
        // This fails if the manifest's launcher entry points at any activity other than the
        // splash.
        assertEquals(Activity_Splash_Ad.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_Splash_Ad.class, intent).setup().get();
    }

    static void assertShowsAppName(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("房贷计算器", ((TextView) content.getChildAt(0)).getText().toString());
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertLoads(AlertDialog dialog, String page) throws Exception {
        String url = shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/" + page, url);
        // Opening the asset throws when the page is not packaged, so a URL naming a missing file
        // fails the test.
        dialog.getContext().getAssets().open(page).close();
    }

    static void assertMainOpened(Activity_Splash_Ad splash) {
        // The shadow hands back the recorded start intent and consumes it, so a second call would
        // not see the same intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchShowsAgreementThatBackAndOutsideTapCannotClose() throws Exception {
        Activity_Splash_Ad splash = launch();
        int flags = splash.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNull(splash.getSupportActionBar());
        assertShowsAppName(splash);
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        assertLoads(agreement, "ys4.html");
        agreement.onBackPressed();
        // The point (-50, -50) lies outside the dialog window, so this acts as a tap outside the
        // dialog, which must not dismiss it.
        agreement.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -50, -50, 0));
        assertTrue(agreement.isShowing());
    }

    @Test
    public void linksLoadTheirPagesAndToast() throws Exception {
        launch();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        // The agreement is opened on ys4.html, so clicking the privacy link first and then the
        // user link proves both links switch the page.
        agreement.findViewById(R.id.textView_ys).performClick();
        assertLoads(agreement, "ys6.html");
        assertEquals("隐私政策正在加载", ShadowToast.getTextOfLatestToast());
        agreement.findViewById(R.id.textView_yh).performClick();
        assertLoads(agreement, "ys4.html");
        assertEquals("用户协议正在加载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreeStoresAgentAndOpensMainScreen() {
        Activity_Splash_Ad splash = launch();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        click(agreement, BUTTON_POSITIVE);
        assertFalse(agreement.isShowing());
        // "" is only the fallback when no value was stored; agreeing must write exactly "1".
        assertEquals("1", splash.getSharedPreferences("sp_name", 0).getString("agent", ""));
        assertMainOpened(splash);
    }

    @Test
    public void disagreeKeepsAgreementUnderPromptWhoseConfirmEndsProcess() {
        launch();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        // Each round reopens the prompt from the agreement's negative button. Round one dismisses
        // the prompt with its negative button and round two confirms with its positive button. The
        // agreement stays shown in both rounds, and the kill is recorded by ShadowProcess instead
        // of ending the test run.
        for (int button : new int[] {BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
            click(agreement, BUTTON_NEGATIVE);
            assertTrue(agreement.isShowing());
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("提示", shadowOf(prompt).getTitle());
            click(prompt, button);
            assertFalse(prompt.isShowing());
            assertTrue(agreement.isShowing());
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void laterLaunchOpensMainScreenAfterPause() throws Exception {
        // commit() writes the value synchronously, so the splash reads "1" when launch() creates
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_name", 0).edit()
                .putString("agent", "1").commit();
        Activity_Splash_Ad splash = launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Nothing has started right after launch, which shows the hand-off to the main screen is
        // delayed.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // The wait polls real time every 50 ms for up to 10 000 ms without idling the looper, so
        // it passes only if the splash finishes on its own.
        long end = System.currentTimeMillis() + 10_000;
        while (!splash.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertMainOpened(splash);
    }

    @Test
    public void mainScreenOpensWithItsLayout() {
        // The main activity is built directly, without the launcher intent.
        assertShowsAppName(Robolectric.buildActivity(Activity_Main.class).setup().get());
    }
}
