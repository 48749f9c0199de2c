/*
 * Drives the app's update flow through DriverApp and its test server. publishVersion sets what the
 * server offers, restart makes the app check on its next start, and shownAfter waits for each new
 * alert in turn so its buttons can be clicked in order. The first test accepts an offer and checks
 * the cached APK and the install intent. The second refuses an offer published with 2 as its
 * second argument, then accepts a new offer after the server is stopped, and expects the activity
 * to finish both times.
 */
package com.melnodex.vip.taxi.ui.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.melnodex.vip.taxi.DriverApp;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.billing.SettingsJobTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 28: the update offered by /appUp [4]: the dialog, the APK downloaded from the server, the install prompt. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {
    private DriverApp driver;

    @After
    public void stop() {
        driver.stop();
    }

    /** The newest alert shown after the given one (the download's progress dialog aside). */
    private static AlertDialog shownAfter(Dialog previous) throws InterruptedException {
        // ProgressDialog is itself an AlertDialog, so it is ruled out by name. Otherwise the
        // download's progress dialog would satisfy the wait before the real next alert appears.
        // Comparing with previous keeps a dialog that is still showing from being returned twice;
        // passing null accepts the first alert. The wait gives up after 10 s.
        assertTrue(DriverApp.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing(), 10000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void optionalUpdateDownloadsTheApkAndPromptsTheInstall() throws Exception {
        driver = DriverApp.start();
        assertTrue(driver.login("13800000000", "123456"));
        driver.server.publishVersion("2.0", 1, "修复若干问题");
        driver = driver.restart();
        AlertDialog offer = shownAfter(null);
        // With notes published, the message is the question, a blank line, then the notes.
        assertEquals("发现新版本，是否立即更新？\n\n修复若干问题", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog install = shownAfter(offer);
        assertEquals("安装包下载成功!\n\n点击确定，立即安装。", shadowOf(install).getMessage().toString());
        // The cache-directory file must hold exactly the text the server serves for version 2.0,
        // read back as UTF-8.
        File apk = new File(driver.app.getCacheDir(), "melnodex.apk");
        assertEquals("stand-in APK melnodex-2.0.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DriverApp.idle();
        // The install must be an ACTION_VIEW on that same file's Uri, typed as an Android package
        // archive.
        Intent installer = shadowOf(driver.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals("application/vnd.android-package-archive", installer.getType());
        // After an accepted optional update the app stays open.
        assertFalse(driver.activity.isFinishing());
    }

    @Test
    public void forcedUpdateRefusedOrFailedClosesTheApp() throws Exception {
        driver = DriverApp.start();
        assertTrue(driver.login("13800000000", "123456"));
        // Settings' own check: nothing new yet.
        SettingsJobTest.openSettings();
        DriverApp.tap(R.id.id_setting_item_update);
        assertTrue(DriverApp.runUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // The empty notes give the bare question at 227, with no blank line or notes after it.
        driver.server.publishVersion("2.0", 2, "");
        driver = driver.restart();
        AlertDialog offer = shownAfter(null);
        assertEquals("发现新版本，是否立即更新？", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        DriverApp.idle();
        // Refusing this offer finishes the activity.
        assertTrue(driver.activity.isFinishing());

        // The download fails when the server is gone: the app says so and closes.
        driver = driver.restart();
        // The restart shows a fresh offer, so the old dialog is passed as previous.
        AlertDialog again = shownAfter(offer);
        // The server is stopped only after the offer is on screen, so the update check succeeds
        // but the download that the click starts fails.
        driver.server.stop();
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog failed = shownAfter(again);
        assertEquals("安装应用失败", shadowOf(failed).getMessage().toString());
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DriverApp.idle();
        assertTrue(driver.activity.isFinishing());
    }
}
