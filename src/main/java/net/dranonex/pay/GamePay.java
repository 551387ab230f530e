/*
 * Bridges blocking pay and exit calls to the OPay SDK, which runs on the UI thread and reports
 * back through callbacks. pay and exitCheck post their work to the UI thread, then poll volatile
 * flags every 100 ms until a callback sets them, and return the result enum's ordinal.
 * onActivityCreate finds the carrier from the IMSI prefix. It also initializes OPay with a handler
 * that turns server switches into pay.isBlackPackage0..8 keys, starts the ad SDK and adds an ad
 * view at the bottom right. On China Mobile, when switch 0 is on, pay turns away a call that comes
 * within 60 seconds of the last accepted one, and exitCheck shows a confirm dialog; other carriers
 * exit at once.
 */
package net.dranonex.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.adnet.sdk.core.Cfg;
import com.adnet.sdk.core.IListener;
import com.adnet.sdk.core.M;
import com.adnet.sdk.core.std.FixV;
import com.adnet.sdk.core.std.FltB;
import com.adnet.sdk.core.std.SP;
import com.adnet.sdk.core.std.SSP;
import com.adnet.sdk.core.std.Size;
import com.obtavio.android.sdk.OPayCallBack;
import com.obtavio.android.sdk.OPayExitCallBack;
import com.obtavio.android.sdk.OPayUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.dranonex.game.GameActivity;

public class GamePay extends net.dranonex.game.GamePay {
    
    public String TAG = "ChangLeSDK";
    /**
     * The OPay callback writes this on the UI thread and the polling thread reads it; volatile
     * makes the write visible to the poller.
     */
    public volatile PayResult payResult = PayResult.eResultNull;
    public volatile ExitResult exitResult = ExitResult.eExitNull;
    /**
     * The callback sets this true only after it writes payResult, so the poller never returns a
     * stale result for the finished call.
     */
    public volatile boolean payReturn = false;
    public volatile boolean exitReturn = false;
    /**
     * Seconds since the epoch, kept as a decimal string and parsed again on each throttled pay.
     */
    public String lastPayTime = "0";
    /**
     * Set once in onActivityCreate: one of the three carrier constants, or -1 when the carrier is
     * unknown.
     */
    public static byte typeIMSI;
    public static byte CHINA_MOBILE = 1;   // 中国移动
    public static byte CHINA_UNION = 2;    // 中国联通
    public static byte CHINA_TELECOM = 3;  // 中国电信
    TelephonyManager telephonyManager;
    public String payPoint;
    public int prices;
    
    @Override 
    public void onActivityCreate() {
        Log.d(TAG, "init");
        try {
            //获取TelephonyManager
            telephonyManager = (TelephonyManager) GameActivity.self.getSystemService(Context.TELEPHONY_SERVICE);
            Log.d("net.dranonex.pay.GamePay", "get telephoneManager");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If the TelephonyManager lookup threw, telephonyManager is null and this yields -1.
        typeIMSI = getIMSI();
        Log.d(TAG, "typeIMSI:"+typeIMSI);
        
        OPayUtil.init(GameActivity.self, new Handler() {
            
            @Override
            public void handleMessage(Message msg) {
                // Only what == 1 is handled. getSwitch returns "0" for a missing index, so switch
                // i maps to "false" when it is "0" or absent and to "true" for any other value.
                switch (msg.what) {
                case 1:
                    for(int i=0; i<9; i++){
                        String sw = OPayUtil.getSwitch(i);
                        Log.d(TAG, "getSwitch"+ i + ": " + sw);
                        String var = "pay.isBlackPackage"+i;
                        if(sw.equals("0")){
                            setKeyValue(var, "false");
                        }else{
                            setKeyValue(var, "true");
                        }
                        Log.d(TAG, "变量: " + var + " 变量值: " + getKeyValue(var));
                    }
                    break;
                }
            }
            
        });
        
        Cfg mCfg = new Cfg();
        mCfg.mAppID = "YOUR_APP_ID";
        mCfg.mAppToken = "YOUR_APP_TOKEN";
        mCfg.mChannelID = "";
        // SP.l and SSP.l are called only from the listener's notifyInitDone, not straight after
        // this call.
        M.i(GameActivity.self, mCfg ,new IListener() {
            
            @Override
            public void notifyInitDone() {
                SP.l(GameActivity.self, "YOUR_AD_ID");

                SSP.l(GameActivity.self, "YOUR_AD_ID");
                
                Log.d(TAG, "SP.L,SSP.L");
            }
            
            @Override
            public void notifyEvent(int eventId, String eventName, int eventValue, String eventData) {
                Log.d(TAG, "arg0"+String.valueOf(eventId));
                Log.d(TAG, "arg1"+String.valueOf(eventName));
                Log.d(TAG, "arg2"+String.valueOf(eventValue));
                Log.d(TAG, "arg3"+String.valueOf(eventData));
            }
        });
        
        // The view spans the full width at its own height, anchored bottom-right, on top of the
        // existing content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        FixV fixv = new FixV(GameActivity.self, "YOUR_AD_ID", Size.FIT_SCREEN);
        GameActivity.self.addContentView(fixv, layoutParams);
        FltB.s(GameActivity.self, "YOUR_AD_ID", 1);
        
    }
    
    @Override 
    public void onActivityPause() {
        
    }
    
    @Override 
    public void onActivityResume() {
        
    }
    
    @Override
    public int needMoreApp() {
        return 0;
    }
    
    @Override
    public void moreApp() {
        
    }
    
    
    @Override
    public int pay(String pricePoint) {
        
        Log.d(TAG, "pay star");
        String sw0 = getKeyValue("pay.isBlackPackage0");
        Log.d(TAG, "sw0: " + sw0);
        
        // Throttling applies only on China Mobile with the switch 0 key equal to "true". Example:
        // last accepted at 1000 s, a call at 1045 gives tm = 45, fails and leaves lastPayTime
        // alone; a call at 1060 gives tm = 60, passes and stores 1060.
        if((typeIMSI == CHINA_MOBILE) && sw0.equals("true")){
            
            Log.d(TAG, "60s delatime");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date now = new Date();
            String curPaytime = formatter.format(now);
            Log.d(TAG, "curPaytime: " + curPaytime);
            Log.d(TAG, "lastPayTime: " + lastPayTime);
            long curtm = now.getTime() / 1000;
            Log.d(TAG, "curtm: " + Long.toString(curtm));
            long lasttm = Long.parseLong(lastPayTime);
            Log.d(TAG, "lasttm: " + Long.toString(lasttm));
            // lastPayTime holds the seconds since the epoch of the last accepted pay; the initial
            // "0" makes the first pay always pass.
            long tm = curtm - lasttm;
            Log.d(TAG, "tm: " + Long.toString(tm));
    
            if(tm < 60){
                GameActivity.self.runOnUiThread(new Runnable() {
                
                    @Override
                    public void run() {
                        Toast.makeText(GameActivity.self, "请求频繁请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.d(TAG, "pay return");
                payResult = PayResult.eResultFailed;
                Log.d(TAG, "gg");
                // Rejected calls return without reaching OPay and leave payReturn and payPoint
                // unchanged.
                return payResult.ordinal();
            }else{
                lastPayTime = Long.toString(curtm);
            }
            
        }
        
        payPoint = pricePoint;
        // Reset before posting, so a true left over from the previous pay cannot end this wait at
        // once.
        payReturn = false;
        
        GameActivity.self.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // pay call
                
                String payCode = getKeyValue(payPoint+".changleId");
                Log.d(TAG+"Id: ", payCode);
                OPayUtil.pay(payCode, GameActivity.self, callback);
            }
        });
        
        // pay check
        while(true) {
            if(payReturn){
                return payResult.ordinal();
            }
            try {
                Thread.sleep(100);
                Log.d("net.dranonex.pay.GamePay", "pay sleep 100");
            } catch (InterruptedException e) {
                Log.d("net.dranonex.pay.GamePay", "pay sleep exception");
                // An interrupt gives up waiting and returns eResultNull's ordinal, even if the SDK
                // later reports a result.
                return PayResult.eResultNull.ordinal();
            }
        }
        
    }
    
    //判断支付结果
    OPayCallBack callback = new OPayCallBack() {
        
        @Override
        public void onBillingFinish(String code, int billType, int billStatus) {
            // The callback updates the GamePay that GameActivity publishes, not necessarily its
            // own enclosing instance.
            GamePay self = GameActivity.payInstance;
            // Status 1 means success, while 2 and 3 (failure and cancel) both record
            // eResultFailed. Any other status leaves payResult as it was but still ends the wait.
            switch (billStatus) {
            case 1:
                self.payResult = PayResult.eResultOK;
                Log.d(TAG, "支付成功, ID:" + code);
                break;
            case 2:
                self.payResult = PayResult.eResultFailed;
                Log.d(TAG, "支付失败, ID:" + code);
                break;
            case 3:
                self.payResult = PayResult.eResultFailed;
                Log.d(TAG, "支付取消, ID:" + code);
                break;
            default:
                break;
            }
            
            self.payReturn = true;
          
        }
    };
    
    
    // Exit Dialog
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(GameActivity.self, "", Toast.LENGTH_SHORT).show();
        }
    };
    
    private Runnable doUpdateGUI = new Runnable() {
        @Override
        public void run() {
            Dialog_Show();
        }
    };
    
    /**
     * The no-arg Handler binds to the thread that built this GamePay, which is
     * GameActivity.onCreate's thread, so the dialog is shown there even when this is called from
     * exitCheck's thread.
     */
    public void backgroundThreadProcessing() {
        mHandler.post(doUpdateGUI);
    }
    
    /**
     * Confirming hands off to the OPay exit flow; cancelling records eExitCancel through
     * setExitReturn. The dialog cannot be dismissed any other way.
     */
    public void Dialog_Show() { 
        AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.self); 
        builder.setCancelable(false);
        builder.setTitle("提示"); 
        builder.setMessage("是否退出游戏"); 
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { 
                dialog.dismiss();
                exitGame();
                // keeps the result that the OPay exit callback recorded
                exitReturn = true;
            }
        }); 
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setExitReturn(true);
                return;
            }
        });
        builder.show(); 
        return;
    }
    
    /**
     * Always records eExitCancel, even when the argument is false. The result is set before the flag,
     * so exitCheck never reads the flag without it.
     */
    public void setExitReturn(boolean b){
        exitResult = ExitResult.eExitCancel;
        exitReturn = b;
    }
    
    @Override 
    public int exitCheck() {
        // Cleared first so that only this call's dialog answer ends the wait. On other carriers
        // the flag is set before the result, but the loop below runs on this same thread, so it
        // reads eExitOK.
        exitReturn = false;
        if(typeIMSI == CHINA_MOBILE){
            backgroundThreadProcessing();
        }else{
            exitReturn = true;
            exitResult = ExitResult.eExitOK;
        }
        
        while(true) {
            if(exitReturn){
                return exitResult.ordinal();
            }
            try {
                Thread.sleep(100);
                Log.d("net.dranonex.pay.GamePay", "pay sleep 100");
            } catch (InterruptedException e) {
                Log.d("net.dranonex.pay.GamePay", "pay sleep exception");
                return ExitResult.eExitNull.ordinal();
            }
        }
        
    }
    
    /**
     * The OPay exit callbacks record eExitCancel or eExitOK on the published GamePay; only the
     * confirm path finishes the activity.
     */
    public void exitGame() {
        OPayUtil.exitGame(GameActivity.self, new OPayExitCallBack() {
            @Override
            public void onCancelExit() {
                GamePay self = GameActivity.payInstance;
                Log.d("GamePay", "exitCheck: cancel");
                self.exitResult = ExitResult.eExitCancel;
            }
            
            @Override
            public void onConfirmExit() {
                final GamePay self = GameActivity.payInstance;
                Log.d("GamePay", "exitCheck: ok");
                self.exitResult = ExitResult.eExitOK;
                
                GameActivity.self.finish();
            }
        });
        
    }
    
    
    /*
     * 中国移动 46000 46002 46007
     * 中国联通 46001
     * 中国电信 46003
     * 获取IMSI号
     */
    private byte getIMSI(){   

        // Stays -1 when there is no TelephonyManager, no subscriber ID or no matching prefix; for
        // example, an ID starting "46001" yields CHINA_UNION (2).
        byte re = -1;

        String IMSI = null;   

        if (telephonyManager != null) {   

            IMSI = telephonyManager.getSubscriberId();   
    
            if (IMSI != null) {   

                if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {   

                    re = CHINA_MOBILE;   

                }else if (IMSI.startsWith("46001")) {   

                    re = CHINA_UNION;   

                }else if (IMSI.startsWith("46003")) {   

                    re = CHINA_TELECOM;   
                }   
            }
        }
        return re;  
    }   
    
}
