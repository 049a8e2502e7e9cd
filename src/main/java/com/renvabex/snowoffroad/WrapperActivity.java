/*
 * Base game activity that, at startup, initialises an SDK, starts tracking network availability
 * and launches an update check. It also offers subclasses a chain that picks a China or non-China
 * mode, loads remote ad settings and ends in one hook. A subclass starts the chain with
 * checkIpRegion, which looks up the region on a worker thread, sets isCN and runs requestParse.
 * The query result fills adIndex and the static para fields, then goes either through the consent
 * flow in handleUMP or straight to afterUMP, which calls parseCallback at most once. The network
 * callback registered in onCreate is released in onDestroy.
 */
package com.renvabex.snowoffroad;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.renvabex.policynote.HttpUtils;
import com.renvabex.update.UpdateChecker;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.lib.Cocos2dxActivity;

public class WrapperActivity extends Cocos2dxActivity {

    private static final String TAG = "WRAPPER";
    /**
     * Set once any answer for REQUEST_CODE arrives, after which permissionAllowed reports true
     * even if some permissions were denied.
     */
    private boolean getReqPermRet = false;
    private final static int REQUEST_CODE = 1;
    protected boolean permissionAllowedCalled = false;
    /**
     * Nothing in this class assigns it, so while false both permission methods return true at once
     * and onCreate skips the request.
     */
    private boolean enablePermCheck = false;
    /**
     * Written by networkCheck, or by the networkCheckEx callbacks as the default network comes and
     * goes; it stays false until the first onAvailable.
     */
    protected boolean netAvailable = false;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Static settings shared by all instances: requestParse first sets adIndex to 4 in China mode
     * or 0 otherwise, then a found remote row overwrites it and the para fields.
     */
    protected static int adIndex = 0;
	protected static int paraInt3 = 0;
	protected static int paraInt4 = 0;
	protected static String paraStr1 = "";
	protected static String paraStr2 = "";
	protected static String paraStr3 = "";
	protected static String paraStr4 = "";
	protected String parseAppName = "";
	protected String parseDbName  = "";
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
	/**
	 * Lets afterUMP run once, even though handleUMP can reach it both synchronously and from the
	 * consent callback.
	 */
	private final AtomicBoolean isAfterUMPCalled = new AtomicBoolean(false);
    protected static boolean isPrivacyOptionsRequired = false;
	/**
	 * 1 for China mode, 0 otherwise; parseIpRegion sets it before requestParse reads it.
	 */
	private int isCN = 0;

    public boolean isGMSInstalled() {
        PackageManager pm = getPackageManager();
        boolean ret = false;
        try {
            PackageInfo info = pm.getPackageInfo("com.google.android.gms", PackageManager.GET_SERVICES);
            if (info != null) {
                ret = true;
            }
        } catch (PackageManager.NameNotFoundException e) {}
        Log.e(TAG, "isGMSInstalled: " + ret);
        return ret;
    }
    /**
     * Decides whether requestParse runs the consent flow: true only when the manifest carries the
     * ads application id meta-data.
     */
    protected boolean hasGMSId() {
        boolean ret = false;
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) ret = ai.metaData.containsKey("com.google.android.gms.ads.APPLICATION_ID");
        } catch (PackageManager.NameNotFoundException e) {}
        Log.e(TAG, "hasGMSId: " + ret);
        return ret;
    }
    public boolean isAllGranted() {
        String[] permissions = new String[]{ Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        for (String per: permissions) {
            if (this.checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void openAppDetails() {
        SharedPreferences shared = getSharedPreferences("share_data", Context.MODE_PRIVATE);
        int lastCheck = shared.getInt("last_check", 0);
        // Minutes since the epoch fit in an int, and a stored 0 means no prompt yet. Example: last
        // 1000, now 3000 gives 2000 < 2880, so it returns.
        int nowTime = (int)(System.currentTimeMillis()/60000);
        // ask again at most once every two days (in minutes)
        if (lastCheck > 0 && (nowTime - lastCheck) < (48*3600/60)) {
            return;
        }
        // The time is saved before the dialog shows, so dismissing it still starts the two-day
        // wait.
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt("last_check", nowTime);
        editor.commit();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("The game need some permissons, please set them.");
        builder.setPositiveButton("Setup", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        builder.show();
    }

    private void requestMultiplePermissions(){
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            //记录权限申请返回情况
            getReqPermRet = true;
            if(!isAllGranted()){
                openAppDetails();
            }
        }
    }
    public boolean permissionCheck() {
        if (!enablePermCheck)
        {
            return true;
        }
        if (isAllGranted()) {
            return true;
        }
        // Returns false right after sending the request; the answer comes later in
        // onRequestPermissionsResult.
        requestMultiplePermissions();
        return false;	
    }
    public boolean permissionAllowed() {
        if (!enablePermCheck)
        {
            return true;
        }
        permissionAllowedCalled = true;
        // Below target 23 permissions are granted at install; otherwise any answered request also
        // counts as allowed.
        if (getApplicationInfo().targetSdkVersion < 23 || isAllGranted() || getReqPermRet) {
            return true;
        }
        return false;
    }

    /**
     * One-off check for targets below 23; resetting first means a null context leaves netAvailable
     * false.
     */
    public void networkCheck(Context context) {
        netAvailable = false;
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            netAvailable = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
        Log.e(TAG, "netAvailable: " + netAvailable);
    }
    public void networkCheckEx(Context context) {
        if (context == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept in the field so onDestroy can unregister it.
        manager.registerDefaultNetworkCallback(networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                Log.e(TAG, "onAvailable: " + network);
                netAvailable = true;
            }
            @Override
            public void onLost(Network network) {
                Log.e(TAG, "onLost: " + network);
                netAvailable = false;
            }
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                if (networkCapabilities
                        .hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                   if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    }
                   else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
                    }
                }
            }
        });

    }
    
    protected int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
		}
		return versionCode;
    }

    protected String getVersionName() {
		String versionName = "";
		try {
			// Appends the native vendor string after a dash, e.g. version 1.2 and vendor v give
			// 1.2-v; a failed lookup returns an empty string.
			versionName = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionName + "-" + nativeGetVendor();
		} catch (PackageManager.NameNotFoundException e)
		{
		}
		return versionName;
    }

	protected void afterUMP() {
		if (isAfterUMPCalled.getAndSet(true)) {
			return;
		}
		Log.w(TAG, "afterUMP");
        // If this is false the hook is skipped, and the once-flag stops any later call from
        // retrying.
        if (permissionAllowed()) {
			parseCallback();
        }
	}
	protected void showUMPPrivacyOption() {
		// The flag is set only from the gatherConsent callback, so nothing shows before consent
		// info has been gathered.
		if (!isPrivacyOptionsRequired) {
			return;
		}
		// Show the privacy options form.
		googleMobileAdsConsentManager.showPrivacyOptionsForm(this, formError -> {
			if (formError != null) {
				Toast.makeText(this, formError.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}
	protected void handleUMP() {
        // Stored in the field, so showUMPPrivacyOption works only after this has run.
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
		// Request consent information and show the consent form if needed.
		googleMobileAdsConsentManager.gatherConsent(this, consentError -> {
			if (consentError != null) {
				// Consent not obtained in current session.
				Log.w(TAG, String.format("UMP %s: %s", consentError.getErrorCode(), consentError.getMessage()));
			}
			if (googleMobileAdsConsentManager.canRequestAds()) {
				afterUMP();
			}
			if (googleMobileAdsConsentManager.isPrivacyOptionsRequired()) {
				isPrivacyOptionsRequired = true;
			}
		});
		// Consent obtained in a previous session may already allow ads.
		if (googleMobileAdsConsentManager.canRequestAds()) {
			afterUMP();
		}
	}

	protected void requestParse() {
		int paraInt1 = 0;
		// paraInt1 selects the row: 1 in China mode, 2 otherwise.
		if (isCN == 1) {
			paraInt1 = 1;
			adIndex = 4;
		} else {
			paraInt1 = 2;
			adIndex = 0;
		}
		int verCode = getVersionCode();
		ParseQuery<ParseObject> query = ParseQuery.getQuery(parseDbName);
		query.whereEqualTo("GameName", parseAppName);
		// Matches rows whose MinVer..MaxVer range holds this build, e.g. verCode 15 matches MinVer
		// 10 and MaxVer 20.
		query.whereGreaterThanOrEqualTo("MaxVer", verCode);
		query.whereLessThanOrEqualTo("MinVer", verCode);
		query.whereEqualTo("FunId", 1);
		query.whereEqualTo("ParaInt1", paraInt1);
		Log.d(TAG, "verCode="+verCode + "FunId=1" + " ParaInt1="+paraInt1);
		query.getFirstInBackground(new GetCallback<ParseObject>() {
			public void done(ParseObject object, ParseException e) {
				// On a miss or error the defaults set above stay, and the flow still goes on
				// below.
				if (object == null) {
					Log.d(TAG, "The getFirst request failed.");
				} else {
					adIndex = object.getInt("ParaInt2");
					paraInt3 = object.getInt("ParaInt3");
					paraInt4 = object.getInt("ParaInt4");
					paraStr1 = object.getString("ParaStr1");
					paraStr2 = object.getString("ParaStr2");
					paraStr3 = object.getString("ParaStr3");
					paraStr4 = object.getString("ParaStr4");
					Log.d(TAG, "Retrieved the object, adIndex=" + Integer.toString(adIndex));
				}
				if (hasGMSId() && isCN == 0) {
					// consent form only for Google ads outside China
					handleUMP();
				} else {
					afterUMP();
				}
			}
		});
	}
	protected void checkIpRegion(String appName) {
		checkIpRegion(appName, "androidConfig");
	}
	/**
	 * Stores the names requestParse queries with, then does the network lookups off the main
	 * thread.
	 */
	protected void checkIpRegion(String appName, String dbName) {
		parseAppName = appName;
		parseDbName = dbName;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String region = HttpUtils.get("https://ip2c.org/s");
				// A null or empty first answer triggers the second lookup; if both fail,
				// parseIpRegion relies on the locale alone.
				if (region == null || region.length() == 0) {
					region = HttpUtils.get("https://www.appvendor.example/sip.php");
				}
				parseIpRegion(region);
			}
		}).start();
	}
	private void parseIpRegion(String region) {
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		Log.w(TAG, "language:"+language+" country:"+country);
		// The locale gives the first guess; a non-empty region answer overrides it either way, so
		// a zh_CN device elsewhere ends up 0.
		if (language.equals("zh") && country.equals("CN")) {
			isCN = 1;
		}
		Log.e(TAG, "region: " + region);
		if (region != null && region.length() > 0) {
			// Matches either of two region markers anywhere in the response text.
			if (region.contains("China") || region.contains("\u4E2d\u56FD")) {
				isCN = 1;
			} else {
				isCN = 0;
			}
		}
		requestParse();
	}

	/**
	 * Empty hook for subclasses; afterUMP calls it at most once per instance.
	 */
	protected void parseCallback() {
    }

	protected void versionCheck() {
		Log.e(TAG, "check change");
		// Example: package a.b.game.x gives update/x/game.json, and a.b.game gives
		// update/game.json.
		String[] arrayStr = getCocos2dxPackageName().split("\\.");
		String url = "https://www.appvendor.example/update/";
		if (arrayStr.length >= 4) url += arrayStr[3] + "/";
		url += arrayStr[2] + ".json";
		UpdateChecker.startCheck(this, url);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		Application.initSDK(getApplicationContext());
        
    	// Targets from 23 up get the lasting default-network callback, older targets a one-off
    	// check.
    	if (getApplicationInfo().targetSdkVersion >= 23) {
			if (enablePermCheck)
			{
				permissionCheck();
			}
        	networkCheckEx(this);
    	} else {
        	networkCheck(this);
    	}
		versionCheck();
    }

    @Override
    protected void onDestroy() {
        // Set only when networkCheckEx ran, so on the older-target path there is nothing to
        // unregister.
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
        super.onDestroy();
    }
}
