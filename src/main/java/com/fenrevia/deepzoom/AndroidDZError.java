/*
 * Pairs an ErrorCode with a detail message, built either from an enum constant or from a raw int
 * such as those native code passes, which fromValue maps back.
 */
package com.fenrevia.deepzoom;

public class AndroidDZError {

	/**
	 * Error code of this <code>AndroidDZError</code>.
	 */
	public enum ErrorCode {
		XMLReadFail(1),
		XMLInvalidXML(2),
		XMLMissingImageFormat(3),
		XMLMissingImageHeight(4),
		XMLMissingImageWidth(5),
		XMLMissingOverlapSize(6),
		XMLMissingTileSize(7),
		XMLInvalidImageWidth(8),
		XMLInvalidImageHeight(9),
		XMLInvalidZDepth(10),
		XMLInvalidTileSize(11), 
		XMLInvalidOverlap(12), 
		XMLInvalidAttribute(13), 
		XMLInvalidELement(14), 
		XLMInvalidXMLNS(15), 
		XMLInvalidFaceRotation(16), 
		XMLInvalidInitialLookTowardsDirection(17), 
		XMLInvalidPolarAxis(18), 
		XMLInvalidCylinderFOV(19), 
		XMLInvalidCylinderMaximumViewFOV(20), 
		XMLInvalidCylinderInitialViewAngle(21), 
		XMLInvalidCylinderInitialViewFOV(22), 
		XMLInvalidSkyBoxVerticalFOV(23), 
		XMLInvalidSkyBoxMinHorizontalFOV(24), 
		XMLInvalidSkyBoxMaxHorizontalFOV(25), 
		XMLRequestCancelled(26);
		
		/**
		 * Scans values() in declaration order and returns the first constant whose value matches;
		 * 14 gives XMLInvalidELement, while 0, 27 or any other unlisted int gives null.
		 */
		public static ErrorCode fromValue(int i) {
			for (ErrorCode type : ErrorCode.values()) {
				if (type.getValue() == i) {
					return type;
				}
			}
			
			return null;
		}
		
		private final int value;
		
		ErrorCode(int value) {
	        this.value = value;
	    }
		
		public int getValue() {
			return value;
		}
	};

	private final ErrorCode m_errorCode;
	/**
	 * More detailed error message.
	 */
	private final String m_errorMessage;

	public AndroidDZError(int errCode, String errorMessage) {
		// An unknown errCode leaves m_errorCode null, which toString then prints as "null".
		m_errorCode = ErrorCode.fromValue(errCode);
		m_errorMessage = errorMessage;
	}
	
	public AndroidDZError(ErrorCode errorCode, String errorMessage) {
		m_errorCode = errorCode;
		m_errorMessage = errorMessage;
	}

	public ErrorCode getErrorCode() {
		return m_errorCode;
	}
	
	public String getErrorMessage() {
		return m_errorMessage;
	}

	public String toString() {
		// With code 26 and message "x" this yields "AndroidDZError XMLRequestCancelled : x", since
		// the enum's name is concatenated.
		return "AndroidDZError " + getErrorCode() + " : " + m_errorMessage;
	}
}
