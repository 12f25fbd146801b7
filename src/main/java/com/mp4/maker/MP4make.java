/*
 * Records a stream into four temp files and hands them to Streamtomp4.writemp4Ex to build an MP4:
 * raw video frames, audio frames, and separate video and audio timestamp lists. initMP4Writer must
 * run first to open the files. writevideoframe, writevideoframeEx and writeaudioframe then append,
 * and the first audio write after each open adds a header. WriteMP4 closes the files and converts
 * on the caller's thread. ChangeTootherMP4 converts on a new thread and reopens fresh files so
 * recording continues. The methods share the four streams and paths, the video frame count
 * Frameindex, the first-audio flag and the last video rate.
 */
package com.mp4.maker;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.video.h264.Streamtomp4;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP4make {
    /**
     * Opened together by initMP4Writer; their paths share one millisecond suffix, so each set of
     * four belongs to one recording.
     */
    FileOutputStream tempvideoFileOutputStream=null;
    FileOutputStream tempaudioFileOutputStream=null;
    FileOutputStream tempvideotsFileOutputStream=null;
    FileOutputStream tempaudiotsFileOutputStream=null;
    String tempvideoFilePath="";
    String tempaudioFilePath="";
    String tempvideotsFilePath="";
    String tempaudiotsFilePath="";
    /**
     * Count of video frames written since the last open or conversion; the first audio header
     * records its value.
     */
    int Frameindex=0;
    int audioencodeid=0;
    int audiosamplerate=0;
    int audioframesize=0;
    /**
     * True until the first audio frame after each open writes its header; both conversions set it
     * back.
     */
    boolean   isfirstaudio=true;
    String  actmp4file="";
    /**
     * Updated by every writevideoframeEx call and passed to writemp4Ex by ChangeTootherMP4;
     * WriteMP4 passes 25 instead.
     */
    int videoframerate=15;

    /**
     * Closes the four temp streams and builds the MP4 on a background thread. Recording can
     * continue at once, because initMP4Writer opens new files under new names before the thread
     * starts.
     */
    public boolean ChangeTootherMP4(final Context context, String  mp4Path)
    {
        try {
            tempaudioFileOutputStream.close();
            tempvideoFileOutputStream.close();
            tempaudiotsFileOutputStream.close();
            tempvideotsFileOutputStream.close();
            actmp4file=mp4Path;
            // Local copies keep the old paths before initMP4Writer overwrites the fields with new
            // ones.
            final String  tmpfilepath=tempvideoFilePath;
            final String  tmpfileapath = tempaudioFilePath;
            final String  tmpfilevpath=tempvideotsFilePath;
            final String  tmpfileapathpath = tempaudiotsFilePath;
            // actmp4file is read before the thread starts, so each thread keeps its own
            // output path.
            final String  mp42path=actmp4file;
            // Opens new temp files and resets Frameindex before the thread starts, so writes
            // arriving from now on go to the next recording.
            initMP4Writer(context);
            // The next recording's first audio write must add its own header.
            isfirstaudio=true;
            new Thread(new Runnable() {
                @Override
                public synchronized void run() {
                    File file=new File(tmpfilepath);
                    // If the video temp file is missing, the thread logs and ends, and the audio
                    // and timestamp files stay on disk.
                    if (!file.exists()){
                        Log.e("WriteMP4 but have not exists", "tmpfile is "+tmpfilepath+" mp4file is "+mp42path);
                        return;
                    }
                    // videoframerate is read from the field when this runs, not when
                    // ChangeTootherMP4 was called.
                    Streamtomp4.writemp4Ex(tmpfilepath,tmpfileapath,tmpfilevpath,
                            tmpfileapathpath,mp42path,videoframerate);

                    Log.e("WriteMP4", "tmpfile is "+tmpfilepath+" mp4file is "+mp42path);

                    // The video, audio and timestamp temp files are deleted here.
                    file.delete();
                    new File(tmpfileapath).delete();
                    new File(tmpfilevpath).delete();
                    new File(tmpfileapathpath).delete();
                }
            }).start();

            Frameindex=0;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Does the same conversion as ChangeTootherMP4 but on the calling thread and without reopening
     * files, so further writes need initMP4Writer first. Returns false if the video temp file is
     * gone or any step throws.
     */
    public boolean WriteMP4(String  mp4Path)
    {
        try {
            tempaudioFileOutputStream.close();
            tempvideoFileOutputStream.close();
            tempaudiotsFileOutputStream.close();
            tempvideotsFileOutputStream.close();
            File file=new File(tempvideoFilePath);
            if (!file.exists()){
                Log.e("WriteMP4 but have not exists", "tmpfile is "+tempvideoFilePath+" mp4file is "+mp4Path);
                return false;
            }
            new File(mp4Path);
            Streamtomp4.writemp4Ex(tempvideoFilePath,tempaudioFilePath,tempvideotsFilePath,
                    tempaudiotsFilePath,mp4Path,25);

            Log.e("WriteMP4", "tmpfile is "+tempvideoFilePath+" mp4file is "+mp4Path);

            // The temp files are deleted only after writemp4Ex has returned.
            file.delete();
            new File(tempaudioFilePath).delete();
            new File(tempvideotsFilePath).delete();
            new File(tempaudiotsFilePath).delete();
            Frameindex=0;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Reached only on success, so after a failure the flag keeps its old value.
        isfirstaudio=true;
        return true;
    }

    /**
     * Counts frames passed to the video write methods, including those made while the video stream
     * is null.
     */
    public int getMP4FrameSize() {
        return Frameindex;
    }

    public int getVideoframerate() {
        return videoframerate;
    }

    /**
     * The encode id picks the name bytes and the sample rate goes into the header of the next
     * first audio write, so call this before audio arrives after an open.
     */
    public boolean initAudioParam(int audioencodeid,int  audiosamplerate,int  audioframesize)
    {
        this.audioencodeid=audioencodeid;
        this.audiosamplerate=audiosamplerate;
        this.audioframesize=audioframesize;
        return true;
    }

    /**
     * Builds four paths sharing one timestamp, under the app cache dir on API 29 and later, else
     * under a fixed external path. Each file is deleted if present and then opened for appending,
     * and the method returns false at the first that cannot be opened.
     */
    public boolean initMP4Writer(Context context)
    {
        // The millisecond time keeps new names apart from files an earlier thread may still be
        // converting.
        long time = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= 29) {
            tempvideoFilePath = context.getCacheDir() + "/tempvideo" + time + ".mp4";
            tempaudioFilePath = context.getCacheDir() + "/tempaudio" + time+ ".mp4";
            tempvideotsFilePath = context.getCacheDir() + "/tempvideots" + time + ".dat";
            tempaudiotsFilePath = context.getCacheDir() + "/tempaudiots" + time+ ".dat";
        } else {
            tempvideoFilePath = "/sdcard/tempvideo" + time + ".mp4";
            tempaudioFilePath = "/sdcard/tempaudio" + time+ ".mp4";
            tempvideotsFilePath = "/sdcard/tempvideots" + time + ".dat";
            tempaudiotsFilePath = "/sdcard/tempaudiots" + time+ ".dat";
        }
        Frameindex=0;

        File file=new File(tempvideoFilePath);
        if (file.exists()) file.delete();
        try {
            tempvideoFileOutputStream=new FileOutputStream(tempvideoFilePath, true);
        }catch (FileNotFoundException e){
            e.printStackTrace();
            return false;
        }
        File file1 =new File(tempaudioFilePath);
        if (file1.exists()) file1.delete();
        try {
            tempaudioFileOutputStream=new FileOutputStream(tempaudioFilePath, true);
        }catch (FileNotFoundException e){
            e.printStackTrace();
            return false;
        }
        File file2 =new File(tempvideotsFilePath);
        if (file2.exists()) file2.delete();
        try {
            tempvideotsFileOutputStream=new FileOutputStream(tempvideotsFilePath, true);
        }catch (FileNotFoundException e){
            e.printStackTrace();
            return false;
        }
        File file3 =new File(tempaudiotsFilePath);
        if (file3.exists()) file3.delete();
        try {
            tempaudiotsFileOutputStream=new FileOutputStream(tempaudiotsFilePath, true);
        }catch (FileNotFoundException e){
            e.printStackTrace();
            return false;
        }
        return true;
    }
    public  void setVideoframerate(int nvideoframerate)
    {
        videoframerate=nvideoframerate;
    }
    /**
     * On the first call after an open it writes a header before the data: the tag bytes, then six
     * values from BigEdition, then 12 zero bytes. The values are 0, 0, the sample rate, 1, this
     * first frame's length, and Frameindex at that moment. Every call then appends buf. Nothing is
     * written when the audio stream is null, and exceptions are printed, not rethrown.
     */
    public void writeaudioframe(byte[] buf) throws  IOException {
        try{
            if(tempaudioFileOutputStream!=null){
                if (isfirstaudio){
                    // header tag: "audio" followed by a three-letter codec name
                    byte[] tmpbuf = new byte[8];
                    byte[] boxbuf = new byte[12];

                    tmpbuf[0] = (byte) 97;
                    tmpbuf[1] = (byte) 117;
                    tmpbuf[2] = (byte) 100;
                    tmpbuf[3] = (byte) 105;
                    tmpbuf[4] = (byte) 111;
                    // Ids 10, 11, 17, 18 and 14 each pick their own name bytes; any other id gets
                    // the same bytes as 10.
                    if (audioencodeid==10){
                        tmpbuf[5] = (byte) 112;//p
                        tmpbuf[6] = (byte) 99; //c
                        tmpbuf[7] = (byte) 109;//m
                    }
                    else if(audioencodeid==11){
                        tmpbuf[5] = (byte) 55;//7
                        tmpbuf[6] = (byte) 49;//1
                        tmpbuf[7] = (byte) 97;//a

                    }
                    else if(audioencodeid==17){
                        tmpbuf[5] = (byte) 55;//7
                        tmpbuf[6] = (byte) 49;//1
                        tmpbuf[7] = (byte) 117;//u

                    }
                    else if(audioencodeid==18){
                        tmpbuf[5] = (byte) 55;//7
                        tmpbuf[6] = (byte) 50;//2
                        tmpbuf[7] = (byte) 54;//6

                    }
                    else if(audioencodeid==14){
                        tmpbuf[5] = (byte) 97;//a
                        tmpbuf[6] = (byte) 97;  //a
                        tmpbuf[7] = (byte) 99;//c

                    }
                    else{
                        tmpbuf[5] = (byte) 112;//p
                        tmpbuf[6] = (byte) 99; //c
                        tmpbuf[7] = (byte) 109;//m
                    }
                    tempaudioFileOutputStream.write(tmpbuf);
                    int  sendlen=0;
                    tmpbuf = OWSPUtil.BigEdition(sendlen);
                    tempaudioFileOutputStream.write(tmpbuf);
                    sendlen=0;
                    tmpbuf = OWSPUtil.BigEdition(sendlen);
                    tempaudioFileOutputStream.write(tmpbuf);
                    //音频采样
                    sendlen=audiosamplerate;
                    tmpbuf = OWSPUtil.BigEdition(sendlen);
                    tempaudioFileOutputStream.write(tmpbuf);
                    sendlen=1;
                    tmpbuf = OWSPUtil.BigEdition(sendlen);
                    tempaudioFileOutputStream.write(tmpbuf);
                    // Only the first frame's length is recorded; later frames are appended with no
                    // length.
                    sendlen=buf.length;
                    tmpbuf = OWSPUtil.BigEdition(sendlen);
                    tempaudioFileOutputStream.write(tmpbuf);

                    // Records how many video frames were written before the first audio frame.
                    sendlen=Frameindex;
                    tmpbuf = OWSPUtil.BigEdition(sendlen);
                    tempaudioFileOutputStream.write(tmpbuf);

                    tempaudioFileOutputStream.write(boxbuf);

                    isfirstaudio=false;
                }

                tempaudioFileOutputStream.write(buf);
                tempaudioFileOutputStream.flush();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same as the one-argument form, and it also appends tsdata through BigEdition to the audio
     * timestamp file when tsdata is above 0. Zero or negative values are skipped, so timestamp
     * entries can be fewer than frames.
     */
    public void writeaudioframe(byte[] buf,int tsdata) throws  IOException {
        try{
            if(tempaudioFileOutputStream!=null){
                if (isfirstaudio){
                    // header tag: "audio" followed by a three-letter codec name
                    byte[] tmpbuf = new byte[8];
                    byte[] boxbuf = new byte[12];

                    tmpbuf[0] = (byte) 97;
                    tmpbuf[1] = (byte) 117;
                    tmpbuf[2] = (byte) 100;
                    tmpbuf[3] = (byte) 105;
                    tmpbuf[4] = (byte) 111;
                    if (audioencodeid==10){
                        tmpbuf[5] = (byte) 112;//p
                        tmpbuf[6] = (byte) 99; //c
                        tmpbuf[7] = (byte) 109;//m
                    }
                    else if(audioencodeid==11){
                        tmpbuf[5] = (byte) 55;//7
                        tmpbuf[6] = (byte) 49;//1
                        tmpbuf[7] = (byte) 97;//a

                    }
                    else if(audioencodeid==17){
                        tmpbuf[5] = (byte) 55;//7
                        tmpbuf[6] = (byte) 49;//1
                        tmpbuf[7] = (byte) 117;//u

                    }
                    else if(audioencodeid==18){
                        tmpbuf[5] = (byte) 55;//7
                        tmpbuf[6] = (byte) 50;//2
                        tmpbuf[7] = (byte) 54;//6

                    }
                    else if(audioencodeid==14){
                        tmpbuf[5] = (byte) 97;//a
                        tmpbuf[6] = (byte) 97;  //a
                        tmpbuf[7] = (byte) 99;//c

                    }
                    else{
                        tmpbuf[5] = (byte) 112;//p
                        tmpbuf[6] = (byte) 99; //c
                        tmpbuf[7] = (byte) 109;//m
                    }
                    tempaudioFileOutputStream.write(tmpbuf);
                    int  sendlen=0;
                    tmpbuf = OWSPUtil.BigEdition(sendlen);
                    tempaudioFileOutputStream.write(tmpbuf);
                    sendlen=0;
                    tmpbuf = OWSPUtil.BigEdition(sendlen);
                    tempaudioFileOutputStream.write(tmpbuf);
                    //音频采样
                    sendlen=audiosamplerate;
                    tmpbuf = OWSPUtil.BigEdition(sendlen);
                    tempaudioFileOutputStream.write(tmpbuf);
                    sendlen=1;
                    tmpbuf = OWSPUtil.BigEdition(sendlen);
                    tempaudioFileOutputStream.write(tmpbuf);
                    sendlen=buf.length;
                    tmpbuf = OWSPUtil.BigEdition(sendlen);
                    tempaudioFileOutputStream.write(tmpbuf);

                    sendlen=Frameindex;
                    tmpbuf = OWSPUtil.BigEdition(sendlen);
                    tempaudioFileOutputStream.write(tmpbuf);

                    tempaudioFileOutputStream.write(boxbuf);

                    isfirstaudio=false;
                }

                tempaudioFileOutputStream.write(buf);
                tempaudioFileOutputStream.flush();
            }
            // Checked apart from the audio stream, so a timestamp can be stored even when no frame
            // was written.
            if(tempaudiotsFileOutputStream!=null&&tsdata>0){
                tempaudiotsFileOutputStream.write(OWSPUtil.BigEdition(tsdata));
                tempaudiotsFileOutputStream.flush();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Appends raw bytes with no header; exceptions are printed, not rethrown.
     */
    public void writevideoframe(byte[] buf) throws  IOException {
        try{
            if(tempvideoFileOutputStream!=null){
                tempvideoFileOutputStream.write(buf);
                tempvideoFileOutputStream.flush();
            }
            // Counted even with a null stream, but an exception from the write skips the count.
            Frameindex++;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores videorate as the rate for the next background conversion. For iframeFlg 2 or 3 it
     * writes a header before the frame: four tag bytes, then iframeFlg, timestamp and videorate
     * each through BigEdition, then 8 zero bytes. Other flag values append only buf. Frameindex
     * rises by one per call unless a write throws.
     */
    public void writevideoframeEx(byte[] buf, int timestamp,int videorate,int iframeFlg) throws  IOException {
        try{
            videoframerate=videorate;
            if(tempvideoFileOutputStream!=null){
                if(iframeFlg==2||iframeFlg==3)
                {
                    byte[] tmpbuf=new byte[4];
                    tmpbuf[0]=(byte)0x6d;
                    tmpbuf[1]=(byte)0x6a;
                    tmpbuf[2]=(byte)0x70;
                    tmpbuf[3]=(byte)0x67;
                    tempvideoFileOutputStream.write(tmpbuf);
                    tmpbuf=OWSPUtil.BigEdition(iframeFlg);
                    tempvideoFileOutputStream.write(tmpbuf);
                    tmpbuf=OWSPUtil.BigEdition(timestamp);
                    tempvideoFileOutputStream.write(tmpbuf);
                    tmpbuf=OWSPUtil.BigEdition(videorate);
                    tempvideoFileOutputStream.write(tmpbuf);
                    byte[] boxbuf=new byte[8];
                    tempvideoFileOutputStream.write(boxbuf);
                }
                tempvideoFileOutputStream.write(buf);
                tempvideoFileOutputStream.flush();
            }
            Frameindex++;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same as the four-argument form, and it also appends tsdata through BigEdition to the video
     * timestamp file when tsdata is above 0.
     */
    public void writevideoframeEx(byte[] buf, int timestamp,int videorate,int iframeFlg,int tsdata) throws  IOException {
        try{
            videoframerate=videorate;
            if(tempvideoFileOutputStream!=null){
                if(iframeFlg==2||iframeFlg==3)
                {
                    byte[] tmpbuf=new byte[4];
                    tmpbuf[0]=(byte)0x6d;
                    tmpbuf[1]=(byte)0x6a;
                    tmpbuf[2]=(byte)0x70;
                    tmpbuf[3]=(byte)0x67;
                    tempvideoFileOutputStream.write(tmpbuf);
                    tmpbuf=OWSPUtil.BigEdition(iframeFlg);
                    tempvideoFileOutputStream.write(tmpbuf);
                    tmpbuf=OWSPUtil.BigEdition(timestamp);
                    tempvideoFileOutputStream.write(tmpbuf);
                    tmpbuf=OWSPUtil.BigEdition(videorate);
                    tempvideoFileOutputStream.write(tmpbuf);
                    byte[] boxbuf=new byte[8];
                    tempvideoFileOutputStream.write(boxbuf);
                }
                tempvideoFileOutputStream.write(buf);
                tempvideoFileOutputStream.flush();
            }
            // Checked apart from the video stream, so a timestamp can be stored even when the
            // frame stream is null.
            if(tempvideotsFileOutputStream!=null&&tsdata>0){
                tempvideotsFileOutputStream.write(OWSPUtil.BigEdition(tsdata));
                tempvideotsFileOutputStream.flush();
            }
            // Counted after both writes, so an exception in either skips the count.
            Frameindex++;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
