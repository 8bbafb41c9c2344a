/*
 * Robolectric tests that drive MainActivity through its buttons, list rows, file browser, history
 * and settings screens, and check the toasts, dialogs, views and audio that result. setUp points
 * the system property settings.url at a MockWebServer, makes every media source report 300 ms, and
 * sends every AudioTrack write into the played buffer. start() builds the activity from the
 * package's launch intent and keeps its controller. startWithVoice writes a WAV file and picks it
 * through the browser. waitFor polls and idles the main looper so that work posted from background
 * threads runs, and played(int) decodes what was written as 16-bit samples.
 */
package com.torridex.voicechanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.torridex.voicechanger.audiofilebrowser.AudioFileBrowserActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import funny.voice.changer.R;
import funny.voice.changer.models.Setting;
import funny.voice.changer.utils.SessionManager;
import funny.voice.changer.utils.advertise.GoogleAdmobUtils;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Sample rate for every generated, written and decoded buffer; with it, sine() at 441 Hz has a
     * period of exactly 100 samples.
     */
    private static final int RATE = 44100;
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * Receives the raw bytes of each AudioTrack write in order; played(int) reads them back as
     * little-endian 16-bit samples.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * Replaced on each start(), so leavingStopsTheRecorderAndThePlayback drives the lifecycle of
     * the latest activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // unreachableSettingsServerToasts overwrites this before its own start, so the property is
        // read when the activity starts.
        System.setProperty("settings.url", server.url("/").toString());
        // Every data source counts as 300 ms long and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
    }

    private MainActivity start() {
        // setup() runs the activity through create, start and resume, so each call gives a new,
        // resumed MainActivity.
        controller = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage("funny.voice.changer")).setup();
        return controller.get();
    }

    private MainActivity startWithVoice(short[] voice) throws Exception {
        // The folder must exist before writeWav. The two taps on row 1 of the browser are what the
        // tests rely on to reach voice.wav.
        new File(root, "voices").mkdirs();
        JNIInterface.writeWav(root + "/voices/voice.wav", voice, RATE);
        MainActivity activity = start();
        pick(activity, 2);
        return activity;
    }

    /** Picks through the browser: taps row 1 taps times, or Back for none. */
    private static void pick(MainActivity activity, int taps) {
        activity.findViewById(R.id.btn_file).performClick();
        // The same intent both builds the browser and, in receiveResult, matches the pending
        // request.
        Intent browse = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Robolectric records started activities without launching them, so the browser is built
        // here by hand.
        Activity browser = Robolectric.buildActivity(AudioFileBrowserActivity.class, browse).setup().get();
        for (int i = 0; i < taps; i++) {
            ((ListView) shadowOf(browser).getContentView()).performItemClick(null, 1, 1);
        }
        if (taps == 0) {
            // With no taps, Back returns the browser's result without a pick, which the caller
            // expects to leave fileName unchanged.
            browser.onBackPressed();
        }
        // Feeds the browser's result code and intent back into MainActivity as an activity result.
        shadowOf(activity).receiveResult(browse, shadowOf(browser).getResultCode(),
                shadowOf(browser).getResultIntent());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after at most 100 rounds of 20 ms, about 2 s, without failing. The caller's own
        // assertion then reports the timeout.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private static View row(MainActivity activity, int effect, int control) {
        // Builds a fresh row with convertView null, so the click listeners are those the adapter
        // attaches for that position (the effect index).
        return activity.lvMain.getAdapter().getView(effect, null, activity.lvMain).findViewById(control);
    }

    private static short[] sine(int length) {
        short[] samples = new short[length];
        for (int i = 0; i < length; i++) {
            // An amplitude of 10000 stays within the short range. At 441 Hz there are 44.1 cycles
            // per 0.1 s, about 88 sign changes.
            samples[i] = (short) (10000 * Math.sin(2 * Math.PI * 441 * i / RATE));
        }
        return samples;
    }

    private short[] played(int count) throws InterruptedException {
        // count is in samples, at 2 bytes each. Everything received so far is decoded, which can
        // be more than count.
        waitFor(() -> played.size() >= count * 2);
        short[] samples = new short[played.size() / 2];
        ByteBuffer.wrap(played.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    private static void idle() {
        // Runs everything already queued on the paused main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startAsksEachPermissionInTurnAndForARatingFromTheThirdStart() {
        MainActivity activity = start();
        assertEquals(View.GONE, activity.doRecordLayout.getVisibility());
        // Denies storage, then the microphone, in that order, and expects the activity to request
        // each permission after the previous answer.
        for (String denied : new String[]{"WRITE_EXTERNAL_STORAGE", "RECORD_AUDIO"}) {
            Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
            // The extras mimic the system permission screen's result; -1 is
            // PackageManager.PERMISSION_DENIED.
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{denied})
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1}));
            // Underscores become spaces in the expected text, for example "You didn't give
            // permission to pass RECORD AUDIO".
            assertEquals("You didn't give permission to pass " + denied.replace('_', ' '),
                    ShadowToast.getTextOfLatestToast());
        }
        // No dialog on the second start; the rating dialog is expected on the third.
        start();
        assertNull(ShadowDialog.getLatestDialog());
        start();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        start();
        // After the negative choice, a fourth start leaves that same dialog object as the latest
        // one.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void appSettingsAreKeptAndConsentFailsWithoutAPublisherId() throws Exception {
        // Reads the settings JSON relative to the working directory and serves it as the single
        // response.
        server.enqueue(new MockResponse().setBody(new String(
                Files.readAllBytes(Paths.get("stubs/settings/funny.voice.changer.json")))));
        MainActivity activity = start();
        // The settings are fetched from the package name plus ".json" at the root of settings.url.
        assertEquals("/funny.voice.changer.json", server.takeRequest().getPath());
        // The settings arrive off the main thread; the test waits until the singleton holds
        // Admob_app_id.
        waitFor(() -> SessionManager.getInstance().getSetting("Admob_app_id") != null);
        // A separately built SessionManager sees the stored publisher id.
        assertEquals("pub-0000000000000000", new SessionManager(activity)
                .getSetting("Admob_publisher_ID").getSetting_string_values());
        // Expects neither a consent dialog nor a banner child after start.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, activity.mAdView.getChildCount());
    }

    @Test
    public void unreachableSettingsServerToasts() throws Exception {
        // Nothing is expected to listen on port 1 of loopback, so the connection should fail.
        System.setProperty("settings.url", "http://127.0.0.1:1/");
        start();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.InternetConnectionError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consentChoiceSetsUpTheBanner() {
        // Both ad settings are stored before start, each with the value key + "-1", so the
        // activity has them without the server.
        for (String key : new String[]{"Admob_publisher_ID", "Admob_banner_id"}) {
            Setting setting = new Setting();
            setting.setSetting_string_values(key + "-1");
            new SessionManager(app).storeSetting(key, setting);
        }
        MainActivity activity = start();
        // Runs the consent stubs' posted callbacks: the info update answers UNKNOWN, and the
        // form's load reports loaded before the dialog appears.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Admob_banner_id-1", ((AdView) activity.mAdView.getChildAt(0)).getAdUnitId());
        // Expects the ad request to carry npa = "1" after the non-personalised choice.
        assertEquals("1", GoogleAdmobUtils.setupAdRequest()
                .getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void recordPauseResumeAndStopMakeAnMp3OfTheMicrophone() throws Exception {
        short[] mic = sine(RATE);
        // A one-element array, so the anonymous source can advance the read position.
        int[] at = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // The index wraps modulo RATE, so the fake microphone loops one second of sine
                    // forever.
                    data[offset + i] = mic[at[0]++ % RATE];
                }
                return size;
            }
        });
        MainActivity activity = start();
        View record = activity.findViewById(R.id.btn_record);
        record.performClick();
        assertEquals(View.VISIBLE, activity.doRecordLayout.getVisibility());
        // Real time for the recording thread to capture audio before the second click, which the
        // test expects to pause.
        Thread.sleep(300);
        record.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.text_pause.getVisibility());
        // Advances looper time by 450 ms while paused and expects the microphone switcher to show
        // child 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertEquals(1, activity.mViewSwitcherMicro.getDisplayedChild());
        // The third click is expected to resume the recording before the stop.
        record.performClick();
        Thread.sleep(300);
        activity.findViewById(R.id.btn_stop).performClick();
        idle();
        assertNotEquals("00:00", activity.text_duration.getText().toString());
        assertTrue(activity.fileName.matches(root + "/0VoiceChangerVersion/Records/Record_.*\\.mp3"));
        assertEquals(app.getString(R.string.voice_file_loaded), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.lvMainContainerLayout.getVisibility());
        short[] decoded = JNIInterface.render(activity.fileName, 0, new int[1]);
        int crossings = 0;
        // Starts at sample 3000 and checks RATE / 10 = 4410 samples, 44.1 cycles, so about 88 sign
        // changes. The tolerance of 2 absorbs encoding error.
        for (int i = 3000; i < 3000 + RATE / 10; i++) {
            crossings += (decoded[i] < 0) != (decoded[i + 1] < 0) ? 1 : 0;
        }
        assertEquals(88, crossings, 2);
    }

    @Test
    public void recorderThatCannotStartShowsDialog2() throws Exception {
        MainActivity activity = start();
        // An empty file where the app's folder would go, so the recorder cannot set up its output.
        Files.write(new File(root, "0VoiceChangerVersion").toPath(), new byte[0]);
        activity.findViewById(R.id.btn_record).performClick();
        assertEquals(app.getString(R.string.error_record_start),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void pickedFileIsAdoptedAndPlaysBackKeepsItAndBackEffectHidesTheList() throws Exception {
        short[] voice = sine(RATE / 10);
        MainActivity activity = startWithVoice(voice);
        assertEquals(app.getString(R.string.voice_file_loaded), ShadowToast.getTextOfLatestToast());
        // Backing out of a second pick must keep the earlier file.
        pick(activity, 0);
        assertEquals(root + "/voices/voice.wav", activity.fileName);
        row(activity, 0, R.id.btn_play).performClick();
        // Row 0 is expected to play the samples unchanged.
        assertArrayEquals(voice, played(voice.length));
        assertEquals(View.VISIBLE, activity.lvMainContainerLayout.getVisibility());
        activity.findViewById(R.id.imgBackEffect).performClick();
        assertEquals(View.GONE, activity.lvMainContainerLayout.getVisibility());
    }

    @Test
    public void playTogglesSwitchesAndEnds() throws Exception {
        MainActivity activity = start();
        row(activity, 0, R.id.btn_play).performClick();
        assertEquals(app.getString(R.string.error_no_voice_file), ShadowToast.getTextOfLatestToast());
        short[] voice = sine(RATE / 10);
        activity = startWithVoice(voice);
        row(activity, 1, R.id.btn_play).performClick();
        // Row 1 is expected to play 1.5 times faster. Of 4410 samples, 2940 come out, and output i
        // equals voice[i * 3 / 2]; for example, out[2] is voice[3].
        short[] out = played(voice.length * 2 / 3);
        for (int i = 0; i < out.length; i++) {
            assertEquals(voice[i * 3 / 2], out[i]);
        }
        ImageView play = (ImageView) row(activity, 1, R.id.btn_play);
        // While playing, the row's button shows the platform pause icon.
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(0, activity.playState);
        // Starting row 4 sets playState to 1. After real time for its thread, 300 ms of looper
        // time (the media length from setUp) is expected to end it.
        row(activity, 4, R.id.btn_play).performClick();
        assertEquals(1, activity.playState);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, activity.playState);
    }

    @Test
    public void saveWritesTheVoiceThroughTheEffectAndIgnoresClicksMeanwhile() throws Exception {
        short[] voice = sine(RATE / 10);
        MainActivity activity = startWithVoice(voice);
        View monster = row(activity, 2, R.id.btn_save), robot = row(activity, 3, R.id.btn_save);
        monster.performClick();
        assertTrue(activity.savingDialog.isShowing());
        // A second save while the saving dialog shows must be ignored, leaving exactly one file.
        robot.performClick();
        // playState returning to 0 is taken as the end of the save.
        waitFor(() -> activity.playState == 0);
        File[] saved = new File(root, "0VoiceChangerVersion/Saved").listFiles();
        assertEquals(1, saved.length);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(saved[0].getPath()));
        short[] out = JNIInterface.render(saved[0].getPath(), 0, new int[1]);
        // Row 2 stretches the voice: the length is voice.length / 0.7f, about 6300, and out[i]
        // equals voice[(int) (i * 0.7f)]; for example, out[10] is voice[7].
        assertEquals((int) (voice.length / 0.7f), out.length);
        for (int i = 0; i < out.length; i++) {
            assertEquals(voice[(int) (i * 0.7f)], out[i]);
        }
    }

    @Test
    public void myRecordsListsSavedVoicesAndPlaysOne() throws Exception {
        short[] voice = sine(RATE / 10);
        MainActivity activity = startWithVoice(voice);
        // In round one the history is empty, so the test saves row 0. In round two it taps the
        // first saved voice and expects the unchanged samples.
        for (int saves = 0; saves < 2; saves++) {
            activity.findViewById(R.id.btn_my_record).performClick();
            Activity history = Robolectric.buildActivity(VoiceHistoryActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            if (saves == 0) {
                assertEquals(app.getString(R.string.no_saved_voices), ((TextView) shadowOf(history).getContentView()).getText().toString());
                row(activity, 0, R.id.btn_save).performClick();
                waitFor(() -> activity.playState == 0);
            } else {
                ((ListView) shadowOf(history).getContentView()).performItemClick(null, 0, 0);
                assertArrayEquals(voice, played(voice.length));
            }
        }
    }

    @Test
    public void settingsMenuOpensSettingsWhichOpensThePrivacyPolicy() {
        MainActivity activity = start();
        // Simulates choosing the settings item from the options menu.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.privacy_policy).performClick();
        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(app.getString(R.string.privacy_url), browser.getDataString());
    }

    @Test
    public void leavingStopsTheRecorderAndThePlayback() throws Exception {
        // One second of voice, so playback is still running when the activity is torn down.
        MainActivity activity = startWithVoice(sine(RATE));
        row(activity, 0, R.id.btn_play).performClick();
        activity.findViewById(R.id.btn_record).performClick();
        Thread.sleep(100);
        // Tears the activity down mid-recording, then expects a decodable non-empty recording,
        // stopped playback and no pending microphone-image messages.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(JNIInterface.render(activity.pathFileRecord, 0, new int[1]).length > 0);
        assertFalse(JNIInterface.getJniInterface().isPlaying());
        assertFalse(activity.handlerMicroImg.hasMessagesOrCallbacks());
    }

    @Test
    public void effectsChangeTheVoiceAndUnreadableFilesDoNotPlay() throws Exception {
        short[] voice = sine(RATE);
        // Effect 0 must return the input exactly, and each of effects 1 to 4 must change it.
        assertArrayEquals(voice, JNIInterface.apply(voice, 0, RATE));
        for (int effect = 1; effect < 5; effect++) {
            assertFalse(Arrays.equals(voice, JNIInterface.apply(voice, effect, RATE)));
        }
        // Three bytes that are not audio; playSound is expected to return a non-zero code.
        Files.write(Paths.get(root + "/garbage.mp3"), new byte[]{1, 2, 3});
        assertNotEquals(0, JNIInterface.getJniInterface().playSound(root + "/garbage.mp3", 1));
    }
}
