package com.km.waterfallphotoslive.framework;

/**
 * One round hole of a frame: centre (cX, cY), clear radius R and the width rX of the feathered
 * ring around it, all in the frame picture's pixels.
 */
public class RRX {
	private float cX, cY, R, rX;

	public RRX(float cX, float cY, float R, float rX) {
		this.cX = cX;
		this.cY = cY;
		this.R = R;
		this.rX = rX;
	}

	public float getcX() {
		return cX;
	}

	public void setcX(float cX) {
		this.cX = cX;
	}

	public float getcY() {
		return cY;
	}

	public void setcY(float cY) {
		this.cY = cY;
	}

	public float getR() {
		return R;
	}

	public void setR(float R) {
		this.R = R;
	}

	public float getrX() {
		return rX;
	}

	public void setrX(float rX) {
		this.rX = rX;
	}
}
