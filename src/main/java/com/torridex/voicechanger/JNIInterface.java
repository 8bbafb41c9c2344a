/*
 * Decodes a WAV or MP3 file into mono 16-bit samples, runs them through one of five effects, and
 * either streams the result to an AudioTrack or writes it as a WAV file. render is the shared
 * path: decode fills in the sample rate, and apply reshapes the samples at that rate. The volatile
 * track field names the one live playback, and each writer thread stops feeding its track once the
 * field points elsewhere, which is how stopSound and a new playSound end earlier playback.
 */
package com.torridex.voicechanger;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javazoom.jl.decoder.*;

/** The effect engine in Java: effect 0 is the voice as it is, 1 higher, 2 deeper, 3 robot, 4 echo. */
public class JNIInterface {
    /**
     * Created lazily by the synchronized getter.
     */
    private static JNIInterface jniInterface;
    /**
     * The track owned by the current playback, or null; writer threads compare against it to
     * decide whether to keep going.
     */
    private volatile AudioTrack track;

    public static synchronized JNIInterface getJniInterface() {
        if (jniInterface == null) {
            jniInterface = new JNIInterface();
        }
        return jniInterface;
    }

    public void initFmod() {
    }

    public void releaseFmod() {
        stopSound();
    }

    /** Plays the voice through the effect off the main thread: 0, or 1 when it can't be read. */
    public int playSound(String path, int effect) {
        // Clearing the field first makes any earlier writer thread wind down its own track.
        stopSound();
        int[] rate = new int[1];
        byte[] data;
        try {
            // Decoding and the effect run on the calling thread, and the whole rendered voice is
            // held in memory before playback starts.
            data = toBytes(render(path, effect, rate));
        } catch (IOException e) {
            return 1;
        }
        // Streaming mode with the platform's minimum buffer: write blocks until there is room,
        // which paces the writer thread.
        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, rate[0],
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                AudioTrack.getMinBufferSize(rate[0], AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
        track = audioTrack;
        audioTrack.play();
        new Thread(() -> {
            // Writes in 8192-byte slices and checks the field between slices, so a stop takes hold
            // within one slice; 20000 bytes go out as 8192, 8192 and 3616.
            for (int i = 0; i < data.length && track == audioTrack; i += 8192) {
                audioTrack.write(data, i, Math.min(8192, data.length - i));
            }
            audioTrack.stop();
            audioTrack.release();
            // The field is cleared only if no newer playback has replaced this one, so a finishing
            // old thread cannot mark a new track as stopped.
            if (track == audioTrack) {
                track = null;
            }
        }).start();
        return 0;
    }

    public boolean isPlaying() {
        return track != null;
    }

    public void stopSound() {
        track = null;
    }

    /** Saves the voice through the effect as a WAV file; false when that fails. */
    public boolean saveSound(String path, int effect, String outPath) {
        // decode fills rate[0], which the header needs.
        int[] rate = new int[1];
        try {
            writeWav(outPath, render(path, effect, rate), rate[0]);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes a 44-byte little-endian header and then the samples; the header declares one channel,
     * 16 bits, a byte rate of rate * 2 and a block size of 2, and its two size fields hold 36 plus
     * the data length and the data length itself.
     */
    static void writeWav(String path, short[] samples, int rate) throws IOException {
        byte[] data = toBytes(samples);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(0x46464952).putInt(36 + data.length).putInt(0x45564157)
                    .putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                    .putInt(0x61746164).putInt(data.length).array());
            out.write(data);
        }
    }

    static short[] render(String path, int effect, int[] rate) throws IOException {
        return apply(decode(path, rate), effect, rate[0]);
    }

    static short[] apply(short[] voice, int effect, int rate) {
        // step is how far through the input each output sample moves: 1.5 raises the pitch and
        // shortens the voice, 0.7 lowers it and lengthens it, and every other effect keeps 1.
        float step = effect == 1 ? 1.5f : effect == 2 ? 0.7f : 1f;
        // The echo lags a quarter second: 11025 samples at 44100 Hz.
        int delay = rate / 4;
        // 10000 input samples give 6666 outputs at step 1.5 and 14285 at step 0.7, so the last
        // index read stays inside the input.
        short[] out = new short[(int) (voice.length / step)];
        for (int i = 0; i < out.length; i++) {
            // Takes the nearest lower sample with no interpolation: output 3 at step 1.5 reads
            // input 4.
            double v = voice[(int) (i * step)];
            if (effect == 3) {
                // A 50 Hz sine scaled by 1.5 can push peaks past the 16-bit range, which the clamp
                // below catches.
                v *= Math.sin(2 * Math.PI * 50 * i / rate) * 1.5;
            } else if (effect == 4 && i >= delay) {
                // Adds half of the already processed output one delay back, so each echo repeats
                // at half the level of the one before.
                v += out[i - delay] * 0.5;
            }
            // Clamping before the cast matters, since narrowing a double to short would wrap loud
            // values to the opposite sign.
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
        }
        return out;
    }

    /** Mono samples of a WAV (first channel) or MP3 file; rate[0] gets its sample rate. */
    private static short[] decode(String path, int[] rate) throws IOException {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // A file that starts with the same tag writeWav writes first takes the WAV path; every
        // other file goes to the MP3 decoder.
        if (bytes.length > 12 && buffer.getInt(0) == 0x46464952) {
            int channels = 1;
            // Walks chunks from offset 12; each has a 4-byte tag and a 4-byte size, and the next
            // chunk starts 8 plus size bytes later.
            for (int at = 12; at + 8 <= bytes.length; at += 8 + buffer.getInt(at + 4)) {
                if (buffer.getInt(at) == 0x20746d66) {
                    // Without this chunk the channel count stays 1 and rate[0] keeps whatever it
                    // held before.
                    channels = buffer.getShort(at + 10);
                    rate[0] = buffer.getInt(at + 12);
                } else if (buffer.getInt(at) == 0x61746164) {
                    // The declared size is capped at what the file holds, then split into frames:
                    // 1000 data bytes in stereo give 250 samples.
                    short[] samples = new short[Math.min(buffer.getInt(at + 4), bytes.length - at - 8) / 2 / channels];
                    for (int i = 0; i < samples.length; i++) {
                        // Stepping 2 * channels bytes keeps only the first channel of each frame.
                        samples[i] = buffer.getShort(at + 8 + i * 2 * channels);
                    }
                    return samples;
                }
            }
            throw new IOException("No WAV data in " + path);
        }
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        Bitstream bitstream = new Bitstream(new ByteArrayInputStream(bytes));
        Decoder decoder = new Decoder();
        try {
            // Each frame is closed before the next read, and readFrame returns null at the end of
            // the stream.
            for (Header header; (header = bitstream.readFrame()) != null; bitstream.closeFrame()) {
                SampleBuffer frame = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                // The rate of the last decoded frame is the one kept.
                rate[0] = frame.getSampleFrequency();
                for (int i = 0; i < frame.getBufferLength(); i += frame.getChannelCount()) {
                    // write(int) keeps only the low byte, so these two calls store each sample
                    // little-endian, low byte first and then the shifted high byte.
                    pcm.write(frame.getBuffer()[i]);
                    pcm.write(frame.getBuffer()[i] >> 8);
                }
            }
        } catch (Exception e) {
            // Any decoder failure, including input that is not MP3, reaches callers as an
            // IOException.
            throw new IOException(e);
        }
        // A file that decodes to no audio counts as unreadable instead of giving an empty voice.
        if (pcm.size() == 0) {
            throw new IOException("No audio in " + path);
        }
        short[] samples = new short[pcm.size() / 2];
        ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    private static byte[] toBytes(short[] samples) {
        // Two little-endian bytes per sample, matching the 16-bit track format and the WAV data.
        ByteBuffer bytes = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(samples);
        return bytes.array();
    }
}
