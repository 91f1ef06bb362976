package com.evsalor.reliant.customer.type;

/**
 * ICatchPreviewSize represents the codec, width, and height of a preview mode
 */
public class ICatchPreviewSize {
	private int codec = 41;
	/**
	 * This default is 1920x1080, which differs from the 1280x720 default of ICatchImageSize().
	 */
	private ICatchImageSize imageSize = new ICatchImageSize(1920, 1080);
	
	/**
	 * Initializes a default ICatchPreviewSize with a width of 1920 and a height of 1080.
	 */
	public ICatchPreviewSize() {}
	
	/**
	 * Initialize an ICatchPreviewSize with codec and size
	 * @param codec the codec of the preview
	 * @param imageSize the size of the preview
	 */
	public ICatchPreviewSize(int codec, ICatchImageSize imageSize) {
		this.codec = codec;
		// The size object is stored by reference, not copied. Later changes made through its
		// setters show up in this preview, and getImageSize returns the same object.
		this.imageSize = imageSize;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Throws NullPointerException if imageSize has been set to null.
		return "C: " + codec + "size: " + imageSize.toString();
	}
	

	/**
	 * Get the codec of the preview
	 * @return the codec of the preview
	 */
	public int getCodec() {
		return codec;
	}

	/**
	 * Get the size of the preview
	 * @return the size of the preview
	 */
	public ICatchImageSize getImageSize() {
		return imageSize;
	}

	/**
	 * Set the codec of the preview
	 * @param codec the codec of the preview
	 */
	public void setCodec(int codec) {
		this.codec = codec;
	}

	/**
	 * Set the size of the preview
	 * @param imageSize the size of the preview
	 */
	public void setImageSize(ICatchImageSize imageSize) {
		this.imageSize = imageSize;
	}
}
