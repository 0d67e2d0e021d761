/*
 * Checked exception carrying an Error constant and a message, constructed from either the enum or
 * its int value.
 */
package com.fenrevia.deepzoom;

/**
 * DZLibrary uses AndroidDZExceptions to inform about run-time errors.
 */
public class AndroidDZException extends Exception {

	/**
	 * These are the current AndroidDZErrors.
	 * Some conditions share the same value.
	 */
	public enum Error
	{
		InvalidImageWidth(0),
		InvalidImageHeight(1),
		InvalidTileOverlap(2),
		InvalidTileSize(3),
		InvalidCylinderFOV(4),
		InvalidCylinderMaximumFOV(4),	//see InvalidCylinderFOV
		InvalidCylinderInitialViewAngle(6),
		InvalidCylinderInitialViewFOV(7),
		InvalidSkyBoxFaceRotation(8),
		InvalidSkyBoxPolarAxisAndInitialLookTowardsDirection(9),
		InvalidSkyBoxVerticalFOV(10),
		InvalidSkyBoxHorizontalFOV(11),
		InvalidTileImageFormat(12),
		InvalidURIScheme(13),
		InvalidNoTilesImageURIScheme(14),
		InvalidURIPath(15),
		InvalidThreadCounts(16),
		InvalidTextureCacheSize(17),
		InvalidTextureBufferCount(18);
		
		/**
		 * Returns the first constant in declaration order with a matching value, so 4 always maps
		 * to InvalidCylinderFOV, never InvalidCylinderMaximumFOV, and 5 or any value outside 0 to
		 * 18 gives null.
		 */
		public static Error fromValue(int i)
		{
			for (Error errCode : Error.values()) {
				if (errCode.getValue() == i)
				{
					return errCode;
				}
			}
			return null;
		}
		
		private final int value;
		
		Error(int value)
		{
			this.value = value;
		}
		
		public int getValue()
		{
			return value;
		}
	}
	
	public Error getErrCode() {
		return m_errCode;
	}

	public String getErrorMessage() {
		return m_errorMessage;
	}

	private final Error m_errCode;
	private final String m_errorMessage;
	
	public AndroidDZException(int errCode, String errorMessage) {
		// The int form goes through fromValue, so a code shared by two constants comes back as the
		// first of them and an unlisted one as null.
		m_errCode = Error.fromValue(errCode);
		m_errorMessage = errorMessage;
	}
	
	public AndroidDZException(Error errCode, String errorMessage) {
		m_errCode = errCode;
		m_errorMessage = errorMessage;
	}
	
}
