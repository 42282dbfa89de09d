/*
 * Records, plays and locates audio and picture files under a fixed folder on external storage. The
 * constructor resolves the audio and image directories, creates them if missing and publishes them
 * through the static MEDIAPATH and PIC_PATH, so an instance must be built before recordAudio,
 * stopRecord or getOutputPictureFile build paths from them. recordAudio starts a MediaRecorder
 * that stopRecord later stops and releases. playAudio and stop drive one shared MediaPlayer, and
 * the listeners keep the isPlaying flag and an optional AnimationDrawable in step with it.
 * getAmrDuration is a static helper that walks a file's frame headers to estimate its length in
 * milliseconds.
 */
package com.solnerio.sdk.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.solnerio.sdk.R;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 多媒体(声音，图片)工具类
 *
 */
public class MultimediaUtil {
    /**根目录 */
    private String multimediaRoot = "mll/";
    /**音频存储路径 */
    private String multimediaPath = "multimedia/";
    /**SDCARD根目录*/
    private static String ROOTPATH;
    /**音频存储路径-*/
    public static String MEDIAPATH = "";
    /**图片存储路径 -*/
    public static String PIC_PATH = "";

    /**
     * One player per instance, reused for every clip through reset in play.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set true when play starts loading a clip, and set back to false by stop or when playback
     * completes.
     */
    private boolean isPlaying = false;

    /**
     * Each construction reassigns the static paths, so every instance sees the latest values;
     * before the first one, MEDIAPATH and PIC_PATH are empty strings and the paths built from them
     * would be relative.
     */
    public MultimediaUtil() {
        /**计算音频根目录*/
        ROOTPATH = Environment.getExternalStorageDirectory() + "/"
                + multimediaRoot;
        MEDIAPATH = ROOTPATH;
        String path = ROOTPATH + multimediaPath;/** 音频路径 */
        String picpath = ROOTPATH + "image/";
        File mediaDir = new File(path);

        if (!mediaDir.exists()) {
            // mkdirs also creates the root directory when it is missing.
            mediaDir.mkdirs();
        }
        File picDir = new File(picpath);
        if (!picDir.exists()) {
            picDir.mkdirs();
        }

        // Paths end with a slash because callers append bare file names, e.g. MEDIAPATH + "a.amr".
        PIC_PATH = picDir.getAbsolutePath() + "/";
        MEDIAPATH = mediaDir.getAbsolutePath() + "/";
        mediaPlayer = new MediaPlayer();

    }

    /**
     * 播放音频
     *
     * @param filaPath 音频绝对路径
     * @param context 上下文对象
     * @param drawable 录音动画效果对象
     */
    public void playAudio(String filaPath, Context context,
                          AnimationDrawable drawable) {
        File file = new File(filaPath);

        LogUtil.i(context, getClass().getName(),
                "===>播放音频文件：path:" + file.getAbsolutePath(), true);
        // A missing file stops any running animation and playback and shows a toast instead of
        // playing.
        if (file.exists()) {
            String audioPath = file.getAbsolutePath();
            play(0, audioPath, drawable);
        } else {
            stop(drawable);
            Toast.makeText(context, R.string.record_file_un_use,
                    Toast.LENGTH_LONG).show();
        }

    }

    /** 播放音频 */
    private void play(int position, String path, AnimationDrawable drawable) {
        try {
            // Stopping first lets a new clip replace one that is still playing.
            if (isPlaying) {
                mediaPlayer.stop();
            }
            isPlaying = true;
            // reset returns the player to its idle state, which setDataSource requires after a
            // stop or a previous clip.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            // 为播放器添加准备完毕和播放完成事件侦听器
            mediaPlayer.setOnPreparedListener(new PrepareListener(position));
            mediaPlayer.setOnCompletionListener(new CompleteListener(drawable));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 停止音频 */
    public void stop(AnimationDrawable mDrawable) {
        try {
            // The drawable is optional; null skips the animation.
            if (mDrawable != null) {
                mDrawable.stop();
            }
            isPlaying = false;
            mediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    MediaRecorder mRecorder;

    /**
     * 录制音频
     *
     * @param mContext
     * @param filaName 文件名称
     */
    public void recordAudio(Context mContext, String filaName) {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mContext, "SD卡不存在，请插入SD卡！", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            File soundFile = new File(MEDIAPATH + filaName);
            if (!soundFile.exists()) {
                soundFile.createNewFile();
            }
            LogUtil.i(mContext, getClass().getName(),
                    "===>录制音频文件：path:" + soundFile.getAbsolutePath(), true);

            // A new recorder is made for each call, and its source, output format, encoder and
            // output file are set in the order MediaRecorder requires before prepare and start.
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(soundFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取拍照后拍照图片的路径
     *
     * @param context
     * @return
     */
    public File getOutputPictureFile(Context context) {
        File mediaFile = null;	//声明文件对象
        //判断内存卡是否可用
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "Cannot find SD card, please insert SD Card!!!", Toast.LENGTH_SHORT).show();
            return null;
        }
        File mediaStorageDir = new File(PIC_PATH);	//实例化文件夹
        if (!mediaStorageDir.exists()) {		//判断文件夹是否存在
            if (!mediaStorageDir.mkdirs()) {	//创建文件夹
                Toast.makeText(context, "Failed to create directory!!!",
                        Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        // Names have one-second resolution, so two calls within the same second return the same
        // file.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss"
                , Locale.getDefault()).format
                (new Date());
        // Only a File object is returned; nothing is created on disk here.
        mediaFile = new File(PIC_PATH
                + timeStamp + ".jpg");

        return mediaFile;
    }

    /**
     * 停止录制音频
     *
     * @param filaName 文件名称
     * @param context 上下文对象
     */
    public void stopRecord(String filaName, Context context) {
        // soundFile is only used for the log; stopping acts on whatever recorder recordAudio left
        // in mRecorder.
        File soundFile = new File(MEDIAPATH + filaName);

        LogUtil.i(context, getClass().getName(),
                "===>停止录制音频文件：path:" + soundFile.getAbsolutePath(), true);

        if (mRecorder != null) {
            // stop throws if no audio was captured since start; the recorder is released anyway.
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mRecorder.release();
            // Clearing the field makes a second stopRecord call do nothing.
            mRecorder = null;
        }
    }

    /** 歌曲是正在播放情况 */
    public boolean isPlaying() {
        return isPlaying;
    }

    /** 音频播放完毕侦听 */
    private final class CompleteListener implements MediaPlayer.OnCompletionListener {

        AnimationDrawable mDrawable;

        public CompleteListener(AnimationDrawable drawable) {
            mDrawable = drawable;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d("TAG", "播放完成");
            // Clearing the flag means the next play skips its initial stop call.
            isPlaying = false;
            mp.stop();
            if (mDrawable != null)
                mDrawable.stop();
        }
    }

    /** 音频准备完毕侦听器 */
    private final class PrepareListener implements MediaPlayer.OnPreparedListener {
        private int position;

        public PrepareListener(int position) {
            this.position = position;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // 开始播放，并跳到指定位置
            mediaPlayer.start();
            // playAudio always passes 0, so the seek only runs when a positive start offset is
            // given.
            if (position > 0) {
                mediaPlayer.seekTo(position);
            }
        }
    }

    /**
     * Get audio duration, milliseconds
     *
     * @param file audio file
     * @return -1 if the file is too short to read a frame
     * @throws IOException
     */
    public static long getAmrDuration(File file) throws IOException {
        // Stays -1 when the file is shorter than the start offset, because the loop then never
        // runs; e.g. a 3-byte file returns -1.
        long duration = -1;
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            long length = file.length();//文件的长度
            // The first 6 bytes are skipped before the first header byte is read.
            int pos = 6;//设置初始位置
            int frameCount = 0;//初始帧数
            int packedPos;
            byte[] datas = new byte[1];//初始数据值
            while (pos <= length) {
                randomAccessFile.seek(pos);
                if (randomAccessFile.read(datas, 0, 1) != 1) {
                    // On a short read the start value is replaced by (length - 6) / 650, and the
                    // frame count is still added below; e.g. a 6-byte file gives 0 + 0 = 0.
                    duration = length > 0 ? ((length - 6) / 650) : 0;
                    break;
                }
                // Bits 3 to 6 of the header byte pick an entry in packedSize, and the next header
                // byte lies that many bytes plus one further on; e.g. 0x3C gives (0x3C >> 3) &
                // 0x0F = 7, so pos advances by 31 + 1 = 32.
                packedPos = (datas[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }

            // When the loop ends because pos passed length, the -1 start value stays in the sum;
            // e.g. 50 frames give -1 + 1000 = 999.
            duration += frameCount * 20;//帧数*20
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        return duration;
    }
}
