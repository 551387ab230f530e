/*
 * Runs the Cocos2d-x game activity and wires a GamePay and a CallGameModule into its lifecycle,
 * publishing itself and both objects through static fields that other classes read. onCreate first
 * sets up the native pay code with the GamePay, the asset manager and the APK path, then runs
 * payThreadCall on a background thread, and only then fires the create hooks and stores carrier
 * and province values. Pause, resume, start, activity result and destroy are forwarded to the
 * hooks, and onDestroy first waits briefly for the native thread. A non-cancelable dialog lets the
 * user confirm exiting, which runs GamePay.exitCheck off the UI thread.
 */
package net.dranonex.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import net.dranonex.modules.CallGameModule;

import org.ci.ActivityAgent;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameActivity extends Cocos2dxActivity {
    
    
    /**
     * Set at the start of onCreate; GamePay reads it for its context, for dialogs and to reach the
     * UI thread.
     */
    static public GameActivity self = null;
    /**
     * The pay and exit callbacks reach the GamePay through this field, so it must hold the
     * instance created in onCreate before any callback fires.
     */
    static public net.dranonex.pay.GamePay payInstance = null;
    static public CallGameModule modulesInstance = null;
    static public JavaCall javaCall = new JavaCall();
    
    static {
        net.dranonex.pay.GamePay.onActivityStatic();
        CallGameModule.onActivityStatic();
    }
    
    private Thread payThread = null;
    
    /**
     * sourceDir is null when the ApplicationInfo lookup fails; otherwise it holds the APK path
     * encoded in the platform default charset.
     */
    private native void payThreadInt(GamePay payInstance, AssetManager am, byte[] sourceDir);
    /**
     * Called only on payThread; onDestroy waits up to one second for it to return.
     */
    private native void payThreadCall();
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.d("GameActivity", "onCreate");

        // Must come before GamePay.onActivityCreate, which reads GameActivity.self for its context
        // and UI-thread calls.
        self = this;
        
        super.onCreate(savedInstanceState);
        ActivityAgent.attach(this);
        Log.d("GameActivity", "super.onCreate done");

        payInstance = new net.dranonex.pay.GamePay();
        modulesInstance = new CallGameModule();
        
        ApplicationInfo ai = null;
        // A failed lookup is only printed; the native init below still runs, with a null path.
        try {
            ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (ai != null) {
            Log.d("GameActivity", "sourceDir:"+ai.sourceDir);
            payThreadInt(payInstance, getAssets(), ai.sourceDir.getBytes());
        } else {
            Log.d("GameActivity", "sourceDir: null");
            payThreadInt(payInstance, getAssets(), null);
        }
        // the native pay loop runs on its own thread
        payThread = new Thread() {

            @Override
            public void run() {
                payThreadCall();
            }
        };
        payThread.start();
        
        // The hooks run after the native pay thread has started, so it may call into payInstance
        // before onActivityCreate finishes.
        payInstance.onActivityCreate();
        modulesInstance.onActivityCreate();
        javaCall.callInsert();
        
        // A null province spelling is stored as "unknownProvinces", but the operator spelling is
        // stored exactly as returned.
        GamePayTools gamePayTools = new GamePayTools();
        String provincesCNSpelling = gamePayTools.getProvincesCNSpelling();
        if(provincesCNSpelling != null){
            payInstance.setKeyValue("config.provincesCNSpelling", provincesCNSpelling);
        }else{
            payInstance.setKeyValue("config.provincesCNSpelling", "unknownProvinces");
        }
        String operatorCNSpelling = gamePayTools.getOperatorCNSpelling();
        payInstance.setKeyValue("config.operatorCNSpelling", operatorCNSpelling);
    }

    @Override
    protected void onStart() {
        Log.d("GameActivity", "onStart");
        super.onStart();
        Log.d("GameActivity", "modulesInstance.onActivityStart");
        modulesInstance.onActivityStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        payInstance.onActivityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        payInstance.onActivityResume();
    }

    @Override
    protected void onStop() {
        Log.d("GameActivity", "onStop");
        super.onStop();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create an 8-bit stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        Log.d("GameActivity", "onDestroy");
        try{
            // Waits at most a second for payThreadCall to return, so a native loop that never ends
            // cannot hang the UI thread.
            payThread.join(1000);
            Log.d("GamePay", "payThread.end");
        }catch (Exception ex) {
        }
        // The destroy hooks run whether the pay thread ended or the join timed out.
        payInstance.onActivityDestroy();
        modulesInstance.onActivityDestroy();
        super.onDestroy();
    }
    
    
    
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
     * post runs doUpdateGUI itself on mHandler's looper and does not go through handleMessage; the
     * no-arg Handler binds to the thread that built the activity.
     */
    public void backgroundThreadProcessing() {
        mHandler.post(doUpdateGUI);
    }
    
    /**
     * Confirming starts exitCheck on a new thread; cancelling only dismisses the dialog, and back
     * or outside taps cannot close it.
     */
    public void Dialog_Show() { 
        AlertDialog.Builder builder = new AlertDialog.Builder(self); 
        builder.setCancelable(false);
        builder.setTitle("提示"); 
        builder.setMessage("是否退出游戏"); 
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { 
                dialog.dismiss();
                // exitCheck blocks until exitReturn is set, and on China Mobile that waits for a
                // dialog posted to this UI thread, so it runs on a thread of its own.
                new Thread(payInstance::exitCheck).start();
            }
        }); 
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                return;
            }
        });
        builder.show(); 
        return;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("GameActivity", "onActivityResult");
        // The pay object gets the result before the module hook.
        payInstance.onActivityResult(requestCode, resultCode, data);
        modulesInstance.onActivityResult(requestCode, resultCode, data);
    }

}
