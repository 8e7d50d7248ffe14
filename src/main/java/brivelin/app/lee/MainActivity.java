/*
 * Hosts the main screen. On creation it starts the clipboard service and checks storage
 * permission; once permission is granted it resets shared download settings, fetches the init
 * config and prepares the save folder. Storage permission gates nearly every action: a failed
 * check sends a request, and the answer comes back through onRequestPermissionsResult, which
 * starts the load. The launch buttons treat a null DownloadState.pair as not ready and restart the
 * load. Purchase results arrive through y, and onDestroy ends the billing connection and stops the
 * service.
 */
package brivelin.app.lee;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.Purchase;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Level;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import e.b.c.g_2;
import e.b.c.h;
import e.m.a.j;
import e.m.a.k;

import f.a.a.a.c;
import f.a.a.a.d_2;
import f.a.a.a.q;

import app.ads.AppUtils;
import app.instafb.core.BuyRemoveAdsListener;
import app.ads.DownloadFromFbFragment;
import app.ads.DownloadInputView;
import app.ads.DownloadState;
import app.ads.PermissionClickListener;
import app.instafb.core.RestorePurchaseListener;
import app.download.DownloadPaths;
import app.download.FileUtils;
import app.download.util.DownloadHelper;
import app.files.task.FileOpener;

import brivelin.app.lee.dlqwert.DlqwertActivityQw;
import brivelin.app.lee.fileqwert.FileqwertFolderActivityQw;
import brivelin.app.lee.wvqwert.WvqwertActivityQw;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

public class MainActivity extends h implements f.a.a.a.h{

    /**
     * Set true in onCreate and false in onDestroy.
     */
    public boolean isAlive;
    public DownloadInputView urlBar;
    public FrameLayout fragmentContainer;
    public ConstraintLayout rootLayout;
    /**
     * Static, so it outlives this instance; onCreate resets it to false each time.
     */
    public static boolean isPurchasing;
    public MenuItem removeAdsItem;
    public AdView adView;
    /**
     * Dismissed and cleared at the start of y, whatever the purchase outcome.
     */
    public g_2 purchaseDialog;
    public c billingClient;
    /**
     * Cancelled, purged and cleared in onDestroy when set.
     */
    public Timer timer;

    /**
     * Base address of the init config; loadInitConfig appends a timestamp query to it.
     */
    public static String initConfigUrl = "https://config.example/static/app_init4.json";

    /**
     * Clears every config-derived static to null or its default before the fetch starts, so
     * nothing from an earlier load outlives a new one. It also resets adsRemoved to false and
     * restores the sizes to 4, 5120 and 102400. customMsg is passed through to the task; it is
     * null for the silent load at start-up.
     */
    public static void loadInitConfig(Context context, String customMsg){
        DownloadState.jsParser=null;
        DownloadState.rewardMilestone=-1;
        DownloadState.rewardDuration=-1L;
        DownloadState.jsFab=null;
        DownloadHelper.removeAdsSku=null;

        DownloadState.adManager=null;
        DownloadState.rateExit=null;
        DownloadState.fileVideo=null;
        DownloadState.mismatched=null;
        DownloadHelper.slowSpeedConfig=null;
        FileUtils.rangeParams = null;
        FileUtils.headers = null;
        DownloadHelper.slowSpeedLabels=null;
        FileUtils.verifySize=4;
        FileUtils.trailerSize=1024*5;
        FileUtils.bufferSize=1024*100;

        DownloadState.jsVideoCheck=null;
        DownloadState.fbHosts=null;
        DownloadState.pair=null;

        DownloadHelper.adsRemoved=false;

        DownloadPaths.ffmpegExtra=null;

        // Adding the current milliseconds as the t parameter makes every request URL distinct, so
        // an earlier cached response can't be reused; the task is tagged http_cb_main.
        DownloadHelper.runDownloadTask(context, initConfigUrl+"?t="+System.currentTimeMillis(), "http_cb_main", null, customMsg);
    }
    /**
     * Places a new DownloadFromFbFragment in the main_act_fragment container.
     * download_from_fb_back and the back key leave it through onBackPressed.
     */
    public void download_from_fb(View v){
        k fm = (k) l();
        e.m.a.a ft = new e.m.a.a(fm);
        ft.b(R.id.main_act_fragment, new DownloadFromFbFragment());
        ft.d(null);
        ft.e();
    }
    public void slow_dowload_speed(View v){
        DownloadHelper.showSlowSpeedDialog(this);
    }
    public void download_from_fb_back(View v){onBackPressed();}
    /**
     * While fragments are stacked, a back press pops one instead of leaving. The container height
     * is zeroed only when the count was exactly 1, so going from 3 to 2 keeps it open. With
     * nothing stacked, the configured exit entry is shown when rateExit was loaded; otherwise the
     * call falls through to g_4.a().
     */
    @Override
    public void onBackPressed(){
        j fm = l();
        int count = fm.c();
        if (0 < count) {
            fm.e();
            // Collapse the fragment container once the last fragment is popped
            if(1 == count){fragmentContainer.getLayoutParams().height = 0;}
        }else{
            if(DownloadState.rateExit!=null){
                AppUtils.showEntry(this, DownloadState.rateExit);
            }else {
                g_4.a();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        isPurchasing = false;
        isAlive = true;

        fragmentContainer = findViewById(R.id.main_act_fragment);
        rootLayout = findViewById(R.id.main_act_layout);
        urlBar = new DownloadInputView(this);

        u((Toolbar)findViewById(R.id.main_act_toolbar));
        e.b.c.a ab = q();
        if(ab!=null){
            ab.o(null);
        }

        // From Android O onward the platform requires the foreground start for a service started
        // this way; earlier versions use the plain start.
        Intent intent = new Intent(this, InstafbClipboardServiceQw.class);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            startForegroundService(intent);
        }else{
            startService(intent);
        }

        // The config loads here only if permission is already granted. Otherwise the check sends a
        // request with code 1, and the grant triggers the same load in onRequestPermissionsResult.
        // getSaveLocation also creates the default folder if it is missing.
        if(checkStoragePermission(1)){
            loadInitConfig(this, null);
            getSaveLocation(this);
        }

        // A static flag makes this a one-time step per process, even when the activity is
        // recreated.
        if(!FileqwertFolderActivityQw.glideConfigured){
            FileqwertFolderActivityQw.glideConfigured = true;
            f.b.a.c.b(this).d(f.b.a.h.HIGH);
        }

        // A value of -1 means the log level has not been set yet; switching it to 1 keeps this
        // from running again.
        if(DownloadPaths.logInitState==-1){
            DownloadPaths.logInitState=1;
            Config.setLogLevel(Level.AV_LOG_FATAL);
        }
    }
    @Override
    public void onDestroy(){
        isAlive=false;
        if(timer!=null){
            timer.cancel();
            timer.purge();
            timer=null;
        }
        if(adView!=null){
            adView.destroy();
        }
        // The connection is torn down step by step inside try, so any exception is only logged.
        // The finally block sets a_4 to 3 whether or not the teardown succeeded.
        if(billingClient!=null){
            // End the billing connection
            d_2 client = (d_2) billingClient;
            try{
                client.d.a();
                q connection = client.g;
                if(connection!=null){
                    // The connection fields are changed while holding its c_3 lock.
                    synchronized(connection.c_3){
                        connection.e=null;
                        connection.d=true;
                    }
                }
                // Unbinds only when both g and f_4 are set, then clears g so a second pass skips
                // the unbind.
                if(client.g!=null && client.f_4!=null){
                    f.c.b.b.e.e.a.a("BillingClient", "Unbinding from service.");
                    client.e.unbindService(client.g);
                    client.g=null;
                }
                client.f_4=null;
                ExecutorService executor = client.r_2;
                if(executor!=null){
                    executor.shutdownNow();
                    client.r_2=null;
                }
            }catch(Exception ex){
                f.c.b.b.e.e.a.b("BillingClient", "There was an exception while ending connection: "+ex);
            }finally{
                client.a_4=3;
            }
        }
        // Stops the service started in onCreate.
        stopService(new Intent(this, InstafbClipboardServiceQw.class));
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Every item needs storage permission. Without it the tap is consumed, and the code 2
        // result later asks the user to click again.
        if(!checkStoragePermission(2)){
            return true;
        }

        Intent intent;
        // Cases that break set intent for the shared startActivity at the end. The remove-ads case
        // and unknown ids return early, so intent is always assigned when that call is reached.
        switch(item.getItemId()){
            case R.id.main_act_share: {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        "Hi, download this awesome app. Now you can download true HD quality videos from Facebook at a click of a button. "+
                                "https://play.google.com/store/apps/details?id=brivelin.app.lee");
                sendIntent.setType("text/plain");
                intent = Intent.createChooser(sendIntent, "Send To");
            }break;
            // The buy and restore listeners both receive the dialog and this activity; no activity
            // is started.
            case R.id.main_act_remove_ads:{
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.instafb_ads_remove_qw, null);
                g_2.a builder = new g_2.a(this).setView(view);
                final g_2 dialog = builder.create();

                Button buyBtn = (Button) view.findViewById(R.id.ads_new_purchase);
                Button restoreBtn = (Button) view.findViewById(R.id.ads_restore_purchase);

                buyBtn.setOnClickListener(new BuyRemoveAdsListener(dialog, this));
                restoreBtn.setOnClickListener(new RestorePurchaseListener(dialog, this));

                dialog.show();
            }return true;
            case R.id.main_act_dl_stat:{
                intent = new Intent(this, DlqwertActivityQw.class);
            }break;
            case R.id.main_act_folder:{
                intent = new Intent(this, FileqwertFolderActivityQw.class);
                // Opens the folder at the current save location, which may be the freshly created
                // default.
                intent.putExtra("dir_path", getSaveLocation(this));
                intent.putExtra("intent_label_info", true);
            }break;
            case R.id.main_act_settings:{
                intent = new Intent(this, InstafbAppSettingsActivityQw.class);
            }break;
            default:{
                return true;
            }
        }
        startActivity(intent);
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
        // An empty result array, as when the request is interrupted, goes straight to super.
        if(0<grantResults.length){
            if(PackageManager.PERMISSION_GRANTED==grantResults[0]){
                // Code 1 is the automatic request from onCreate and loads silently. Code 2 comes
                // from a user tap, so the load carries a prompt to click again.
                if(1==requestCode || 2==requestCode){
                    String msg = 1==requestCode?null:"Please click again to proceed";
                    loadInitConfig(this, msg);
                    getSaveLocation(this);
                }
            }else{
                String msg = null;
                final String permission;
                // Only a denied code 1 offers Retry; a denied code 2 leaves msg null and shows
                // nothing.
                if(1==requestCode){
                    msg = "Please grant access to \"STORAGE\" permission.";
                    permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }else{
                    permission = null;
                }
                if(msg!=null){
                    Snackbar snackbar = Snackbar.j(rootLayout, msg, Snackbar.LENGTH_INDEFINITE);
                    snackbar.k("Retry", new View.OnClickListener(){
                            @Override
                            public void onClick(View view){
                                // Retry asks again with the same code, so the answer returns to
                                // this method.
                                e.i.b.a.e(MainActivity.this, new String[]{permission}, requestCode);
                            }
                        });
                    snackbar.l();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Handles a purchase result. It closes any open purchase dialog, then counts as success either
     * code 0 with a purchase list or code 7 with or without one. Example: code 0 with a null list
     * fails and shows "Error Code: 0", while code 7 with a null list succeeds and skips
     * acknowledgement.
     */
    public void y(f.a.a.a.g_2 billingResult, List<Purchase> purchases){
        if(purchaseDialog!=null){
            purchaseDialog.dismiss();
            purchaseDialog=null;
        }
        int responseCode = billingResult.a;
        boolean success = responseCode==0 && purchases!=null || responseCode==7;
        if(success){
            if(purchases!=null){
                // Only the first purchase is examined. A missing acknowledged key defaults to
                // true, so only an explicit false starts the purchase_ack task.
                Purchase purchase = purchases.get(0);
                if(!purchase.c.optBoolean("acknowledged", true)){
                    DownloadHelper.connectBilling(this, "purchase_ack", null, purchase);
                }
            }
            // Stores ph_ads_removed_ok under sp_ads_remove before telling the user to restart.
            DownloadHelper.stringPref(this, "sp_ads_remove", "ph_ads_removed_ok");
            AppUtils.showAlert(this, "Purchase Successful", "Please close the app and restart again to enjoy a seamless ads-free experiance :)");
        }else{
            AppUtils.showAlert(this, "IN APP PURCHASE ERROR", "Error Code: "+responseCode);
        }
    }

    /**
     * Returns the stored path only while it still exists. Otherwise it builds Download/HD FB
     * Downloader under the first storage root, creates it if absent and returns that path.
     */
    public static String getSaveLocation(Context context){
        String savePath = DownloadHelper.stringPref(context, "sp_save_loc", null);
        if(savePath==null || !new File(savePath).exists()){
            ArrayList roots = FileOpener.getStorageRoots(context);
            File saveDir = new File(((File) roots.get(0)).getAbsoluteFile()+"/Download/HD FB Downloader");
            if(!saveDir.exists()){saveDir.mkdirs();}
            savePath = saveDir.getAbsolutePath();
        }
        return savePath;
    }
    public boolean checkStoragePermission(int requestCode){
        int result = e.i.c.a.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(PackageManager.PERMISSION_GRANTED==result){
            return true;
        }else{
            // On Android M and later, when a rationale is due, a Retry snackbar is shown instead
            // of asking directly; its listener gets the same requestCode.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                Snackbar snackbar = Snackbar.j(rootLayout, "Please grant access to \"STORAGE\" permission.", Snackbar.LENGTH_INDEFINITE);
                snackbar.k("Retry", new PermissionClickListener(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode));
                snackbar.l();
            }else{
                e.i.b.a.e(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
            // Returns false in both branches, so callers stop and wait for the permission result.
            return false;
        }
    }
    public void browse_fb(View v){
        if(!checkStoragePermission(2)){return;}
        // A null pair means the config is not ready: the load restarts with a message and the
        // click is dropped.
        if(DownloadState.pair==null){
            loadInitConfig(this, "Please click the BROWSER BUTTON again.");
            return;
        }

        Intent intent = new Intent(this, WvqwertActivityQw.class);
        // The typed URL is forwarded only from the go button and only when its trimmed text is
        // non-empty. Other calls, including a null v, open the browser screen without a URL.
        if(v!=null && v.getId()==R.id.download_input_go){
            String urlStr = urlBar.input.getText().toString().trim();
            if(!urlStr.equals("")){
                intent.putExtra("intent_uri_str", urlStr);
                intent.putExtra("intent_fb_dl", true);
            }
        }
        startActivity(intent);
    }
    public void launch_fb(View v){
        if(!checkStoragePermission(2)){return;}
        if(DownloadState.pair==null){
            loadInitConfig(this, "Please click the OPEN FACEBOOK APP BUTTON again.");
            return;
        }

        // getLaunchIntentForPackage returns null for a package that isn't installed, so addFlags
        // throws and control moves to the next package. If neither is installed, the in-app
        // browser screen opens with intent_fb_not_installed set.
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
        try{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }catch(NullPointerException npe){
            intent = getPackageManager().getLaunchIntentForPackage("com.facebook.lite");
            try{
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }catch(NullPointerException npe2){
                npe2.printStackTrace();
                intent = new Intent(this, WvqwertActivityQw.class);
                intent.putExtra("intent_fb_not_installed", true);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.instafb_act_qw, menu);
        removeAdsItem = menu.findItem(R.id.main_act_remove_ads);
        return true;
    }
    @Override
    public void onPause(){
        // Pauses the banner along with the activity; onResume resumes it.
        if(adView!=null){adView.pause();}
        super.onPause();
    }
    @Override
    public void onResume(){
        super.onResume();
        if(adView!=null){adView.resume();}
        if(urlBar!=null){
            // Shows the reset control again when the input still holds text, for example after
            // returning from another screen with a URL typed.
            if(urlBar.reset.getVisibility()!=View.VISIBLE && !urlBar.input.getText().toString().equals("")){urlBar.reset.setVisibility(View.VISIBLE);}
        }
    }
}
