package com.telvotec.x3dgame.lib;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;

/**
 * Voice recording (AMR) and playback for the scripts. A name is a path without its type: a
 * relative one lies in the app's files dir.
 */
public class SoundRecorderHelper {
    private static final String TAG = "SoundRecorderHelper";
    private static Activity mActivity;
    private static String mPath;
    private static MediaRecorder recorder;
    private static File recordFile;
    private static MediaPlayer player;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    /** Keeps the name to record to while the record permission is asked for. */
    public static synchronized void setPath(String fileNameWithoutType) {
        mPath = fileNameWithoutType;
    }

    private static File file(String name, String type) {
        File f = new File(name + "." + type);
        return f.isAbsolute() ? f : new File(mActivity.getFilesDir(), name + "." + type);
    }

    /** Records to name.amr; a null name means the one given to setPath. */
    public static synchronized void startRecord(String fileNameWithoutType) {
        String name = fileNameWithoutType != null ? fileNameWithoutType : mPath;
        if (name == null) {
            return;
        }
        endRecord();
        recordFile = file(name, "amr");
        recordFile.getParentFile().mkdirs();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogHelper.e(TAG, "startRecord " + recordFile + ": " + e);
            recorder.release();
            recorder = null;
        }
    }

    /** Stops recording and keeps the file (deleted when nothing usable was recorded). */
    public static synchronized void stopRecord() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            recordFile.delete();
        }
        recorder.release();
        recorder = null;
    }

    /** Stops recording and discards the file. */
    public static synchronized void endRecord() {
        if (recorder != null) {
            stopRecord();
            recordFile.delete();
        }
    }

    /** Plays name.type back. */
    public static synchronized void playRecord(String fileNameWithoutType, String type) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(file(fileNameWithoutType, type).getAbsolutePath());
            player.setOnCompletionListener(mp -> {
                synchronized (SoundRecorderHelper.class) {
                    mp.release();
                    if (player == mp) {
                        player = null;
                    }
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            LogHelper.e(TAG, "playRecord " + fileNameWithoutType + "." + type + ": " + e);
            player.release();
            player = null;
        }
    }
}
