/*
 * Shows a horizontal gallery of bundled wallpaper thumbnails and previews the selected full image,
 * which is decoded in a background task. The user can set the image as the wallpaper, save it to
 * Downloads and register it with MediaStore, or share it through a FileProvider URI. On launch it
 * fills the "germany" preferences from a bundled raw resource, reads dozens of string settings
 * from them, then reconciles a JSON config stored under "weiss" (version "trish") with a Firebase
 * Realtime Database node. applyConfig, showAd, onResume and the gallery adapter use that config to
 * decide when to call AdHelper. Most methods share the prefs/editor pair and the conf field and
 * re-read the config from preferences rather than passing it around.
 */
package com.cyrerel.wallpaper.hdwallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class pachai extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
	/**
	 * The "germany" preferences file; after each editor.apply() the code fetches it again with
	 * getSharedPreferences, so later reads go through a fresh handle.
	 */
	SharedPreferences prefs;
	/**
	 * Shared editor; some methods take a new one from prefs.edit() while applyConfig reuses
	 * whatever editor is current.
	 */
	SharedPreferences.Editor editor;
	/**
	 * Default for every preference lookup; onCreate compares the stored config JSON against it to
	 * detect that no config was saved.
	 */
	String empty;
	/**
	 * Drawn once per launch in the range 1..maxValue, then compared with conf.shaurav in
	 * applyConfig.
	 */
	long randomPick;
	private ImageView previewView;
	/**
	 * The preview bitmap owned by the activity; BitmapLoadTask recycles it before storing a
	 * replacement.
	 */
	private Bitmap currentBitmap;
	/**
	 * Thumbnail resource ids from R.array.enrolment; getCount reads this list, but the actions
	 * index wallpaperIds and R.array.lens by the same gallery position, so the arrays are expected
	 * to line up entry for entry.
	 */
	private ArrayList<Integer> thumbIds;
	/**
	 * Full wallpaper resource ids from R.array.lens, skipping names that resolve to no resource.
	 */
	private ArrayList<Integer> wallpaperIds;
	private Gallery gallery;
	/**
	 * The preview decode in flight; onPostExecute clears it, and onItemSelected and onDestroy
	 * cancel it if it has not finished.
	 */
	private BitmapLoadTask loadTask;
	/**
	 * Counts adapter getView calls since the last gallery-triggered showAd; compared with
	 * conf.costumes or conf.richter.
	 */
	int scrollCount=0;
	/**
	 * Counts onResume calls; the first comes right after onCreate, so onResume acts only from the
	 * second call on.
	 */
	long resumeCount;
	/**
	 * Number of showAd calls triggered from the gallery; while it is zero the adapter uses the
	 * costumes threshold, and afterwards the richter threshold.
	 */
	long adCount;
	/**
	 * Passed to requestPermissions; onRequestPermissionsResult does not compare the request code
	 * with it.
	 */
	int permissionRequestCode;
	/**
	 * 1 means save and 2 means share; set before asking for storage permission so the result
	 * callback can resume the action.
	 */
	int pendingAction;
	/**
	 * While true, a gallery selection cancels any running decode but starts no new one.
	 */
	boolean previewPaused;
	/**
	 * Fallback text parsed when "getaways" or "joint" is absent from preferences.
	 */
	String numberDefault;
	String despiteValue;
	String oldhamValue;
	String aircraftValue;
	String seetherValue;
	String launchMarker;
	String primarySlot;
	String secondarySlot;
	String roamingValue;
	String stellarValue;
	String militiaValue;
	String bossesValue;
	String libertiesValue;
	String lenoxValue;
	String dbPathPrefix;
	String northernValue;
	String parodyValue;
	String debugMarker;
	String defaultMarker;
	String exercisesValue;
	String mediaType;
	String cacheFolder;
	String extensionSeparator;
	String filePrefix;
	String sharkValue;
	String pathSeparator;
	String shareExtension;
	String saveExtension;
	String dataColumnSuffix;
	String dateColumn;
	String mimeColumn;
	String sheltersValue;
	String resourceType;
	String chooserTitle;
	String wallpaperName;
	String spareText;
	boolean spareFlag;
	/**
	 * Version given to the default config and the baseline that decides whether a stored config
	 * may be applied without a fresh fetch.
	 */
	long defaultVersion;
	long jointValue;
	/**
	 * Parsed from the same "getaways" value as defaultVersion; used as the exclusive upper bound
	 * for Random.nextInt and as the compress quality in shareWallpaper.
	 */
	int maxValue;
	FirebaseDatabase database;
	DatabaseReference versionRef;
	/**
	 * Set to true by both database callbacks once the version query answers or fails.
	 */
	boolean queryDone;
	/**
	 * Version read from the database; replaced by defaultVersion when the node has none.
	 */
	Long remoteVersion;
	/**
	 * Version of the locally saved config, or 0 when none is saved.
	 */
	Long stored;
	/**
	 * Config most recently parsed from "weiss"; applyConfig, showAd and getView each overwrite it,
	 * and onResume reads whichever copy is current.
	 */
	colonies conf;
	colonies newConfig;
	colonies mLocalConfig;
	examiners localEntry;
	examiners fetched;
	examiners spareEntry;
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
      	resumeCount=0;
      	adCount=0;
        // loadPrefsFromRaw writes into this file, so every getString below depends on it having
        // run first.
        prefs=getSharedPreferences("germany",MODE_PRIVATE);
        editor =prefs.edit();
        loadPrefsFromRaw();
        empty="";
        numberDefault = prefs.getString("right", empty);
        despiteValue = prefs.getString("despite", empty);
        oldhamValue = prefs.getString("oldham", empty);
        aircraftValue = prefs.getString("aircraft", empty);
        seetherValue = prefs.getString("seether", empty);
        launchMarker = prefs.getString("wang", empty);
        primarySlot = prefs.getString("illegal", empty);
        secondarySlot = prefs.getString("favor", empty);
        roamingValue = prefs.getString("roaming", empty);
        stellarValue = prefs.getString("stellar", empty);
        militiaValue = prefs.getString("militia", empty);
        bossesValue = prefs.getString("bosses", empty);
        libertiesValue = prefs.getString("liberties", empty);
        lenoxValue = prefs.getString("lenox", empty);
        dbPathPrefix = prefs.getString("manyu", empty);
        northernValue = prefs.getString("northern", empty);
        parodyValue = prefs.getString("parody", empty);
        debugMarker = prefs.getString("cherries", empty);
        defaultMarker = prefs.getString("megha", empty);
        exercisesValue = prefs.getString("exercises", empty);
        mediaType = prefs.getString("sandeepan", empty);
        cacheFolder = prefs.getString("physical", empty);
        extensionSeparator = prefs.getString("lame", empty);
        filePrefix = prefs.getString("farewell", empty);
        sharkValue = prefs.getString("shark", empty);
        pathSeparator = prefs.getString("surrounded", empty);
        shareExtension = prefs.getString("trumpet", empty);
        saveExtension = prefs.getString("saddam", empty);
        dataColumnSuffix = prefs.getString("shubhankar", empty);
        dateColumn = prefs.getString("oahu", empty);
        mimeColumn = prefs.getString("crowd", empty);
        sheltersValue = prefs.getString("shelters", empty);
        resourceType = prefs.getString("handset", empty);
        chooserTitle = prefs.getString("hebrew", empty);
          // If "getaways" is absent, the "right" value is parsed instead; a blank or non-numeric
          // result throws NumberFormatException and the activity fails to start.
          defaultVersion=Long.parseLong(prefs.getString("getaways",numberDefault));
            jointValue=Long.parseLong(prefs.getString("joint",numberDefault));
       	    // maxValue must be positive, because Random.nextInt throws IllegalArgumentException
       	    // for a bound of zero or below; with 100 the picks fall in 1..100.
       	    maxValue = Integer.parseInt(prefs.getString("getaways",numberDefault));
        try {
            // The package info is looked up and discarded; only the NameNotFoundException branch
            // has any effect.
            getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        scrollCount=0;
        // AdHelper is initialised here, before applyConfig, the adapter or onResume can call it.
        AdHelper.init(this);
            Random r = new Random();
       	randomPick=r.nextInt(maxValue) + 1;
       	// Per-launch bookkeeping. "regulatory" counts launches; "bases", "abhisyanta" and "menace"
       	// restart at 0. Each slot key "cemetery"+name gets a fresh draw in 1..maxValue.
       	editor=prefs.edit();
       	editor.putString("bones", launchMarker);
       	editor.putLong("regulatory", 1 + prefs.getLong("regulatory", 0));
       	editor.putLong ("bases",0);
       	editor.putLong("abhisyanta", 0);
       	editor.putLong("menace", 0);
      	editor.putLong("cemetery"+aircraftValue,r.nextInt(maxValue) + 1);
       	editor.putLong("cemetery"+seetherValue,r.nextInt(maxValue) + 1);
       	editor.putLong("cemetery"+primarySlot,r.nextInt(maxValue) + 1);
       	editor.putLong("cemetery"+secondarySlot,r.nextInt(maxValue) + 1);
        editor.putLong("cemetery"+stellarValue,r.nextInt(maxValue) + 1);
        editor.putLong("cemetery"+militiaValue,r.nextInt(maxValue) + 1);
        editor.putLong("cemetery"+libertiesValue,r.nextInt(maxValue) + 1);
        editor.putLong("cemetery"+lenoxValue,r.nextInt(maxValue) + 1);
       	// "paypal" is re-enabled on every launch and may be cleared again by applyConfig; "utah"
       	// turns error toasts off until the config's salarjung matches debugMarker.
       	editor.putBoolean("paypal",true);
        editor.putBoolean("utah", false);
        editor.putString("teaspoon", prefs.getString("arxiv", empty));
       	editor.apply();
        prefs=getSharedPreferences("germany",MODE_PRIVATE);
        // The views and resource lists are built before the config is resolved, so the gallery
        // appears without waiting for the network.
        setupViews();
                Gson gson = new Gson();
        // The locally saved config is a colonies object stored as JSON, with its version kept
        // separately as a long under "trish".
        String json = prefs.getString("weiss", empty);
        localEntry = new examiners();
        stored = 0L;
        if (json.equals(empty)) {
        } else {
            localEntry.hint = gson.fromJson(json, colonies.class);
            localEntry.bishanpal = prefs.getLong("trish", 0);
            stored= localEntry.bishanpal;
        }
        // No saved config, or a saved version of 0, writes the default config locally so that
        // applyConfig always finds JSON to parse.
        if(stored==0) {
            saveDefaultConfig();
            stored=defaultVersion;
        }
        // Each path that cannot get a database answer applies the local config only if its version
        // is at least defaultVersion.
        if (isOnline()) {
      	try {
            if (isPlayServicesAvailable(this)) {
       		remoteVersion=null;
                database = FirebaseDatabase.getInstance();
                // The database node path is dbPathPrefix followed by the "bibtex" preference; the
                // same path is rebuilt for every read and write.
                versionRef=database.getReference(dbPathPrefix+prefs.getString("bibtex",empty)).child("bishanpal");
       		queryDone=false;
                // Compare the stored config version with the database one and refresh the config when they differ
                database.getReference(dbPathPrefix+prefs.getString("bibtex",empty)).child("bishanpal").addListenerForSingleValueEvent(new ValueEventListener(){
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        queryDone = true;
                        // A missing version means the node was never written, so the default
                        // record is uploaded and compared as if it carried defaultVersion.
                        remoteVersion = snapshot.getValue(Long.class);
                        if(remoteVersion ==null)
                        {
                            uploadDefaultConfig();
                            remoteVersion =defaultVersion;
                        }
                        // Long.equals compares values; matching versions mean the local copy is
                        // current and no full fetch is made.
                        if (remoteVersion.equals(stored))
                        {
                            applyConfig();
                        }
                        else
                        {
                            // A remote 999 keeps any local config at or above defaultVersion. For
                            // example, with defaultVersion 2 a stored 3 is applied, while a stored
                            // 1 triggers fetchRemoteConfig.
                            if((remoteVersion ==999) && (stored>=defaultVersion))
                            {
                                applyConfig();
                            }
                            else {
                                // fetchRemoteConfig applies the config itself once it has stored
                                // the downloaded copy.
                                fetchRemoteConfig();
                            }
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A failed query falls back to the same version check as the offline path;
                        // the error text is shown only when "utah" is set.
                        queryDone = true;
                        SharedPreferences errorPrefs=getSharedPreferences("germany", MODE_PRIVATE);
                        boolean showErrors = errorPrefs.getBoolean("utah",false);
                        if(showErrors) {
                            Toast.makeText(pachai.this,databaseError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        if((stored>=defaultVersion))
                        {
                            applyConfig();
                        }
                    }
                });
            } else {
                // Without Google Play services the database is not contacted at all.
                SharedPreferences errorPrefs=getSharedPreferences("germany", MODE_PRIVATE);
                boolean showErrors = errorPrefs.getBoolean("utah",false);
                if(showErrors) {
                    Toast.makeText(this,"nikon", Toast.LENGTH_LONG).show();
                }
                if((stored>=defaultVersion))
                {
                    applyConfig();
                }
            }
        } catch (Exception e) {
            // Any exception thrown while setting up the query lands here and uses the same
            // fallback.
            SharedPreferences errorPrefs=getSharedPreferences("germany", MODE_PRIVATE);
            boolean showErrors = errorPrefs.getBoolean("utah",false);
            if(showErrors) {
                Toast.makeText(this,e.getMessage(), Toast.LENGTH_LONG).show();
            }
            if((stored>=defaultVersion))
            {
                applyConfig();
            }
        }
        } else {
            if((stored>=defaultVersion))
            {
                applyConfig();
            }
        }
    }
    /**
     * The result arrives in onRequestPermissionsResult, which continues the action stored in
     * pendingAction.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                permissionRequestCode);
    }
    /**
     * Builds the default config from numeric strings in preferences; Long.parseLong throws if any
     * of "hess", "thumbs", "hobbs" or "outrageous" is blank or non-numeric.
     */
    private void uploadDefaultConfig() {
        newConfig=new colonies();
        newConfig.shaurav =Long.parseLong(prefs.getString("hess", empty));
        newConfig.vows =0L;
        newConfig.costumes =Long.parseLong(prefs.getString("thumbs", empty));
        newConfig.richter=Long.parseLong(prefs.getString("hobbs", empty));
        newConfig.brochure =Long.parseLong(prefs.getString("outrageous", empty));
        newConfig.reflex =prefs.getString("genre", empty);
        newConfig.complete =prefs.getString("realms", empty);
        newConfig.manik =prefs.getString("timers", empty);
        newConfig.salarjung=defaultMarker;
        newConfig.alias11=empty;newConfig.alias12=empty;
        newConfig.alias21=empty;newConfig.alias22=empty;
        newConfig.alias31=empty;newConfig.alias32=empty;
        newConfig.alias41=empty;newConfig.alias42=empty;
        // The whole node is replaced with an examiners record whose hint is the config and whose
        // bishanpal is defaultVersion; the local "trish" value is not changed here.
        examiners entry=new examiners();
        entry.hint=newConfig;
        entry.bishanpal=defaultVersion;
        database.getReference(dbPathPrefix+prefs.getString("bibtex",empty)).setValue(entry);
    }
    /**
     * Builds the same default config as uploadDefaultConfig, so the two builders must stay in
     * step, but stores it locally as "weiss" JSON with version defaultVersion.
     */
    private void saveDefaultConfig() {
        newConfig=new colonies();
        newConfig.shaurav =Long.parseLong(prefs.getString("hess", empty));
        newConfig.vows =0L;
        newConfig.costumes =Long.parseLong(prefs.getString("thumbs", empty));
        newConfig.richter=Long.parseLong(prefs.getString("hobbs", empty));
        newConfig.brochure=Long.parseLong(prefs.getString("outrageous", empty));
        newConfig.reflex =prefs.getString("genre", empty);
        newConfig.complete =prefs.getString("realms", empty);
        newConfig.manik =prefs.getString("timers", empty);
        newConfig.salarjung=defaultMarker;
        newConfig.alias11=empty;newConfig.alias12=empty;
        newConfig.alias21=empty;newConfig.alias22=empty;
        newConfig.alias31=empty;newConfig.alias32=empty;
        newConfig.alias41=empty;newConfig.alias42=empty;
        Gson gson = new Gson();
        String json = gson.toJson(newConfig);
        editor.putLong("trish", defaultVersion);
        editor.putString("weiss", json);
        editor.apply();
        prefs=getSharedPreferences("germany",MODE_PRIVATE);
    }
    /**
     * Reads the whole node as an examiners record. A null result leaves the local config in place
     * and skips applyConfig; a cancelled read always shows a toast, regardless of "utah".
     */
    private void fetchRemoteConfig() {
        database.getReference(dbPathPrefix+prefs.getString("bibtex",empty)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                fetched = snapshot.getValue(examiners.class);
                if(fetched !=null) {
                    editor = prefs.edit();
                    Gson gson = new Gson();
                    // Only the hint object is saved as JSON, in the same form that applyConfig,
                    // showAd and getView parse.
                    String json = gson.toJson(fetched.hint);
                    editor.putString("weiss", json);
                    editor.putLong("trish", fetched.bishanpal);
                    editor.apply();
                    prefs=getSharedPreferences("germany",MODE_PRIVATE);
                    applyConfig();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(pachai.this,"conn", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Parses the saved config and sets up ads for the two slots, primarySlot and secondarySlot. It
     * is called only after a config has been saved or confirmed.
     */
    private void applyConfig() {
        Gson gson = new Gson();
        String json = prefs.getString("weiss", empty);
        conf = gson.fromJson(json, colonies.class);
        // Clearing "paypal" disables every later ad gate for this launch. With shaurav 30 and
        // maxValue 100, picks 1..30 keep it, so about 30 percent of launches pass.
        if(randomPick >conf.shaurav)
            {
            editor.putBoolean("paypal",false);
            editor.apply();
            prefs=getSharedPreferences("germany",MODE_PRIVATE);
        }
        // When the config's salarjung matches debugMarker, error toasts are enabled and no ad is
        // loaded at all.
        if (conf.salarjung.equals(debugMarker)) {
            editor.putBoolean("utah",true);
            editor.apply();
            prefs=getSharedPreferences("germany",MODE_PRIVATE);
        } else {
            // A missing rule string becomes blank before technorati parses it into limits and ids.
            if(conf.alias21==null) {conf.alias21 = "";}
            technorati primaryRule = new technorati(conf.alias21);
        // All four conditions must hold: the per-slot counts from AdHelper are below the rule
        // limits, "barb" is below 1, and "paypal" is true.
        if((AdHelper.getDailyShowCount(this,primarySlot)<primaryRule.maxDailyShows))
        if((AdHelper.getDailyClickCount(this,primarySlot)<primaryRule.maxDailyClicks ))
        if(prefs.getLong("barb",0)<1)
            if(prefs.getBoolean("paypal",false)) {
            // Only the primary slot consults shouldShow before loadInterstitial, which also
            // receives the rule's countdown.
            if (AdHelper.shouldShow(this, primarySlot, primaryRule.showAfter, primaryRule.showEvery, primaryRule.maxShown)) {
                AdHelper.setNetwork(primaryRule.adNetwork);
                AdHelper.loadInterstitial(primaryRule.adUnitId, this, primaryRule.countdownMillis, primarySlot);
            }
        }
            // The secondary slot is only preloaded here; showAd and onResume later show or refresh
            // it.
            if(conf.alias22==null) {conf.alias22 = "";}
            technorati secondaryRule = new technorati(conf.alias22);
        if((AdHelper.getDailyShowCount(this,secondarySlot)<secondaryRule.maxDailyShows))
            if((AdHelper.getDailyClickCount(this,secondarySlot)<secondaryRule.maxDailyClicks ))
                if(prefs.getLong("barb",0)<1)
                    if(prefs.getBoolean("paypal",false))
                    {
                        AdHelper.setNetwork(secondaryRule.adNetwork);
                        AdHelper.preloadInterstitial(secondaryRule.adUnitId,this,secondarySlot);
                    }
    }}
    public boolean hasStoragePermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked; save and share both rely on it.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * The selected raw resource is streamed straight into setWallpaper. A failure is only logged,
     * so neither setResult nor showSetResult runs.
     */
    private void applyWallpaper(int position) {
        InputStream is = null;
        try {
            is = getResources().openRawResource(wallpaperIds.get(position));
            // The raw resource bytes are passed to setWallpaper as they are, without being decoded
            // into a bitmap first.
            setWallpaper(is);
            setResult(RESULT_OK);
            showSetResult();
        } catch (IOException e) {
            Log.e("cheeks", e.getMessage());
        } finally {
            try { if (is != null) is.close(); } catch (IOException e) { }
        }
    }
    /**
     * This uses the same gating chain as the secondary slot in applyConfig. AdHelper.showAd is only
     * called when AdHelper.isAdReady reports true.
     */
    private void showAd()
    {
        Gson gson= new Gson();
        String json = prefs.getString("weiss", empty);
        // The config is re-read on each call, so a version fetched after launch takes effect on
        // the next trigger.
        conf = gson.fromJson(json, colonies.class);
        {
            if(conf.alias22==null) {conf.alias22 = "";}
            technorati rule = new technorati(conf.alias22);
            if((AdHelper.getDailyShowCount(this,secondarySlot)<rule.maxDailyShows ))
                if((AdHelper.getDailyClickCount(this,secondarySlot)<rule.maxDailyClicks ))
                    if(prefs.getLong("barb",0)<1)
                        if(prefs.getBoolean("paypal",false))
                        {
                                if (AdHelper.shouldShow(this, secondarySlot, rule.showAfter, rule.showEvery, rule.maxShown)) {
                                        if(AdHelper.isAdReady(this)) {
                                            AdHelper.showAd(this, rule.countdownMillis, secondarySlot);
                                        }
                                }
                            }
                        }
    }

    /**
     * getIdentifier returns 0 for names with no matching resource of type resourceType, and those
     * names are skipped, so each list can end up shorter than its array.
     */
    private void loadResourceIds(Resources res, String packageName, int wallpapersId, int thumbsId) {
        String[] names = res.getStringArray(wallpapersId);
        int resId;
        for (String name : names) {
            resId = res.getIdentifier(name, resourceType, packageName);
            if (resId != 0) {
                wallpaperIds.add(resId);
            }
        }
        names = res.getStringArray(thumbsId);
        for (String name : names) {
            if ((resId = res.getIdentifier(name, resourceType, packageName)) != 0) {
                thumbIds.add(resId);
            }
        }
    }
        /**
         * R.array.lens supplies the wallpaper names and R.array.enrolment the thumbnail names; 24
         * is only the initial capacity.
         */
        private void initResourceIds() {
        thumbIds = new ArrayList<Integer>(24);
        wallpaperIds = new ArrayList<Integer>(24);
            loadResourceIds(getResources(), getApplication()
                    .getPackageName(), R.array.lens,
                    R.array.enrolment);
    }
    /**
     * Records the set action and opens the digestive activity. "bases" is reset on each launch, so
     * it counts sets in this session, while "lucent" keeps growing across launches.
     */
    public void showSetResult()
    {
        editor = prefs.edit();
        editor.putString("lemma",  prefs.getString("tissue", empty));
        editor.putLong("bases", 1 + prefs.getLong("bases", 0));
        editor.putLong("lucent", 1 + prefs.getLong("lucent", 0));
        editor.apply();
        prefs=getSharedPreferences("germany",MODE_PRIVATE);
        Intent i = new Intent(this, digestive.class);
        startActivity(i);
    }
    public void showSaveResult()
    {
        editor = prefs.edit();
        // "lemma" is assembled from the same pieces as the saved file name in saveWallpaper,
        // prefixed with "snmp" instead of the Downloads directory.
        editor.putString("lemma",  prefs.getString("snmp", empty)+ prefs.getString("sergeant",empty)+filePrefix+wallpaperName+extensionSeparator+ saveExtension );
        // "abhisyanta" counts saves for this launch, since onCreate resets it; "trade" keeps a
        // running total.
        editor.putLong("abhisyanta", 1 + prefs.getLong("abhisyanta", 0));
        editor.putLong("trade", 1 + prefs.getLong("trade", 0));
        editor.apply();
        prefs=getSharedPreferences("germany",MODE_PRIVATE);
        Intent i = new Intent(this, digestive.class);
        startActivity(i);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.firewire:
                // From Android M on, storage access is granted at runtime; below M it is granted
                // at install, so the action runs directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        if (saveWallpaper(gallery.getSelectedItemPosition()))
                            showSaveResult();
                    } else {
                        pendingAction = 1;
                        requestStoragePermission();
                    }
                }
                else
                {
                    if (saveWallpaper(gallery.getSelectedItemPosition()))
                        showSaveResult();
                }
                break;
            case R.id.outbreak:
                // Setting the wallpaper needs no storage permission, so it is never deferred.
                applyWallpaper(gallery.getSelectedItemPosition());
                break;
            case R.id.novice:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        shareWallpaper(gallery.getSelectedItemPosition());
                    } else {
                        pendingAction = 2;
                        requestStoragePermission();
                    }
                }
                else
                {
                    shareWallpaper(gallery.getSelectedItemPosition());
                }
                break;
        }
    }
    /**
     * Decodes the wallpaper and writes it as a PNG under the cache folder, reusing one fixed file
     * name so each share overwrites the last. It then shares that file through FileProvider.
     */
    private void shareWallpaper(int position) {
        InputStream is = getResources().openRawResource(wallpaperIds.get(position));
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try { is.close(); } catch (IOException e) { }
        try {
            File imagePath = new File(getCacheDir(), cacheFolder);
            imagePath.mkdirs();
            FileOutputStream fileOutputStream = new FileOutputStream(imagePath+pathSeparator+mediaType+extensionSeparator+shareExtension);
            // PNG is lossless, so Android ignores the quality argument here.
            bitmap.compress(Bitmap.CompressFormat.PNG, maxValue, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // This rebuilds the same file path as the write above.
        File imagePath = new File(getCacheDir(),cacheFolder);
        File newFile = new File(imagePath,mediaType+extensionSeparator+shareExtension);
        // The authority must match the FileProvider declared for this package, and the cache
        // folder must be one of its configured paths.
        final Uri contentUri = FileProvider.getUriForFile(this,"com.cyrerel.wallpaper.hdwallpaper", newFile);
        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            {
                // The MIME type comes from the provider for that URI; the read grant flag lets the
                // receiving app open it.
                shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(shareIntent, chooserTitle));
            }
        }
    }
    /**
     * Decodes one full wallpaper off the UI thread for the preview. The caller passes the gallery
     * position as the only parameter.
     */
    class BitmapLoadTask extends AsyncTask<Integer, Void, Bitmap> {
        pachai activity;
        BitmapFactory.Options options;
        BitmapLoadTask(pachai activity) {
            this.activity = activity;
            options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }
        /**
         * requestCancelDecode asks BitmapFactory to abort a decode already in progress, and
         * cancel(true) marks the task cancelled so its result is discarded.
         */
        void cancelDecode() {
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            if (isCancelled()) {
                return null;
            }
            try {
                return BitmapFactory.decodeResource(activity.getResources(), activity.wallpaperIds.get(params[0]), options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            if (result == null) {
                return;
            }
            // A decode can still finish after cancellation, so its bitmap is freed instead of
            // being shown.
            if (isCancelled() || options.mCancel) {
                result.recycle();
                return;
            }

            // The activity keeps only one preview bitmap; the old one is recycled on the UI thread
            // just before the view is given the new one.
            if (activity.currentBitmap != null) {
                activity.currentBitmap.recycle();
            }

            activity.previewView.setImageBitmap(result);
            activity.currentBitmap = result;

            Drawable drawable = activity.previewView.getDrawable();
            drawable.setFilterBitmap(true);
            drawable.setDither(true);
            activity.previewView.postInvalidate();
            // Clearing the field tells onItemSelected and onDestroy that nothing is left to
            // cancel.
            activity.loadTask = null;
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    /**
     * Backs the gallery with thumbIds and returns the position as both item and id. Every getView
     * call also advances the gallery ad counter.
     */
    private class ImageAdapter extends BaseAdapter {
        pachai activity;
        private LayoutInflater inflater;
        ImageAdapter(pachai activity) {
            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }
        public int getCount() {
            return activity.thumbIds.size();
        }
        public Object getItem(int position) {
            return position;
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            // Gallery layout calls count too, not only user scrolling. With costumes 10 the first
            // trigger comes on the 16th call after a reset, since 16 minus 5 is greater than 10;
            // with richter 20 later triggers come on the 21st.
            scrollCount=scrollCount+1;
            Gson gson = new Gson();
            String json = prefs.getString("weiss", empty);
            conf = gson.fromJson(json, colonies.class);
            // Without a stored config, fromJson returns null and no ad trigger is checked.
            if(conf!=null) {
                if (adCount == 0) {
                    if ((activity.scrollCount - 5) > conf.costumes) {
                        activity.showAd();
                        activity.scrollCount = 0;
                        adCount = adCount + 1;
                    }
                } else {
                    if (activity.scrollCount > conf.richter)
                    {
                        activity.showAd();
                        activity.scrollCount = 0;
                        adCount = adCount + 1;
                    }
                }
            }
            ImageView imageView;
            if (convertView == null) {
                // The sting layout's root must be an ImageView for this cast to succeed; recycled
                // views are reused as they are.
                imageView = (ImageView) inflater.inflate(R.layout.sting, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }
            int thumbRes = activity.thumbIds.get(position);
            imageView.setImageResource(thumbRes);
            Drawable thumbDrawable = imageView.getDrawable();
            if (thumbDrawable != null) {
                thumbDrawable.setDither(true);
            } else {
                Log.e("vertices", String.format(
                        "custodian", thumbRes, position));
            }

            return imageView;
        }
    }

    @Override
    protected void onDestroy() {
        // Ads are released before the super call; a preview task still running is cancelled
        // afterwards.
        AdHelper.destroyAds(this);

        super.onDestroy();
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }
    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // Stop decoding the previously selected preview
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancelDecode();
        }
        if (!previewPaused) {
            // Each selection starts a new task for that position and keeps it so the next
            // selection can cancel it.
            loadTask = (BitmapLoadTask) new BitmapLoadTask(pachai.this).execute(position);
        }
    }
    @Override
    protected void onResume() {
        // The preferences handle is fetched again because another activity, such as digestive, may
        // have changed them while this one was paused.
        super.onResume();
        prefs=getSharedPreferences("germany",MODE_PRIVATE);
       resumeCount=resumeCount+1;
        // The first resume follows onCreate and does nothing; from the second on, the secondary
        // slot goes through the same gates as showAd.
        if(resumeCount>1)
        {
            boolean showAgain=false;
            if(resumeCount==2) {
                showAgain = true;
            }
            if(resumeCount>2)  showAgain=true;
            if(showAgain) {
               {
                   if(conf.alias22==null) {conf.alias22 = "";}
                   technorati rule = new technorati(conf.alias22);
                   if ((AdHelper.getDailyShowCount(this, secondarySlot) < rule.maxDailyShows))
                           if((AdHelper.getDailyClickCount(this,secondarySlot)<rule.maxDailyClicks ))
                        if (prefs.getLong("barb", 0) < 1)
                            if (prefs.getBoolean("paypal", false))
                               {
                                if(AdHelper.isAdReady(this)) {
                                    // While AdHelper.isAdReady reports true, the slot is only
                                    // reloaded if AdHelper.payload differs from the secondary slot,
                                    // and destroyAds is called first.
                                    if((!(AdHelper.payload.equals(secondarySlot))))
                                    {
                                        AdHelper.destroyAds(this);
                                        AdHelper.setNetwork(rule.adNetwork);
                                        AdHelper.preloadInterstitial(rule.adUnitId, this, secondarySlot);
                                    }
                                } else{
                                    AdHelper.setNetwork(rule.adNetwork);
                                    AdHelper.preloadInterstitial(rule.adUnitId, this, secondarySlot);
                                   }
                               }
                       }
                     }
                if(showAgain==false)
                {
                    finish();
                }
          }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result, WRITE_EXTERNAL_STORAGE, decides; pendingAction picks
        // whether to save or share the current selection.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingAction == 1) {
                if (saveWallpaper(gallery.getSelectedItemPosition()))
                    showSaveResult();
            }
            if (pendingAction == 2) {
                shareWallpaper(gallery.getSelectedItemPosition());
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to AdHelper; requestCode and resultCode are not
        // filtered here.
        AdHelper.handleResult(requestCode, resultCode, data);
    }
    private void setupViews() {
        scrollCount=0;
        setContentView(R.layout.jatan);
        // The id lists must be filled before the adapter is attached, because getCount reads
        // thumbIds.
        initResourceIds();
        setContentView(R.layout.jatan);
        gallery = findViewById(R.id.classified);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // With fling callbacks off, selection fires only when a fling settles, so passing items do
        // not each start a decode.
        gallery.setCallbackDuringFling(false);
        findViewById(R.id.outbreak).setOnClickListener(this);findViewById(R.id.firewire).setOnClickListener(this);
        findViewById(R.id.novice).setOnClickListener(this);
        previewView = findViewById(R.id.convection);
    }
    private boolean saveWallpaper(int position) {
        InputStream is = getResources().openRawResource(wallpaperIds.get(position));
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        // The name is taken directly from R.array.lens at the gallery position and then looked up
        // again, so the raw bytes are copied rather than the decoded bitmap.
        wallpaperName=getResources().getStringArray(R.array.lens)[position];
        // The target is the public Downloads directory plus pathSeparator, the "sergeant"
        // preference, filePrefix, the name and saveExtension.
        String path = (Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath())+pathSeparator+prefs.getString("sergeant",empty)+filePrefix+wallpaperName+extensionSeparator+ saveExtension;
        File file = new File(path);
        int imageResId = getResources().getIdentifier(wallpaperName,resourceType,getPackageName());
        InputStream iss=getResources().openRawResource(imageResId);
        try {
            copyToFile(iss, file);
        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException while copying reports failure, and in that case showSaveResult
            // is not called.
            return false;
        }
        return true;
    }
    /**
     * Takes ownership of the input stream and closes it even on failure. An exception skips
     * insertImage, so only completed copies are registered.
     */
    public void copyToFile(InputStream iss, File file) throws IOException {
        FileOutputStream os = null;
        try {
            // Parent folders are created first so that createNewFile and FileOutputStream do not
            // fail on a fresh device.
            file.getParentFile().mkdirs();
            file.createNewFile();
            os = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop; each pass copies up
            // to 1024 bytes.
            while ((len = iss.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
        } finally {
            iss.close();
            if (os != null) os.close();
        }
        insertImage(file);
    }
    private void insertImage(File file) {
        ContentValues values = new ContentValues();
        values.put(filePrefix+dataColumnSuffix, file.getAbsolutePath());
        values.put(mimeColumn,mediaType+"/*");
        values.put(dateColumn, System.currentTimeMillis());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    /**
     * Returns true if the folder already exists or was created, and false only when mkdirs fails.
     */
    public static boolean createFolder(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                Log.e("villas :: ", "tolerant");
                return false;
            }
        }
        return true;
    }
    public boolean isPlayServicesAvailable(Context context) {
        // Only ConnectionResult.SUCCESS counts as available; any other status skips the database.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
    // Decodes the bundled raw config and stores its quoted key/value pairs in the preferences
    private String loadPrefsFromRaw() {
        BufferedReader reader = null;
        try {
            InputStream inputStream = getResources().openRawResource(R.raw.grand);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            // The buffer is sized by available() and filled with a single read, so the whole
            // resource is expected to arrive in one call.
            char[] chunk = new char[inputStream.available()];
            reader.read(chunk);
            reader.close();
            String raw = new String(chunk);
            // The XOR key is itself the hex text that encodeHex produces from two fixed strings,
            // so decodeHex XORs each byte with one character of that hex text.
            String raw2=decodeHex(raw,encodeHex("com.cyrerel.wallpaper.hdwallpapergoogle", "repapllawdh.repapllaw.repapllawabaak.moc"));
            editor = prefs.edit();
            String rows[] =  raw2.split("\n");
            for (int i = 0; i < rows.length ; i++) {
                // Each row is split on double quotes, and the second and fourth pieces become key
                // and value; for example "ab":"cd" splits into "", ab, :, cd. Rows with fewer than
                // four pieces are skipped.
                String[] parts = rows[i].split("\"");
                if (parts.length > 3) {
                    String key = parts[1];
                    String value = parts[3];
                    editor.putString(key, value);
                }
            }
            editor.apply();
            prefs=getSharedPreferences("germany",MODE_PRIVATE);
        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }
        // The return value is always blank, and onCreate ignores it.
        return "";
    }
    // Reads hex byte pairs and XORs each with the repeated key
    private static String decodeHex(String message, String key) {
        StringBuilder result = new StringBuilder();
        // The key is doubled until it has at least one character per byte; for example a 2-byte
        // message with key "k" uses "kk".
        while (key.length() < message.length()/2) {
            key += key;
        }
        for (int i = 0; i < message.length(); i += 2) {
            // Each step consumes two hex digits, so an odd-length message throws
            // StringIndexOutOfBoundsException at its last character.
            int b = Integer.parseInt(message.substring(i,i+2), 16);
            result.append(Character.toString((char) (b ^ key.charAt(i/2))));
        }
        return result.toString();
    }
    // XORs each character with the repeated key and writes it as two hex digits
    private static String encodeHex(String message, String key) {
        StringBuilder result = new StringBuilder();
        // The key is doubled until it covers every character of the message.
        while (key.length() < message.length()) {
            key += key;
        }
        for (int i = 0; i < message.length(); i++) {
            int b = message.charAt(i) ^ key.charAt(i);
            String hex = Integer.toHexString(b);
            // Single-digit results are zero-padded; for example 'a' XOR 'b' is 0x03 and becomes
            // "03". A result above 0xFF would produce more than two digits.
            if (hex.length() < 2) {
                hex = "0" + hex;
            }
            if (i == 0) {
                result = new StringBuilder(hex);
            } else {
                result.append(hex);
            }
        }
        return result.toString();
    }
    /**
     * Reports online only when an active network exists and is connected; the result does not show
     * whether the database is reachable.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
