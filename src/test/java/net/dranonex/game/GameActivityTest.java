/*
 * Robolectric tests that launch the app's launcher activity on a faked SIM and check what the pay
 * layer stores and returns: operator and province keys, switch flags, pay and exit results,
 * dialogs, toasts, logs and ad calls. Billing is steered through the static SwitchConfig.switches
 * and PayCore's bill status, which outlive a test and are reset after each one. Blocking pay and
 * exit calls run on a worker thread while the test thread pumps the main looper, so any UI work
 * they wait on can run.
 */
package net.dranonex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.adnet.sdk.core.std.FixV;
import com.obtavio.android.core.PayCore;
import com.obtavio.android.core.SwitchConfig;
import com.obtavio.android.sdk.OPayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import net.dranonex.game.GamePay.ExitResult;
import net.dranonex.game.GamePay.PayResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Subscriber id with prefix 46000, which the tests expect to give typeIMSI 1 and the operator
     * name yidong.
     */
    private static final String CHINA_MOBILE = "460001234567890";

    @After
    public void resetBilling() {
        // Static billing state would leak into later tests, so it returns to no switches and the
        // unpaid status 2.
        SwitchConfig.switches = null;
        PayCore.setBillStatus(2);
    }

    /** Starts the manifest's launcher activity on a SIM with this subscriber id and serial. */
    private static ActivityController<? extends GameActivity> launch(String subscriberId, String serial) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM values must be set before setup, because the activity reads them while it is
        // created.
        shadowOf(tm).setSubscriberId(subscriberId);
        shadowOf(tm).setSimSerialNumber(serial);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends GameActivity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(GameActivity.class);
        // setup drives create, start and resume; the idle call that follows runs the work those
        // steps posted.
        ActivityController<? extends GameActivity> controller = Robolectric.buildActivity(launcher, intent).setup();
        idle();
        return controller;
    }

    private static void idle() {
        // The main looper only runs posted tasks when it is idled, so every wait in these tests
        // goes through here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a blocking call off the UI thread, as the native side does, while the main looper runs. */
    private static FutureTask<Integer> offUiThread(Callable<Integer> call) {
        FutureTask<Integer> task = new FutureTask<Integer>(call);
        // The call may wait on work posted to the main looper, which only this test thread can run
        // by idling, so the call must not run on this thread.
        new Thread(task).start();
        return task;
    }

    private static int await(FutureTask<Integer> task) throws Exception {
        // There is no timeout: a call that never finishes hangs the test.
        while (!task.isDone()) {
            idle();
            Thread.sleep(10);
        }
        return task.get();
    }

    private static AlertDialog awaitDialog(AlertDialog previous) throws Exception {
        // Polls 500 times at about 10 ms each, so roughly five seconds; the old dialog stays the
        // latest until a new one appears, so passing it as previous waits for the next one.
        for (int i = 0; i < 500; i++) {
            idle();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog != previous && dialog.isShowing()) {
                return dialog;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog");
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static String key(String key) {
        // Reads the static payInstance, so it always reflects the most recent launch.
        return GameActivity.payInstance.getKeyValue(key);
    }

    @Test
    public void launchRunsTheLifecycleAndStoresTheSimKeys() throws Exception {
        // Serial digits 8 and 9 are 19, which maps to PROVINCES[18], guangdong.
        ActivityController<? extends GameActivity> controller = launch(CHINA_MOBILE, "89860010191234567890");
        assertEquals(1, net.dranonex.pay.GamePay.typeIMSI);
        assertEquals("guangdong", key("config.provincesCNSpelling"));
        assertEquals("yidong", key("config.operatorCNSpelling"));
        // With no switches set, all nine isBlackPackage keys hold "false".
        for (int i = 0; i < 9; i++) {
            assertEquals("false", key("pay.isBlackPackage" + i));
        }
        assertEquals(0, GameActivity.payInstance.needMoreApp());
        controller.pause().stop().destroy();
        // The pay thread logs payThread.end only after the full pause, stop and destroy sequence.
        assertTrue(logs("GamePay").contains("payThread.end"));
        List<String> hooks = logs("net.dranonex.modules.GameModule");
        hooks.remove("staticInit"); // logged once, by whichever test loads GameActivity first
        assertEquals(List.of("init", "start", "destroy"), hooks);
    }

    @Test
    public void otherSimsGiveUnknownProvinceAndTheirOperator() throws Exception {
        // 46001 gives liantong; a province is only looked up for China Mobile, so the key holds
        // unknownProvinces even with a valid serial.
        launch("460011234567890", "89860010191234567890");
        assertEquals("unknownProvinces", key("config.provincesCNSpelling"));
        assertEquals("liantong", key("config.operatorCNSpelling"));

        launch(null, null);
        // With no subscriber id, the type is -1 and no operator name is stored.
        assertEquals(-1, net.dranonex.pay.GamePay.typeIMSI);
        assertEquals("unknownProvinces", key("config.provincesCNSpelling"));
        assertNull(key("config.operatorCNSpelling"));
    }

    @Test
    public void subscriberIdPrefixesGiveTheOperator() throws Exception {
        String[] ids = { "46002", "46007", "46003", "46004" };
        // 46002 and 46007 give China Mobile (1), 46003 gives 3 and 46004 gives -1; each id is
        // passed as the message, so a failure names the prefix.
        int[] types = { 1, 1, 3, -1 };
        for (int i = 0; i < ids.length; i++) {
            launch(ids[i] + "1234567890", null);
            assertEquals(ids[i], types[i], net.dranonex.pay.GamePay.typeIMSI);
        }
    }

    @Test
    public void switchMessageMirrorsTheSwitches() throws Exception {
        // Element 0 of switches is skipped, so switches 0, 1 and 2 are "1", "0" and "2" and
        // switches 3 to 8 are absent.
        SwitchConfig.switches = new String[] { "v", "1", "0", "2" };
        launch(CHINA_MOBILE, null);
        // Traced: "1" and "2" give "true", while "0" and an absent switch give "false".
        String[] expected = { "true", "false", "true", "false", "false", "false", "false", "false", "false" };
        for (int i = 0; i < 9; i++) {
            assertEquals(expected[i], key("pay.isBlackPackage" + i));
        }
    }

    @Test
    public void getSwitchReadsElementOneAfterTheIndex() {
        SwitchConfig.switches = new String[] { "v", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
        // getSwitch(i) reads element i + 1, so getSwitch(8) is "9"; getSwitch(9) would read
        // element 10, past the end, and gives "0".
        assertEquals("9", OPayUtil.getSwitch(8));
        assertEquals("0", OPayUtil.getSwitch(9));
    }

    @Test
    public void paySendsTheChangleIdAndReturnsTheBillingResult() throws Exception {
        // A 46001 SIM avoids the China Mobile repeat-pay refusal, so every pay here reaches
        // billing.
        launch("460011234567890", null);
        final GamePay pay = GameActivity.payInstance;
        pay.setKeyValue("gold.changleId", "30000001");
        Callable<Integer> payGold = () -> pay.pay("gold");
        assertEquals(PayResult.eResultFailed.ordinal(), await(offUiThread(payGold)));
        // The failure log carries the id stored under the price point's changleId key.
        assertTrue(logs("ChangLeSDK").contains("支付失败, ID:30000001"));
        PayCore.setBillStatus(1);
        assertEquals(PayResult.eResultOK.ordinal(), await(offUiThread(payGold)));
        PayCore.setBillStatus(3);
        // Both status 2 and the cancelled status 3 come back as failed; only status 1 is OK.
        assertEquals(PayResult.eResultFailed.ordinal(), await(offUiThread(payGold)));
    }

    /** Pays twice in a row with billing answering paid; returns the second result. */
    private static int secondPay(String subscriberId, String switch0) throws Exception {
        // switch0 becomes element 1, which is switch 0.
        SwitchConfig.switches = new String[] { "v", switch0 };
        PayCore.setBillStatus(1);
        launch(subscriberId, null);
        final GamePay pay = GameActivity.payInstance;
        // The first pay must succeed for the second one to test the repeat-pay rule.
        assertEquals(PayResult.eResultOK.ordinal(), await(offUiThread(() -> pay.pay("gold"))));
        return await(offUiThread(() -> pay.pay("gold")));
    }

    @Test
    public void secondPayIsRefusedOnlyOnChinaMobileWithSwitchZeroOn() throws Exception {
        assertEquals(PayResult.eResultFailed.ordinal(), secondPay(CHINA_MOBILE, "1"));
        // The toast is posted to the main looper, so it must be idled before the toast can be
        // read.
        idle();
        assertEquals("请求频繁请稍后再试", ShadowToast.getTextOfLatestToast());
        // Refusal needs both a China Mobile SIM and switch 0 set to "1"; changing either one lets
        // the second pay through.
        assertEquals(PayResult.eResultOK.ordinal(), secondPay(CHINA_MOBILE, "0"));
        assertEquals(PayResult.eResultOK.ordinal(), secondPay("460031234567890", "1"));
    }

    @Test
    public void exitCheckAsksOnlyOnChinaMobile() throws Exception {
        launch("460031234567890", null);
        assertEquals(ExitResult.eExitOK.ordinal(), await(offUiThread(GameActivity.payInstance::exitCheck)));
        // Off China Mobile, exitCheck returns OK at once and shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        GameActivity activity = launch(CHINA_MOBILE, null).get();
        FutureTask<Integer> exit = offUiThread(GameActivity.payInstance::exitCheck);
        AlertDialog dialog = awaitDialog(null);
        assertEquals("是否退出游戏", shadowOf(dialog).getMessage().toString());
        // The negative button gives eExitCancel and leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(ExitResult.eExitCancel.ordinal(), await(exit));
        assertFalse(activity.isFinishing());

        exit = offUiThread(GameActivity.payInstance::exitCheck);
        // Passing the old dialog waits for a new one; the positive button gives eExitOK and
        // finishes the activity.
        awaitDialog(dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ExitResult.eExitOK.ordinal(), await(exit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitPromptConfirmShowsThePayExitDialog() throws Exception {
        GameActivity activity = launch(CHINA_MOBILE, null).get();
        // On China Mobile, this call shows an exit prompt; confirming it opens a second, different
        // dialog.
        activity.backgroundThreadProcessing();
        AlertDialog prompt = awaitDialog(null);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog payDialog = awaitDialog(prompt);
        assertNotSame(prompt, payDialog);
        // Dismissing the second dialog with its negative button leaves the activity running.
        payDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void activityResultReachesPayAndModules() throws Exception {
        launch(CHINA_MOBILE, null).get().onActivityResult(1, 2, null);
        // The GamePay base logs "result" once under its own tag, and the call also reaches the
        // modules.
        assertEquals(List.of("result"), logs("net.dranonex.game.GamePay"));
        assertTrue(logs("net.dranonex.modules.GameModule").contains("result"));
    }

    @Test
    public void adsAreSetUpPlacedAndInsertShown() throws Exception {
        GameActivity activity = launch(CHINA_MOBILE, null).get();
        // Ad set-up logs under ChangLeSDK; the banner is added as the last child of the content
        // view.
        assertTrue(logs("ChangLeSDK").contains("SP.L,SSP.L"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof FixV);
        // The adnet calls come in this order, ending with the insert ad shown during launch.
        assertEquals(List.of("SP.l YOUR_AD_ID", "SSP.l YOUR_AD_ID", "FltB.s YOUR_AD_ID", "SP.s YOUR_AD_ID"),
                logs("adnet"));
    }

    @Test
    public void provinceComesFromTheChinaMobileSerial() throws Exception {
        launch(CHINA_MOBILE, null);
        // The serial is changed after launch; GamePayTools reads it again on every call.
        TelephonyManager tm = (TelephonyManager) GameActivity.self.getSystemService(Context.TELEPHONY_SERVICE);
        String[] serials = { "89860200010000000000", "89860000310000000000", "89860000000000000000",
                "89860000320000000000", "89860100010000000000" };
        // Traced: 898602 with digits 01 gives beijing; 898600 with 31 gives chongqing; 00 and 32
        // fall outside 1 to 31; index 5 set to 1 fails the pattern.
        String[] provinces = { "beijing", "chongqing", null, null, null };
        for (int i = 0; i < serials.length; i++) {
            shadowOf(tm).setSimSerialNumber(serials[i]);
            assertEquals(serials[i], provinces[i], new GamePayTools().getProvincesCNSpelling());
        }
    }
}
