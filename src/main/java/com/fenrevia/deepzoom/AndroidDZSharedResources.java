package com.fenrevia.deepzoom;

import java.net.URI;

/**
 * Some resources must be used by all deep zoom scenes. This manages them.
 *
 */
public class AndroidDZSharedResources {
	static {
		AndroidDZLibrary.loadDZLibs();
	}

	private long m_myNativeCounterpartHandle;
	
	/**
	 * Throws AndroidDZException when native code rejects the arguments.
	 */
	private native long jniInitMyNativeCounterpart(int textureLoadingPoolMaxConcurrentThreadCount, int maxCachedTilesAllForAllScenes, int maxActiveTilesAllForAllScenes, String httpCacheRootPath, String httpCacheRootScheme) throws AndroidDZException;
	private native int jniAllocateSceneID(long myNativeCounterpartHandle);
	private native void jniDipose(long myNativeCounterpartHandle);
	private native void jniFreeAllTiles(long myNativeCounterpartHandle);
	private native boolean jniAreThreadsSuspended(long myNativeCounterpartHandle);
	private native void jniSuspendThreads(long myNativeCounterpartHandle);
	private native void jniResumeThreads(long myNativeCounterpartHandle);
	private native void jniHalt(long myNativeCounterpartHandle);
	private native boolean jniGetHttpTextureLoadingSuspendedForScene(long myNativeCounterpartHandle, int sceneID);
	private native void jniSetHttpTextureLoadingSuspendedForScene(long myNativeCounterpartHandle, int sceneID, boolean newSetting);
	
	/**
	 * value indicating no scene ID is allocated
	 */
	public static final int NoSceneID = -1;
	
	public boolean getHttpTextureLoadingSuspendedForScene(int sceneID) {
		return jniGetHttpTextureLoadingSuspendedForScene(m_myNativeCounterpartHandle, sceneID);
	}	

	/**
	 * Constructs an <code>AndroidDZSharedResources</code> object which manages resources that all AndroidDeepZoomScenes must use.
	 * 
	 * @param textureLoadingPoolMaxConcurrentThreadCount the maximum number of simultaneous threads loading tiles over HTTP that will run.
	 * @param maxCachedTilesAllForAllScenes the maximum tiles that all scenes may have loaded or loading at once.
	 * @param maxActiveTilesAllForAllScenes the maximum number of active tiles that all scenes may have at once.
	 * @param httpCacheRoot a <code>URI</code> pointing to the directory that caches for all scenes will be rooted at.
	 * 
	 *@exception AndroidDZException if the arguments are rejected.
	 * 
	 */
	public AndroidDZSharedResources(int textureLoadingPoolMaxConcurrentThreadCount, int maxCachedTilesAllForAllScenes, int maxActiveTilesAllForAllScenes, URI httpCacheRoot) throws AndroidDZException {
		// The cache root is split into path and scheme the same way as for descriptor URIs.
		String scheme = AndroidDZUtils.deepZoomURLSchemeFromURI(httpCacheRoot);
		m_myNativeCounterpartHandle = jniInitMyNativeCounterpart(textureLoadingPoolMaxConcurrentThreadCount, maxCachedTilesAllForAllScenes, maxActiveTilesAllForAllScenes, AndroidDZUtils.deepZoomURLPathFromURI(httpCacheRoot), scheme);
	}
	
	/**
	 * Allocates an integer representing an AndroidDeepZoomScene/ DeepZoom handler.
	 * 
	 * @return the scene ID
	 * 
	 */
	public int allocateSceneID() {
		return jniAllocateSceneID(m_myNativeCounterpartHandle);
	}
	
	/**
	 * Disposes the native counterpart of this object.
	 */
	public void dispose() {
		// Unlike AndroidDZDescriptorRequest.dispose(), this does not check for zero, so a second
		// call passes 0 to native code.
		jniDipose(m_myNativeCounterpartHandle);
		// Zeroing the handle makes every later call on this object pass 0 to native code.
		m_myNativeCounterpartHandle = 0;
	}
	
	/**
	 * Frees all tiles used by all AndroidDZScenes that use this resource object.
	 */
	public void freeAllTiles() {
		jniFreeAllTiles(m_myNativeCounterpartHandle);
	}
	
	/**
	 * Returns a boolean indicating if DeepZoom threads are currently suspended.
	 * 
	 * @return a boolean indicating if DeepZoom threads are currently suspended.
	 */
	public boolean getAreThreadsSuspended() {
		return jniAreThreadsSuspended(m_myNativeCounterpartHandle);
	}
	
	/**
	 * Try to immediately stop all processing.
	 */
	public void halt(){
		// Try to immediately stop all processing; unlike suspendThreads(), there is no matching
		// resume call here.
		jniHalt(m_myNativeCounterpartHandle);
	}
	
	/**
	 * @return the native counterpart of this AndroidDZSharedResources
	 */
	long nativeHandle() {
		// Requests and scenes pass this handle to their native counterparts, so it must stay valid
		// until they are disposed.
		return m_myNativeCounterpartHandle;
	}
	
	/**
	 * Resume DeepZoom threads.
	 */
	public void resumeThreads() {
		// Counterpart of suspendThreads(); getAreThreadsSuspended() reports the current state.
		jniResumeThreads(m_myNativeCounterpartHandle);
	}
	
	/**
	 * Set whether HTTP texture loading is suspended for a scene.
	 * 
	 * @param sceneID the scene whose setting is changed.
	 * @param isSuspended true indicates yes, false indicates no.
	 */
	public void setHttpTextureLoadingSuspendedForScene(int sceneID, boolean isSuspended) {
		jniSetHttpTextureLoadingSuspendedForScene(m_myNativeCounterpartHandle, sceneID, isSuspended);
	}
	
	/**
	 * Suspend DeepZoom threads.
	 */
	public void suspendThreads() {
		jniSuspendThreads(m_myNativeCounterpartHandle);
	}
}
