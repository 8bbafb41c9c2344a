/*
 * Captures mono 16-bit microphone audio on its own thread and encodes it to MP3 as it goes,
 * writing straight to a file. start opens the microphone and the file, builds the encoder and
 * launches run. pause and resume only flip the volatile state, which run checks on each pass. stop
 * lowers the state to 1 and waits while run flushes the encoder, closes the file and releases the
 * microphone. Reports go to the Messenger on each state change and each whole second of kept
 * audio.
 */
package funny.voice.changer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import de.sciss.jump3r.mp3.*;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone into an MP3 file. getState() is 0 or 1 when not recording, 2 recording
 * and 3 paused; each change and recorded second goes to the Messenger as what = getState(), arg1 =
 * ms recorded.
 */
public class MyAudioRecord implements Runnable {
    /**
     * Volatile because the caller's thread changes it while run reads it.
     */
    private volatile int state;
    private Messenger messenger;
    private AudioRecord record;
    private FileOutputStream out;
    private Lame lame;
    private LameGlobalFlags flags;
    private Thread thread;
    private int sampleRate;
    /**
     * Samples kept so far, not counting paused stretches; divided by sampleRate it gives the
     * recorded time.
     */
    private long samples;

    public void setMessenger(Messenger messenger) {
        this.messenger = messenger;
    }

    public int getState() {
        return state;
    }

    /** Starts recording into path; false when the microphone or the file can't be opened. */
    public boolean start(String path, int sampleRate, int bitRate) {
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(sampleRate, AudioRecord.getMinBufferSize(sampleRate,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
            out = new FileOutputStream(path);
            record.startRecording();
            // startRecording can return without recording, so that case is handled like a failure
            // to open.
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IllegalStateException("The microphone did not start");
            }
        } catch (Exception e) {
            if (record != null) {
                record.release();
            }
            return false;
        }
        openEncoder(sampleRate, bitRate);
        this.sampleRate = sampleRate;
        // Reset so a second recording on the same object counts from zero.
        samples = 0;
        state = 2;
        // The first report is state 2 with 0 ms, sent before any audio is read.
        report();
        thread = new Thread(this);
        thread.start();
        return true;
    }

    /**
     * Wires each encoder part to the parts it uses, sets constant-bitrate mono at the recording
     * rate with no VBR tag, and only then calls lame_init_params.
     */
    private void openEncoder(int sampleRate, int bitRate) {
        lame = new Lame();
        GainAnalysis gainAnalysis = new GainAnalysis();
        BitStream bitStream = new BitStream();
        Presets presets = new Presets();
        QuantizePVT quantizePVT = new QuantizePVT();
        Quantize quantize = new Quantize();
        VBRTag vbrTag = new VBRTag();
        Version version = new Version();
        ID3Tag id3Tag = new ID3Tag();
        Reservoir reservoir = new Reservoir();
        Takehiro takehiro = new Takehiro();
        lame.setModules(gainAnalysis, bitStream, presets, quantizePVT, quantize, vbrTag, version,
                id3Tag, null);
        bitStream.setModules(gainAnalysis, null, version, vbrTag);
        id3Tag.setModules(bitStream, version);
        presets.setModules(lame);
        quantize.setModules(bitStream, reservoir, quantizePVT, takehiro);
        quantizePVT.setModules(takehiro, reservoir, new PsyModel());
        reservoir.setModules(bitStream);
        takehiro.setModules(quantizePVT);
        vbrTag.setModules(lame, bitStream, version);
        flags = lame.lame_init();
        flags.num_channels = 1;
        flags.in_samplerate = flags.out_samplerate = sampleRate;
        flags.mode = MPEGMode.MONO;
        flags.VBR = VbrMode.vbr_off;
        flags.brate = bitRate;
        flags.bWriteVbrTag = false;
        id3Tag.id3tag_init(flags);
        lame.lame_init_params(flags);
    }

    @Override
    public void run() {
        // Reads a tenth of a second per pass: 4410 samples at 44100 Hz.
        short[] buffer = new short[sampleRate / 10];
        int[] pcm = new int[buffer.length];
        // Room for 1.25 times the sample count plus 7200 bytes, used for each encode call and for
        // the final flush.
        byte[] mp3 = new byte[buffer.length * 5 / 4 + 7200];
        try {
            // Loops while recording or paused; once stop lowers the state to 1, the loop ends
            // after the current read.
            while (state > 1) {
                int n = record.read(buffer, 0, buffer.length);
                // While paused the microphone is still read, so its buffer keeps draining, but the
                // audio is dropped and the time does not advance.
                if (state != 2 || n <= 0) {
                    continue;
                }
                for (int i = 0; i < n; i++) {
                    // The int input expects each sample in the top 16 bits, and the same array is
                    // passed as both left and right for mono.
                    pcm[i] = buffer[i] << 16;
                }
                out.write(mp3, 0, lame.lame_encode_buffer_int(flags, pcm, pcm, n, mp3, 0, mp3.length));
                samples += n;
                // Reports when a whole-second boundary is crossed: at 44100 Hz, going from 44000
                // to 48410 samples moves the count from second 0 to second 1.
                if ((samples - n) / sampleRate != samples / sampleRate) {
                    report();
                }
            }
            // The flush writes the encoder's remaining frames before the file is closed.
            out.write(mp3, 0, lame.lame_encode_flush(flags, mp3, 0, mp3.length));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The microphone is released even when writing failed.
        record.stop();
        record.release();
    }

    private void report() {
        Messenger target = messenger;
        if (target != null) {
            try {
                // Turns samples into milliseconds: 66150 samples at 44100 Hz give 1500.
                target.send(Message.obtain(null, state, (int) (samples * 1000 / sampleRate), 0));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void pause() {
        // Only a running recording can pause and only a paused one can resume; any other call does
        // nothing.
        if (state == 2) {
            state = 3;
            report();
        }
    }

    public void resume() {
        if (state == 3) {
            state = 2;
            report();
        }
    }

    public void stop() {
        // Does nothing unless recording or paused; the join means the file is complete by the time
        // stop returns.
        if (state > 1) {
            state = 1;
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void release() {
        stop();
        // Clearing the messenger keeps later reports from reaching it.
        messenger = null;
    }
}
