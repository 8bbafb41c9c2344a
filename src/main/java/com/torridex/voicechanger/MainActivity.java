/*
 * Runs the main screen of a voice changer: it records audio to a file through MyAudioRecord, or
 * takes a file picked in AudioFileBrowserActivity, then plays or saves that file with a chosen
 * effect through the native JNIInterface wrapper. onCreate starts an RxJava request for remote app
 * settings, which are stored in SessionManager, asks for ad consent and wires the views. The
 * banner and interstitial ads are built only once setupStatus has a consent result. Recording
 * state is kept in isRecording (0 idle, 1 recording, 2 paused) next to MyAudioRecord.getState().
 * Playback state is kept in playState (0 stopped, 1 playing, 2 after a save starts) and
 * playingIndex, and the adapter, MyThread, HanderRecord and DoSaving all receive this activity.
 * Play and save refuse to run until fileName names an existing file.
 */
package com.torridex.voicechanger;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apps.mmo4friend.ulti.Mmo4friendCore;
import com.crashlytics.android.Crashlytics;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.gpaddy.hungdh.voice.HanderRecord;
import com.torridex.commonlib.dialog.LoadingDialog;
import com.torridex.commonlib.util.FileUtils;
import com.torridex.voicechanger.audiofilebrowser.AudioFileBrowserActivity;

import funny.voice.changer.DoSaving;
import funny.voice.changer.MyAudioRecord;
import funny.voice.changer.MyMainAdapter;
import funny.voice.changer.MyThread;
import funny.voice.changer.R;
import funny.voice.changer.api.API;
import funny.voice.changer.api.RestAdapter;
import funny.voice.changer.api.callback.AppSettingResponse;
import funny.voice.changer.models.AppSetting;
import funny.voice.changer.models.Setting;
import funny.voice.changer.utils.CommonUtils;
import funny.voice.changer.utils.RateItDialogFragment;
import funny.voice.changer.utils.SessionManager;
import funny.voice.changer.utils.advertise.GoogleAdmobUtils;

import io.fabric.sdk.android.Fabric;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.fmod.FMOD;

public class MainActivity
        extends AppCompatActivity
        implements View.OnClickListener {

    private static final String TAG = "MainActivity";

    //region members
    private API apiAppSetting;
    /**
     * Kept in a field because the form's load callback shows it through
     * MainActivity.this.consentForm.
     */
    private ConsentForm consentForm;
    /**
     * Holds the settings request subscription; onDestroy disposes it so the result callbacks no
     * longer reach this activity.
     */
    private CompositeDisposable disposable;
    /**
     * Effect id of the row being saved, set in onSaveBtnClicked just before DoSaving runs.
     */
    public int savingIndex;
    /**
     * Row id from the last onPlayBtnClicked, set even when nothing started; compared with the
     * tapped row to choose between toggling and switching.
     */
    public int playingIndex;
    private SessionManager session;

    public ConstraintLayout layout_record_infor = null;
    public ConstraintLayout doRecordLayout;
    public ConstraintLayout handleFilesLayout;

    /**
     * Becomes true in onDestroy.
     */
    public Boolean trangThai = false;
    /**
     * 0 idle, 1 recording, 2 paused; onRecordClicked reads it to choose start, pause or resume,
     * and stopRecord resets it to 0.
     */
    public int isRecording = 0;

    public TextView text_pause;
    public TextView text_duration;

    public TextView btnRecordStartPause;
    public TextView btnStop;
    public Button btnFile;
    public Button btnRecord;
    public ImageView btnMyRecord;

    /**
     * Created in initViews with a Messenger over handlerRecord, so recorder messages arrive on
     * that handler; released and nulled in onDestroy.
     */
    private MyAudioRecord myAudioRecord = null;
    public Handler handlerRecord = new HanderRecord(this);

    private Messenger messenger = null;

    public MyMainAdapter adapter;

    public ImageView imgMicro;
    public ViewSwitcher mViewSwitcherMicro;
    /**
     * Created lazily by startAnimationRecord and drives the microphone blink loop; clearing its
     * callbacks ends the loop.
     */
    public Handler handlerMicroImg = null;

    /**
     * FMOD.init runs before initFmod in initViews, and releaseFmod runs in onDestroy.
     */
    public JNIInterface jniInterface = null;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 100;
    /**
     * Path of the current voice file; it stays empty until a recording stops with an existing file
     * or the browser returns one.
     */
    public String fileName = "";
    public String pathFileRecord = null;
    /**
     * pathThuMuc plus ".wav", the output path handed to DoSaving.
     */
    public String pathFileSave = null;
    public String pathThuMuc;
    public int playState;
    /**
     * handler posts thread (a MyThread) 300 ms after playback starts, and removeCallbacks cancels
     * it whenever playback is stopped here.
     */
    public Handler handler = new Handler();
    public Runnable thread = new MyThread(this);

    public RelativeLayout mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Counts play and save taps together, so taps 5, 10, 15 and so on try to show an interstitial.
     */
    private int countAds = 0;
    //endregion
    public LoadingDialog savingDialog;

    /**
     * Effect list container, shown once a voice file is loaded and hidden by the back arrow.
     */
    public ConstraintLayout lvMainContainerLayout;
    public ListView lvMain;
    //region override
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Wires the @OnClick handler for imgBackEffect through MainActivity_ViewBinding.
        ButterKnife.bind(this);

        session = new SessionManager(getApplicationContext());

        // Created before the settings request is added to it. The request is retried up to 3 times
        // on error, runs on the io scheduler and delivers to handleSettingResponse or handleError
        // on the main thread.
        disposable = new CompositeDisposable();

        //  create api service to get AppSetting
        apiAppSetting = RestAdapter.createOMCApi();
        // start a network call
        disposable.add(apiAppSetting.getAppSetting(getApplicationContext().getPackageName())
                .retry(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> handleSettingResponse(s), e -> handleError(e)));

        // On API 19 and 20 only, the status bar is made translucent through the window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CommonUtils.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // From Lollipop on, the translucent flag is cleared and the bar is painted transparent
        // instead, while the layout flags above let content draw under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CommonUtils.setWindowFlag(this,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Runs right after the asynchronous settings request starts, so it reads whatever
        // Admob_publisher_ID SessionManager holds at this moment, or "" if it holds none.
        requestConsentInfoUpdate();
        Fabric.with(this, new Crashlytics());
        initViews();

        Mmo4friendCore.start(getApplicationContext(), 0,
                false, true, true);
    }

    /**
     * Reached only after the three retries fail; it logs the error, shows a short toast and stores
     * no setting.
     */
    private void handleError(Throwable e) {
        Log.e(TAG, "handleError: " + e.getLocalizedMessage());
        Toast.makeText(getApplicationContext(), getString(R.string.InternetConnectionError),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the banner and interstitial orders under fixed keys, then each app setting under its
     * own name, and finally starts MobileAds with the stored Admob_app_id, or "" if absent.
     */
    private void handleSettingResponse(AppSettingResponse s) {
        storeId("Admob_banner_id",
                s.getBannerOrder().getAdsTypeId(),
                s.getBannerOrder().getAdsOptionString(), s.getBannerOrder().getAdsOptionInt());
        storeId("Admob_interstitial_id",
                s.getInterstitialOrder().getAdsTypeId(),
                s.getInterstitialOrder().getAdsOptionString(),
                s.getInterstitialOrder().getAdsOptionInt());

        for (AppSetting setting : s.getAppSettings()) {
            storeId(setting.getName(),setting.getValue(),
                    setting.getSettingOptionString(),
                    setting.getSettingOptionInt());
        }

        // Read after the loop so that an Admob_app_id delivered among the app settings is found.
        Setting setting = SessionManager.getInstance().getSetting(
                "Admob_app_id");
        MobileAds.initialize(this, setting != null ? setting.getSetting_string_values() : "");
    }

    /**
     * Copies the id, option string and option int into a Setting keyed by adsName and puts it in
     * the SessionManager singleton.
     */
    private void storeId(String adsName, String adsId, String settingOptionString, int settingOptionInt) {
        Setting setting = new Setting();
        setting.setSetting_key(adsName);
        setting.setSetting_string_values(adsId);
        setting.setSetting_option_string(settingOptionString);
        setting.setSetting_int_values(settingOptionInt);
        SessionManager.getInstance().storeSetting(adsName, setting);
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    private void requestConsentInfoUpdate() {
        String publisherId = "";
        Setting setting = SessionManager.getInstance().getSetting(
                "Admob_publisher_ID");
        publisherId = setting != null ? setting.getSetting_string_values() : "";

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.requestConsentInfoUpdate(new String[]{
                        publisherId},
                new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // Inside the EEA or at an unknown location, a personalized or
                        // non-personalized status is applied at once, and in every such case the
                        // form is then loaded and shown by its load callback. Elsewhere ads are
                        // set up with no status and no form.
                        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                            switch (consentStatus) {
                                case PERSONALIZED:
                                case NON_PERSONALIZED:
                                    Log.e("Log", consentStatus.toString());
                                    setupStatus(consentStatus, true);
                                    break;
                                // With an unknown status no ads are built yet; they wait for the
                                // form to close.
                                case UNKNOWN:
                                    break;
                            }
                            consentForm = makeConsentForm(MainActivity.this);
                            consentForm.load();
                        } else {
                            setupStatus(null, false);
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        Log.d("ERROR", errorDescription);
                    }
                });
    }

    /**
     * If privacy_url is malformed, the stack trace is printed and the builder receives a null URL.
     * The form offers both personalized and non-personalized ads.
     */
    private ConsentForm makeConsentForm(Context context) {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacy_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        try {
                            MainActivity.this.consentForm.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d("ERROR", errorDescription);
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus,
                                                    Boolean userPrefersAdFree) {
                        setupStatus(consentStatus, true);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption().build();
    }


    /**
     * Publishes the status and location flag on the SessionManager singleton, then builds the ads.
     * It can run twice, once on the update with a known status and again when the form closes, and
     * each run creates a new InterstitialAd.
     */
    public void setupStatus(ConsentStatus consentStatus, boolean isRequestLocationInEeaOrUnknown) {
        SessionManager.getInstance().consentStatus = consentStatus;
        SessionManager.getInstance().isRequestLocationInEeaOrUnknown =
                isRequestLocationInEeaOrUnknown;
        initBanner();
        initInterstitialAd();

    }

    /**
     * Sets the toolbar, starts the permission chain, attaches the effect list adapter and prepares
     * native audio and the recorder, then looks up the record and file controls.
     */
    public void initViews() {
        Toolbar toolbar = findViewById(R.id.mainToolbar);
        setSupportActionBar(toolbar);
        askForWriteExternal();

        //get Ad view
        mAdView = findViewById(R.id.adView);
        lvMainContainerLayout = findViewById(R.id.layoutEffectList);

        lvMain = findViewById(R.id.list_effects);
        adapter = new MyMainAdapter(this);
        lvMain.setAdapter(adapter);

        jniInterface = JNIInterface.getJniInterface();
        // FMOD.init must come before jniInterface.initFmod.
        FMOD.init(this);
        jniInterface.initFmod();
        // Recorder messages go through this Messenger to HanderRecord.
        messenger = new Messenger(handlerRecord);
        myAudioRecord = new MyAudioRecord();
        myAudioRecord.setMessenger(messenger);

        handleFilesLayout = findViewById(R.id.layoutHandleFiles);
        //----------------------------------------- CONTROLS FOR DO THE RECORD
        doRecordLayout = findViewById(R.id.doRecordLayout);
        layout_record_infor =  findViewById(R.id.layout_record_info);

        text_duration = findViewById(R.id.text_duration);
        text_pause = findViewById(R.id.text_paused);

        mViewSwitcherMicro = findViewById(R.id.switchMicro);
        imgMicro = findViewById(R.id.imgMicro);

        btnRecord = findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(this);

        btnRecordStartPause = findViewById(R.id.btn_recordpause);
        btnRecordStartPause.setOnClickListener(this);

        btnStop = findViewById(R.id.btn_stop);
        btnStop.setOnClickListener(this);

        btnMyRecord = findViewById(R.id.btn_my_record);
        btnMyRecord.setOnClickListener(this);

        //----------------------------------------- CONTROLS FOR HANDLE RECORD FILES
        btnFile = findViewById(R.id.btn_file);
        // btnRecordStartPause is also routed to onClick, which has no case for it.
        btnFile.setOnClickListener(this);



        // Called on every initViews run, so on every onCreate.
        RateItDialogFragment.show(this, getSupportFragmentManager());
    }

    /**
     * Request code 200. Its result handler moves on to the record-audio request whether or not the
     * permission was granted.
     */
    private void askForWriteExternal() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        } else {
            askForRecordAudio();
        }
    }

    /**
     * Request code 300. Only a permission already held leads on to the system-alert request,
     * because the result for 300 stops there.
     */
    private void askForRecordAudio() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO}, 300);
        } else {
            askForSystemAlert();
        }
    }

    /**
     * Request code 301, the last step of the chain.
     */
    private void askForSystemAlert() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, 301);
        }
    }

    private void initBanner() {
        GoogleAdmobUtils.initBanner(this, mAdView);
    }

    /**
     * Uses the Admob_interstitial_id stored by handleSettingResponse, or "" if none. The first
     * load is requested at once, and each close loads the next ad so one is ready for a later tap.
     */
    private void initInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);

        String interstitialId = "";
        Setting setting = SessionManager.getInstance().getSetting(
                "Admob_interstitial_id");
        interstitialId = setting != null ? setting.getSetting_string_values() : "";

        mInterstitialAd.setAdUnitId(interstitialId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        mInterstitialAd.loadAd(GoogleAdmobUtils.setupAdRequest());
    }

    /**
     * When no ad is loaded yet, nothing is shown this time and a new load is requested.
     */
    private void showInterstitial() {
        if (mInterstitialAd == null) {
            // not created until the consent status has been set up
            return;
        }
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            requestNewInterstitial();
        }
    }


    //region overrides

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // A denial, including an empty grantResults array, only shows a toast; code 200 still
        // continues to the record-audio request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 200:
                if (!(grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "You didn't give permission to pass WRITE EXTERNAL STORAGE", Toast.LENGTH_LONG).show();
                }
                askForRecordAudio();
                break;
            case 300:
                if (!(grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "You didn't give permission to pass RECORD AUDIO", Toast.LENGTH_LONG).show();
                }
                break;
            case 301:
                if (!(grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "You didn't give permission to pass SYSTEM ALERT WINDOW", Toast.LENGTH_LONG).show();
                }
                break;
            default:
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both give false without touching the file
     * system.
     */
    private boolean fileExists(){
        return !TextUtils.isEmpty(fileName) && (new File(fileName)).exists();
    }

    public void onPlayBtnClicked(View view) {
        if(!fileExists()){
            Toast.makeText(this, R.string.error_no_voice_file, Toast.LENGTH_LONG).show();
            return;
        }

        // For example, play, play, save, play, play: the fifth tap makes countAds 5 and tries the
        // interstitial.
        countAds++;
        if (countAds % 5 == 0) {
            showInterstitial();
        }
        // The tapped row's effect id, taken from the view tag.
        int id = (int) view.getTag();
        // A different row while playing stops the old sound and starts the new one, a different
        // row while stopped or saving just starts, and the same row toggles. The same row while
        // playState is 2 does nothing.
        if (playingIndex >= 0) {
            if (playingIndex != id) {
                if (playState == 1) {
                    adapter.setPlayingIndex(-1);
                    jniInterface.stopSound();
                    playState = 0;
                    handler.removeCallbacks(thread);
                }
                // The return value is only printed.
                int isSuccess = jniInterface.playSound(fileName, id);
                System.out.println(isSuccess);

                adapter.setPlayingIndex(id);
                playState = 1;
                // MyThread is first posted 300 ms after playback starts.
                handler.postDelayed(thread, 300);
            } else {
                if (playState == 1) {
                    adapter.setPlayingIndex(-1);
                    jniInterface.stopSound();
                    playState = 0;
                    handler.removeCallbacks(thread);
                } else if (playState == 0) {
                    int isSuccess = jniInterface.playSound(fileName, id);
                    System.out.println(isSuccess);

                    adapter.setPlayingIndex(id);
                    playState = 1;
                    handler.postDelayed(thread, 300);
                }
            }
        } else {
            // Only starts when playState is 0.
            if (playState == 0) {
                int isSuccess = jniInterface.playSound(fileName, id);
                System.out.println(isSuccess);

                adapter.setPlayingIndex(id);
                playState = 1;
                handler.postDelayed(thread, 300);
            }
        }

        playingIndex = id;
    }


    public void onSaveBtnClicked(View view) {
        if(!fileExists()){
            Toast.makeText(this, R.string.error_no_voice_file, Toast.LENGTH_SHORT).show();
            return;
        }

        countAds++;
        if (countAds % 5 == 0) {
            showInterstitial();
        }

        int id = (int) view.getTag();

        // Playback is stopped before saving. While playState is 2 the tap returns, after countAds
        // has already been incremented.
        if (playState == 1) {
            adapter.setPlayingIndex(-1);
            jniInterface.stopSound();
            playState = 0;
            handler.removeCallbacks(thread);
        } else if (playState == 2) {
            return;
        }

        // The name is the effect's title plus "_", and newFilePath builds the path in the Saved
        // folder with ".mp3".
        String fullfileName = getResources().getString(MyMainAdapter.getTitle(id)) + "_";
        pathThuMuc = FileUtils.newFilePath(FileUtils.getRootPath(this) + "0VoiceChangerVersion/Saved/",
                fullfileName, ".mp3");
        System.out.println(pathThuMuc);
        // The result of newFilePath with ".wav" appended: "x" becomes "x.wav".
        pathFileSave = pathThuMuc + ".wav";
        // Set before DoSaving runs so that it can see which effect to save.
        savingIndex = id;
        new DoSaving(this).save();

        // A dialog left from an earlier save is dismissed before the new one replaces it.
        if (savingDialog != null) {
            savingDialog.dismiss();
            savingDialog = null;
        }
        savingDialog = new LoadingDialog(this, "", false);
        savingDialog.setMessage(getString(R.string.common_lang_saving));
        savingDialog.show();

        // Set after save() returns; it blocks further saves and changes how a tap on the same row
        // is handled in onPlayBtnClicked.
        playState = 2;
    }
    //endregion

    @Override
    public void onClick(View v) {

        // Only these four ids act; any other view that reaches onClick does nothing.
        switch (v.getId()) {
            case R.id.btn_file:
                onBrowserClicked();
                return;
            case R.id.btn_my_record:
                onMyRecordClicked();
                return;
            case R.id.btn_record:
                // Every tap on btn_record shows the record panel again and restarts the blink,
                // then advances the recording state.
                showRecordActionView();
                onRecordClicked();
                return;
            case R.id.btn_stop:
                onStopClicked();
                return;
            default:
                return;
        }
    }

    @OnClick({R.id.imgBackEffect})
    public void onBtnBackEffectClicked(){
        dismissEffetListView();
    }

    /**
     * Swaps the file controls for the recording controls and starts the microphone blink.
     */
    private void showRecordActionView(){
        doRecordLayout.setVisibility(View.VISIBLE);
        handleFilesLayout.setVisibility(View.GONE);

        startAnimationRecord();
    }

    /**
     * Restores the file controls and stops the blink.
     */
    private void dismissRecordActionView(){
        doRecordLayout.setVisibility(View.GONE);
        handleFilesLayout.setVisibility(View.VISIBLE);

        endAnimationRecord();
    }

    private void showEffectListView(){
        lvMainContainerLayout.setVisibility(View.VISIBLE);
    }

    private void dismissEffetListView(){
        lvMainContainerLayout.setVisibility(View.GONE);
    }

    private void startAnimationRecord(){
        mViewSwitcherMicro.setVisibility(View.VISIBLE);
        if(handlerMicroImg == null){
            handlerMicroImg = new Handler();
        }
        // Clearing pending flips first keeps repeated taps from running two blink loops at once.
        handlerMicroImg.removeCallbacksAndMessages(null);
        animatingSwitchMirco();

    }

    private void endAnimationRecord(){
        mViewSwitcherMicro.setVisibility(View.GONE);
        // Removing every callback ends the loop, because the next flip is no longer posted.
        if (handlerMicroImg != null) handlerMicroImg.removeCallbacksAndMessages(null);
    }

    /**
     * Each run flips the switcher and posts the next flip 450 ms later. The loop stops when its
     * callbacks are removed or handlerMicroImg is null.
     */
    private void animatingSwitchMirco(){
        if(handlerMicroImg == null){
            return;
        }

        handlerMicroImg.postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    doSwitchMicroImg();
                }
            }, 450
        );
    }

    /**
     * Alternates between children 0 and 1, then schedules the next flip.
     */
    private void doSwitchMicroImg(){
        if(mViewSwitcherMicro.getDisplayedChild() == 0) {
            mViewSwitcherMicro.showNext();
        }
        else{
            mViewSwitcherMicro.showPrevious();
        }

        animatingSwitchMirco();
    }

    /**
     * 0 starts, 1 pauses and 2 resumes; the stop button ends the recording.
     */
    private void onRecordClicked() {
        switch (isRecording) {
            case 0:
                startRecord();
                break;
            case 1:
                pauseRecord();
                break;
            case 2:
                resumeRecord();
                break;
        }
    }

    private void startRecord() {
        runTikSound();
        isRecording = 1;
        // This local shadows the fileName field, so the current voice file is not changed while
        // recording.
        String fileName = getResources().getString(R.string.record_locale) + "_";
        pathFileRecord = FileUtils.newFilePath(
                FileUtils.getRootPath(this) + "0VoiceChangerVersion/Records/",
                fileName, ".mp3"
        );

        // isRecording is already 1 here. The recorder is asked to start only when getState()
        // returns 0 or 1.
        if( myAudioRecord.getState()==1 || myAudioRecord.getState()==0 ){
                // On a failed start the state returns to idle and dialog 2 from onCreateDialog
                // reports the error.
                boolean recState = myAudioRecord.start(pathFileRecord, 44100, 64);
                if(!recState) {
                    isRecording = 0;
                    showDialog(2);
                }
        }
    }

    private void pauseRecord() {
        // Acts only when getState() returns 2; otherwise isRecording stays 1.
        if (myAudioRecord.getState() == 2){
            isRecording = 2;
            myAudioRecord.pause();
        }
    }

    private void resumeRecord() {
        // Acts only when getState() returns 3.
        if (myAudioRecord.getState() == 3){
            isRecording = 1;
            myAudioRecord.resume();
        }
    }

    /**
     * Taps while idle are ignored.
     */
    private void onStopClicked() {
        if (isRecording == 1 || isRecording == 2) {
            stopRecord();
        }
    }

    private void stopRecord() {
        runTikSound();
        // Reset before the check, so the UI state goes idle even when getState() returns 0 or 1
        // and stop() is skipped.
        isRecording = 0;
        // States 0 and 1 skip stop() and the file handling, so the recording panel stays visible.
        if(myAudioRecord.getState() == 1 || myAudioRecord.getState() == 0)
            return;

        // After stopping, the file is passed to the media scanner. If it exists, it becomes the
        // current voice file and the screen switches to the effect list; otherwise the panel
        // stays.
        myAudioRecord.stop();
        try {
            FileUtils.scanFile(this, pathFileRecord);
            try {
                File file = new File(pathFileRecord);
                if (file.exists()) {
                    fileName = pathFileRecord;
                    Toast.makeText(this, R.string.voice_file_loaded, Toast.LENGTH_SHORT).show();
                    dismissRecordActionView();
                    showEffectListView();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 2 is the record-start error that startRecord shows.
        if (id == 2) {
            return new AlertDialog.Builder(this).setMessage(R.string.error_record_start)
                    .setPositiveButton(android.R.string.ok, null).create();
        }
        return super.onCreateDialog(id);
    }

    private void runTikSound() {
        // Each call makes a new MediaPlayer, which releases itself when playback completes.
        MediaPlayer tik = MediaPlayer.create(this, R.raw.sound);
        tik.setOnCompletionListener(MediaPlayer::release);
        tik.start();
    }


    private void onBrowserClicked() {
        // Its result arrives in onActivityResult under request code 2.
        Intent browserIntent = new Intent(MainActivity.this, AudioFileBrowserActivity.class);
        // request code 2: browse records
        startActivityForResult(browserIntent, 2);
    }

    private void onMyRecordClicked() {
        Intent history = new Intent(MainActivity.this, VoiceHistoryActivity.class);
        startActivity(history);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Adopts pathFileRecord as the voice file if that file exists; the effect list is not
            // shown in this case.
            case 1: // a record was made
                if (resultCode == RESULT_OK) {
                    try {
                        File file = new File(pathFileRecord);
                        if (file.exists()) {
                            fileName = pathFileRecord;
                            Toast.makeText(this, R.string.voice_file_loaded, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    } catch (Throwable th) {
                        return;
                    }
                }
                return;
            case 2: // a record was picked in the browser
                if (resultCode == RESULT_OK) {
                    // The picked path comes in the "file_name" extra and is adopted only if that
                    // file exists.
                    String fileName1 = intent.getStringExtra("file_name");
                    if ((new File(fileName1)).exists()) {
                        fileName = fileName1;
                        showEffectListView();
                        Toast.makeText(this, R.string.voice_file_loaded, Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        // Native audio is closed first, then the recorder, blink loop and settings subscription
        // are stopped, and references are cleared before releaseFmod and super.onDestroy.
        FMOD.close();
        trangThai = true;
        if (myAudioRecord != null) {myAudioRecord.release(); myAudioRecord = null;}
        endAnimationRecord();
        disposable.dispose();

        messenger = null;
        handlerRecord = null;
        text_duration = null;
        text_pause = null;
        if (adapter != null)
        {
            adapter.release();
            adapter = null;
        }

        lvMain = null;
        handler = null;
        if (jniInterface != null)
        {
            jniInterface.releaseFmod();
            jniInterface = null;
        }

        super.onDestroy();
    }
    //endregion

    //region menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item opens SettingsActivity; the superclass result is returned for every
        // item.
        if (id == R.id.action_settings) {
            onClickSettings();
        }

        return super.onOptionsItemSelected(item);
    }

    private void onClickSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }
    //endregion
}
