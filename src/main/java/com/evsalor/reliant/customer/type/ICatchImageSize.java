package com.evsalor.reliant.customer.type;

/**
 * The ICatchImageSize represents the size of an image
 */
public class ICatchImageSize {
	/**
	 * The defaults give 1280x720. The setters and the constructor accept any int, including zero
	 * or negative values.
	 */
	private int imageW = 1280;
	private int imageH = 720;
	
	/**
	 * Initializes a default ICatchImageSize with a width of 1280 and a height of 720.
	 */
	public ICatchImageSize() {}
	
	/**
	 * initialize an ICatchImageSize with the image's width and the height
	 * @param imageW the width of the image
	 * @param imageH the height of the image
	 */
	public ICatchImageSize(int imageW, int imageH) {
		this.imageW = imageW;
		this.imageH = imageH;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// For the default size this returns "W: 1280, H: 720".
		return "W: " + imageW + ", H: " + imageH;
	}
	
	/**
	 * Get the height of the image
	 * @return the height of the image
	 */
	public int getImageH() {
		return imageH;
	}

	/**
	 * Get the width of the image
	 * @return the width of the image
	 */
	public int getImageW() {
		return imageW;
	}

	/**
	 * Set the height of the image
	 * @param imageH the height of the image
	 */
	public void setImageH(int imageH) {
		this.imageH = imageH;
	}

	/**
	 * Set the width of the image
	 * @param imageW the width of the image
	 */
	public void setImageW(int imageW) {
		this.imageW = imageW;
	}
}
