/*
 * Holds per-image flags for auto-rotation, rounding and downloading; the no-argument constructor
 * keeps the defaults of no rotation, no rounding and downloading on.
 */
package com.norravia.image;

public class SmartImageConfig {
	public boolean isAutoRotate = false;
	public boolean isRound = false;
	public boolean isDownloadImage = true;

	public SmartImageConfig(){
		
	}
	public SmartImageConfig(boolean isAutoRotate,boolean isRound,boolean isDownloadImage){
		this.isAutoRotate = isAutoRotate;
		this.isRound = isRound;
		this.isDownloadImage = isDownloadImage;
	}
}
