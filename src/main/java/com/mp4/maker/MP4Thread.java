/*
 * Turns incoming H.264 frames into length-prefixed NAL units, appends them to a temp file, and
 * later wraps that data in an MP4 built by MP4Chunk. initMP4Writer opens the temp file. writeQueue
 * then classifies each frame by its first NAL type and rewrites it through getOneFrame, which also
 * captures SPS and PPS, or through getPFrame. It then writes the frame and records its size in
 * FrameSizelist. WriteMP4 closes the temp stream, writes the chunk's header bytes, copies the temp
 * file after them, writes the rest of the chunk built from the recorded sizes, and deletes the
 * temp file.
 */
package com.mp4.maker;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MP4Thread {

    /**
     * SPS and PPS hold copies of the NAL bodies of types 7 and 8 taken by getOneFrame; the last
     * one seen wins, and WriteMP4 hands them to the chunk when isH264 is set.
     */
    byte[] SPS;
    byte[] PPS;
    byte[] DesInfo;
    /**
     * Opened by initMP4Writer and closed by WriteMP4, so writeQueue works only between those two
     * calls.
     */
    FileOutputStream tempFileOutputStream;
    String tempFilePath;
    
    public MP4Chunk _mp4Chunk;				// MP4数据块
    public int width=352;						// 视频宽
    public int height=288;					// 视频高
    public int FPS=5;						// 视频帧率

    /**
     * One entry per frame written by writeQueue, in write order, holding the byte count of the
     * rewritten frame; WriteMP4 sizes the chunk from the count and feeds each entry to writeChunk.
     */
    public List<Integer>  FrameSizelist=new ArrayList<Integer>();
    /**
     * Static, so the choice between SPS/PPS and DesInfo is shared by every instance.
     */
    public static boolean   isH264=true;    //是否是H264编码
    /**
     * Sets only the size and rate fields; unlike initMP4Writer it opens no file.
     */
    public boolean SetMP4WHF(int mWidth,int mHeight,int mFPS)
    {
        width=mWidth;
        height=mHeight;
        FPS=mFPS;
        return true;
    }
    public boolean WriteMP4(String mp4Path)
    {
        try {
            // Closed first so all frame bytes are on disk before the temp file is read back.
            tempFileOutputStream.close();
            File file=new File(tempFilePath);
            if (!file.exists()){
                return false;
            }
            FileOutputStream fs=new FileOutputStream(mp4Path);
            DataOutputStream d = new DataOutputStream(fs);
            FileInputStream fis=new FileInputStream(file);
            // The second argument grows with the frame count: count times 8 plus 10240, so 100
            // frames give 11040.
            _mp4Chunk=new MP4Chunk(FrameSizelist.size(),FrameSizelist.size()*8+10240);
            _mp4Chunk.initWriter(FPS,width,height);
            if(isH264)
            {
                _mp4Chunk.setSPSandPPS(SPS,PPS);
            }
            else {
                _mp4Chunk.setDesInfo(DesInfo);
            }
            // Taken after codec setup and before any writeChunk, so the first write below sends
            // just this header prefix ahead of the frame data, and the last write sends everything
            // the chunk gained after it.
            int writtenSize = getMP4FileSize();
            for (int i = 0; i < FrameSizelist.size(); i++) {
                // Adds each frame's size from FrameSizelist in order; the first argument is 0
                // every time.
                _mp4Chunk.writeChunk(0, FrameSizelist.get(i));
            }
            _mp4Chunk.endWrite(writtenSize);
            d.write(getMP4File(), 0, writtenSize);
            d.flush();
            byte[] buf;
            try {
                buf = new byte[256*1024];
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return false;
            }
            int length;
            // Copies the temp file in blocks of up to 256 KB; read returns -1 at end of file.
            while ((length = fis.read(buf)) != -1) {
                d.write(buf, 0, length);
                d.flush();
            }
            fis.close();
            file.delete();
            d.write(getMP4File(), writtenSize, getMP4FileSize() - writtenSize);
            d.flush();
            d.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public byte[] getMP4File() {
        return _mp4Chunk.getChunkBuf();
    }
    public int getMP4FileSize() {
        return _mp4Chunk.getChunkSize();
    }
    public int getMP4FrameSize() {
        return FrameSizelist.size();
    }
    /**
     * Walks NAL units from offset, each taken as four prefix bytes followed by a body whose first
     * byte's low 5 bits give the type. For types 7, 8, 6, 5 and 1 it gets the body length from
     * getNalLen, overwrites the prefix with LittleEdition(nallen) and jumps past it. Any other
     * type, or a length that does not fit buf, ends the walk and leaves later units unchanged. buf
     * is changed in place; with offset above 0 a copy from offset to length is returned, else buf
     * itself. For example, with offset 0 and a first body of 10 bytes, start moves to 14.
     */
    public byte[] getOneFrame(byte[] buf, int offset, int length)
    {
        int start=offset;
        
        // The type byte at start+4 must lie below length.
        while(start+4<length){
            int identic=buf[start+4]&0x1f;
            int mlen=0;
            if(identic==7){
                int nallen= OWSPUtil.getNalLen(buf, start+4);
                if(!isNalInBounds(buf, start+4, nallen)){
                    break;
                }
                mlen=nallen+4;
                byte[] spsbuf=new byte[nallen];
                System.arraycopy(buf, start+4, spsbuf, 0, nallen);
                SPS=spsbuf;
                byte[] nallenbuf=OWSPUtil.LittleEdition(nallen);
                for(int i=0;i<4;i++){
                    buf[start+i]=nallenbuf[i];
                }
                start+=mlen;
            }
            else if(identic==8){
                int nallen= OWSPUtil.getNalLen(buf, start+4);
                if(!isNalInBounds(buf, start+4, nallen)){
                    break;
                }
                mlen=nallen+4;
                byte[] ppsbuf=new byte[nallen];
                System.arraycopy(buf, start+4, ppsbuf, 0, nallen);
                PPS=ppsbuf;
                byte[] nallenbuf=OWSPUtil.LittleEdition(nallen);
                for(int i=0;i<4;i++){
                    buf[start+i]=nallenbuf[i];
                }
                start+=mlen;
            }
            else if(identic==6){
                int nallen= OWSPUtil.getNalLen(buf, start+4);
                if(!isNalInBounds(buf, start+4, nallen)){
                    break;
                }
                mlen=nallen+4;
                byte[] nallenbuf=OWSPUtil.LittleEdition(nallen);
                for(int i=0;i<4;i++){
                    buf[start+i]=nallenbuf[i];
                }
                start+=mlen;
            }
            else if(identic==5){
                int nallen= OWSPUtil.getNalLen(buf, start+4);
                if(!isNalInBounds(buf, start+4, nallen)){
                    break;
                }
                mlen=nallen+4;
                byte[] nallenbuf=OWSPUtil.LittleEdition(nallen);
                for(int i=0;i<4;i++){
                    buf[start+i]=nallenbuf[i];
                }
                start+=mlen;
            }
            else if(identic==1){
                int nallen= OWSPUtil.getNalLen(buf, start+4);
                if(!isNalInBounds(buf, start+4, nallen)){
                    break;
                }
                mlen=nallen+4;
                byte[] nallenbuf=OWSPUtil.LittleEdition(nallen);
                for(int i=0;i<4;i++){
                    buf[start+i]=nallenbuf[i];
                }
                start+=mlen;
            }
            else{
                break;
            }
        }

        if(offset>0){
            byte[] nbuf=new byte[length-offset];
            System.arraycopy(buf, offset, nbuf, 0, length-offset);
            return nbuf;
        }
        else{
            return buf;
        }
    }
    /**
     * Compares nallen with buf.length - pos rather than adding pos + nallen, so a large nallen
     * cannot overflow int; with buf.length 100 and pos 10, nallen 90 passes and 91 fails.
     */
    private static boolean isNalInBounds(byte[] buf, int pos, int nallen) {
        return nallen >= 0 && pos >= 0 && pos <= buf.length && nallen <= buf.length - pos;
    }
    /**
     * Scans from the first NAL for 00 00 00 01 start codes. At each code past index 0, it writes
     * the length of the unit that began at nalstart over that unit's code; the length is the
     * distance minus the 4 code bytes. Codes at 0 and 20 with length 50 give lengths 16 and 26.
     * Returns a copy from firstNalu when that is above 0, else buf changed in place.
     */
    public byte[] getPFrame(byte[] buf,int length){
        int firstNalu=OWSPUtil.getFirstNalu(buf);
        int start=firstNalu;
        int nalstart=0;
        byte temp1=0;
        byte temp2=0;
        byte temp3=0;
        byte temp4=0;

        // Four bytes must remain to compare, so start+3 must lie below length.
        while(start+4<=length){

            temp1=buf[start];
            temp2=buf[start+1];
            temp3=buf[start+2];
            temp4=buf[start+3];
            if(temp1==0&&temp2==0&&temp3==0&&temp4==1){
                if(start>0){
                    int nallen=start-nalstart-4;
                    byte[] nallenbuf=OWSPUtil.LittleEdition(nallen);
                    for(int i=0;i<4;i++){
                        buf[nalstart+i]=nallenbuf[i];
                    }
                }
                nalstart=start;
                // Steps past the whole code so its bytes are not matched again.
                start+=4;
            }
            else{
                start++;
            }
        }
        // The last unit has no following start code, so its length runs to length.
        int nallen=length-nalstart-4;
        byte[] nallenbuf=OWSPUtil.LittleEdition(nallen);
        for(int i=0;i<4;i++){
            buf[nalstart+i]=nallenbuf[i];
        }
        
        if(firstNalu>0){
            byte[] nbuf=new byte[length-firstNalu];
            System.arraycopy(buf, firstNalu, nbuf, 0, length-firstNalu);
            return nbuf;
        }
        else{
            return buf;
        }
    }
    /**
     * Deletes any old temp file and then opens it for appending, so each recording starts empty;
     * returns false if the file cannot be opened.
     */
    public boolean initMP4Writer(int mWidth,int mHeight,int mFPS,String tmpfile)
    {
        width=mWidth;
        height=mHeight;
        FPS=mFPS;
        tempFilePath=tmpfile;
        File file=new File(tempFilePath);
        if (file.exists()) file.delete();
        try {
            tempFileOutputStream=new FileOutputStream(tempFilePath, true);
            return true;
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Types 7, 8, 6 and 5 go to getOneFrame and anything else to getPFrame. The rewritten bytes go
     * to the temp file and their size to FrameSizelist, which WriteMP4 relies on. Requires
     * initMP4Writer first.
     */
    public void writeQueue(byte[] buf) throws IOException {
        SourceFrame data = new SourceFrame();
        int start= OWSPUtil.getFirstNalu(buf);
        // start+4 is the type byte read next, so it must lie inside buf.
        if (start < 0 || start + 4 >= buf.length) {
            throw new IOException("invalid frame data");
        }
        int identic=buf[start+4]&0x1f;
        boolean isIFrame=false;
        isIFrame|=(identic==7);
        isIFrame|=(identic==8);
        isIFrame|=(identic==6);
        isIFrame|=(identic==5);
        if(isIFrame){
            data.type=0;
            data.iData = getOneFrame(buf,start,buf.length);
        }
        else{
            data.type=1;
            data.iData = getPFrame(buf, buf.length);
        }
        tempFileOutputStream.write(data.iData);
        tempFileOutputStream.flush();
        FrameSizelist.add(data.iData.length);
    }

}
