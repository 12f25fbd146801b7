/*
 * Turns decoded video frames into the picture shown by an ImageView. A message with what 0 clears
 * the last frame and recycles the bitmap, but only when the player core's bCleanLastView is set.
 * Any other message carries the frame width in arg1 and height in arg2. For these, the shared
 * Bitmap is created or rebuilt when the size changes, filled from pRGBBuffer and shown. pRGBBuffer
 * must be assigned before frame messages arrive. If allocation runs out of memory, playback is
 * stopped and later allocations are held back.
 */
package com.video.h264;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.Player.Core.PlayerCore;

import java.nio.ByteBuffer;

public class DisplayHandler extends Handler {

    public int VideoWidth=352;
	public int VideoHeight=288;
	public ByteBuffer pRGBBuffer=null;
	public Bitmap bm;
	private PlayerCore playercore;
	private ImageView mImageView;
	/**
	 * Set after an allocation failure: while bm is null, frames are dropped until
	 * BmpOutOfMemoryIndex reaches 10, so the 10th such frame retries allocation.
	 */
	boolean BmpHaveOutOfMemory=false;
	int BmpOutOfMemoryIndex=0;
	
	
	/**
	 * Size the current bitmap was built for; a frame of any other size forces a rebuild.
	 */
	private int LastVideoWidth=352;
	private int LastVideoHeight=288;
	
	public DisplayHandler(PlayerCore playercore, ImageView imageview) {
		this.playercore = playercore;
		this.mImageView = imageview;
	}
	
	
	/**
	 * Runs the collection on its own thread so handleMessage does not wait for it.
	 */
	public void RealeaseGC(){
		new Thread(new Runnable() {
			@Override
			public   synchronized void run() {
				try {
					Log.e("ThreadRealeaseGC","ThreadRealeaseGC run");
					System.gc();
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Stops the core on another thread because this is called from inside handleMessage.
	 */
	public void StopPlayerCore(){
		new Thread(new Runnable() {
			@Override
			public   synchronized void run() {
				try {
					Log.e("ThreadStopPlayerCore","ThreadStopPlayerCore run");
					playercore.Stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void handleMessage(Message msg) { 
		if(msg.what == 0){
			//当CleanLastView为TRUE时 清除最后一帧的画面
			if(playercore.bCleanLastView == false)
				return;
			if(mImageView!=null)
				mImageView.setImageBitmap(null);
			if(mImageView!=null)
				mImageView.postInvalidate();
			if(bm!=null){
				synchronized (bm) {
					if(!bm.isRecycled()){
						bm.recycle();
						bm=null;
					}
				}
			}
		}
		else
		{
			int tmpVideoWidth = msg.arg1;
			int tmpVideoHeight = msg.arg2;
			VideoWidth=tmpVideoWidth;
			VideoHeight=tmpVideoHeight;
			mImageView.invalidate();
			// A reported height of 242 is treated as 240
			if(tmpVideoHeight == 242)
				tmpVideoHeight=240;
			// Sizes outside 1..4500 are logged and the frame is skipped.
			if(tmpVideoWidth > 0 && tmpVideoHeight >0 && tmpVideoWidth <= 4500 && tmpVideoHeight <= 4500){
				try {
					if (bm == null) {
						if(BmpHaveOutOfMemory){
							BmpOutOfMemoryIndex++;
							if(BmpOutOfMemoryIndex<10){
								Log.e("BmpOutOfMemoryIndex","BmpOutOfMemoryIndex is "+BmpOutOfMemoryIndex);
								return;
							}
						}
						
						LastVideoWidth=tmpVideoWidth;
						LastVideoHeight=tmpVideoHeight;
						// DisplayMode 1 uses VideoWidth/VideoHeight, which keep the raw 242, while
						// the comparison uses 240. RGB_565 takes 2 bytes per pixel and ARGB_8888
						// takes 4, so 352x288 needs 202,752 or 405,504 bytes from pRGBBuffer.
						if(playercore.DisplayMode==1){
							bm = Bitmap.createBitmap(VideoWidth, VideoHeight, Bitmap.Config.RGB_565);
						}else if(playercore.FMT_RGB == 1) {
							bm = Bitmap.createBitmap(tmpVideoWidth, tmpVideoHeight, Bitmap.Config.RGB_565);
						}else {
							bm = Bitmap.createBitmap(tmpVideoWidth, tmpVideoHeight, Bitmap.Config.ARGB_8888);
						}
						BmpOutOfMemoryIndex=0;
						BmpHaveOutOfMemory=false;
					}else if (tmpVideoWidth != LastVideoWidth
							|| tmpVideoHeight != LastVideoHeight) {
						// The old bitmap is recycled before the new one is made, so both are not
						// held at once.
						synchronized (bm) {
							if (!bm.isRecycled()){
								bm.recycle();
							}
							bm=null;
							RealeaseGC();
							LastVideoWidth=tmpVideoWidth;
							LastVideoHeight=tmpVideoHeight;
							Log.w("Draw....", "tmpVideoWidth is: " + tmpVideoWidth+ " tmpVideoHeight is:"+ tmpVideoHeight);
							if(playercore.DisplayMode==1){
								bm = Bitmap.createBitmap(VideoWidth, VideoHeight,Bitmap.Config.RGB_565);
							}else if(playercore.FMT_RGB == 1) {
								bm = Bitmap.createBitmap(tmpVideoWidth,tmpVideoHeight, Bitmap.Config.RGB_565);
							}else {
								bm = Bitmap.createBitmap(tmpVideoWidth,tmpVideoHeight, Bitmap.Config.ARGB_8888);
							}
						}
					}
				} catch (OutOfMemoryError e) {
					Log.e("OutOfMemoryError","Bitmap OutOfMemoryError.........");
					try {
						if(bm!=null){
							synchronized (bm) {
								if(!bm.isRecycled()){
									bm.recycle();
									Log.e("bm.recycle()","bm.recycle()");
								}
								bm=null;
							}
						}
						mImageView.setImageBitmap(null);
						StopPlayerCore();
						RealeaseGC();
						BmpHaveOutOfMemory=true;
						return;
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					e.printStackTrace();
				}
				
				
				if (pRGBBuffer == null){
					Log.e("DisplayHandler","pRGBBuffer is null");
					return;
				}
				
				synchronized (pRGBBuffer) {
					if(pRGBBuffer==null)return;
					// copyPixelsFromBuffer reads from the current position and advances it, so the
					// position is rewound for each frame.
					pRGBBuffer.position(0);
					if (bm!=null) {
						if(pRGBBuffer!=null)
							bm.copyPixelsFromBuffer(pRGBBuffer);
					}
				}
				
				if (bm!=null) {
					synchronized (bm) {
						if(!bm.isRecycled()){
							// The frame is only shown while the core reports ThreadisTrue.
							if(playercore.ThreadisTrue)mImageView.setImageBitmap(bm);
						}
					}
				}		
			}else{
				Log.e("DisplayHandler", "tmpVideoWidth Invalid or tmpVideoHeight Invalid");
			}

		}
		
	}

}
