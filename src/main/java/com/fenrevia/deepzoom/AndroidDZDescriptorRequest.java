/*
 * Loads a Deep Zoom image descriptor through a native counterpart and reports its progress to a
 * Delegate. The constructor creates the counterpart from the URI's path and scheme and the shared
 * resources' handle. start and cancel forward to it, and dispose releases it. Native code calls
 * the private onRequest methods, which post each event as a Runnable with zero delay and read
 * m_delegate again when that Runnable runs.
 */
package com.fenrevia.deepzoom;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;
import java.net.URI;

public class AndroidDZDescriptorRequest {

	static {
		// Runs before any native method of this class can be called, so the libraries that define
		// them are loaded first.
		AndroidDZLibrary.loadDZLibs();
	}
	
	public interface Delegate {
		public void deepZoomDescriptorRequestDidStartLoad(AndroidDZDescriptorRequest descriptorRequest);
		public void deepZoomDescriptorRequestDidFail(AndroidDZDescriptorRequest descriptorRequest, AndroidDZError error);
		public void deepZoomDescriptorRequestDidFinishLoad(AndroidDZDescriptorRequest descriptorRequest, AndroidDZDescriptor descriptor);
	}
	private Delegate m_delegate;

	private URI m_uri;

	/**
	 * Handle of the native counterpart; dispose sets it to 0 to mark it released.
	 */
	private long m_nativeHandle;
	
	private native long jniInitNativeCounterpart(AssetManager assetManager, String assetPath, Class<AssetFileDescriptor> assetFileDescriptorClass, Class<IOException> ioExceptionClass, String path, String scheme, long myAndroidDZSharedResourcesNativeCounterpartHandle);
	private native void jniDisposeNativeCounterpart(long nativeCounterpartHandle);
	
	private native void jniStart(long nativeCounterpartHandle);
	private native void jniCancel(long nativeCounterpartHandle);
	
	/**
	 * Called from native code. The delegate is read when the Runnable runs, so a delegate replaced
	 * in between changes who is notified, and a cleared one is not notified.
	 */
	private void onRequestDidFail(final int errCode, final String errorMessage) {
		if (m_delegate != null) {
			final AndroidDZError error = new AndroidDZError(errCode, errorMessage);
			final AndroidDZDescriptorRequest self = this;
			ThreadUtils.runOnMainThreadAfterDelay(new Runnable() {

				@Override public void run() {
					final Delegate delegate = m_delegate;
					if (delegate != null) {
						delegate.deepZoomDescriptorRequestDidFail(self, error);
					}
				}
				
			}, 0);
		}
	}
	
	/**
	 * The descriptor is built from the native handle here, on the calling thread, and only when a
	 * delegate is set at that moment; otherwise the event is dropped.
	 */
	private void onRequestDidFinishLoad(final long nativeHandle) {
		if (m_delegate != null) {
			final AndroidDZDescriptor descriptor = AndroidDZDescriptor.descriptorFromNativeHandle(nativeHandle);
			final AndroidDZDescriptorRequest self = this;
			ThreadUtils.runOnMainThreadAfterDelay(new Runnable() {

				@Override public void run() {
					final Delegate delegate = m_delegate;
					if (delegate != null) {
						delegate.deepZoomDescriptorRequestDidFinishLoad(self, descriptor);
					}
				}
				
			}, 0);
		}
	}
	
	private void onRequestDidStartLoad() {
		// Events that arrive while no delegate is set are dropped, not kept for a delegate set
		// later.
		if (m_delegate != null) {
			final AndroidDZDescriptorRequest self = this;
			ThreadUtils.runOnMainThreadAfterDelay(new Runnable() {
				
				@Override public void run() {
					final Delegate delegate = m_delegate;
					if (delegate != null) {
						delegate.deepZoomDescriptorRequestDidStartLoad(self);
					}
				}
				
			}, 0);
		}
	}
	
	public AndroidDZDescriptorRequest(Context context, URI uri, AndroidDZSharedResources myAndroidDZSharedResources) throws AndroidDZException {
		AssetManager assetManager = context.getAssets();
		m_uri = uri;
		// Besides the URI split into path and scheme, native code receives the AssetManager, the
		// APK path from sourceDir, and the AssetFileDescriptor and IOException classes.
		m_nativeHandle = jniInitNativeCounterpart(assetManager, context.getApplicationInfo().sourceDir, AssetFileDescriptor.class, IOException.class, AndroidDZUtils.deepZoomURLPathFromURI(m_uri), AndroidDZUtils.deepZoomURLSchemeFromURI(m_uri), myAndroidDZSharedResources.nativeHandle());
	}
	
	public void cancel() {
		jniCancel(m_nativeHandle);
	}
	
	public void dispose() {
		// The zero check makes a second dispose call do nothing.
		if (0 != m_nativeHandle) {
			jniDisposeNativeCounterpart(m_nativeHandle);
			m_nativeHandle = 0;
		}
	}
	
	public URI getURI() {
		return m_uri;
	}
	
	public void setDelegate(Delegate delegate) {
		m_delegate = delegate;
	}
	
	public void start() {
		jniStart(m_nativeHandle);
	}
}
