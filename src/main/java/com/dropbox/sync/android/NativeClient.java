package com.dropbox.sync.android;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A JNI bridge to the Dropbox native core client.
 */
class NativeClient {

    static final String TAG = NativeClient.class.getName();

    public static final String TEMP_FILE_EXT = ".dbxtmp";

    static {
        // The library must be loaded before nativeClassInit or any other native method is called.
        System.loadLibrary("DropboxSync");
        nativeClassInit();
    }

    /** Open flag preferring the latest version of a file. */
    public static int FILE_OPEN_PREFER_LATEST = 0x4;

    /** File handle indicating an invalid open file. */
    public static final long INVALID_FILE_HANDLE = -1;

    /** Open flag indicating that a file should be created if it doesn't exist. */
    public static int FILE_OPEN_CREATE = 0x1;

    /** Open flags for exclusive creation; includes FILE_OPEN_CREATE. */
    public static int FILE_OPEN_CREATE_EXCL = FILE_OPEN_CREATE | 0x2;

    final CoreLogger mLog;

    private final NativeClient$Config mConfig;
    private final NativeApp mApp;

    final long mCliHandle;
    private final NativeThreads mNativeThreads;

    // Map from path listener key to listener.

    private NativeClient$SyncStatusListener mSyncStatusListener = null;
    private final Map<NativeClient$PathListenerKey, NativeClient$PathListener> mPathListeners = new HashMap<NativeClient$PathListenerKey, NativeClient$PathListener>();
    private final Map<Long, NativeClient$FileListener> mFileListeners = new HashMap<Long, NativeClient$FileListener>();
    private boolean mIsInitialized = false;
    private NativeException mDeinitException = null;

    // Called from native.

    @SuppressWarnings("unused")
    private void pathCallback(long pathHandle, int nativeMode) {
        try {

            // Find path listener for this handler.
            NativeClient$PathListenerKey key = new NativeClient$PathListenerKey(new DbxPath(pathHandle),
                nativeMode);

            // The lookup is done under the lock, but the listener runs outside it, so a listener
            // may call back into synchronized methods without deadlocking.
            NativeClient$PathListener l;
            synchronized (this) {
                l = mPathListeners.get(key);
            }

            if (l != null) {
                l.onPathChange(key);
            }
        } catch (RuntimeException e) {
            // Exceptions must not propagate back into the native caller, so they are reported here
            // instead.
            CoreAssert.uncaughtExceptionInCallback(e, mLog, TAG);
        } catch (Error e) {
            CoreAssert.uncaughtExceptionInCallback(e, mLog, TAG);
        }
    }

    // Called from native.

    @SuppressWarnings("unused")
    private void fileCallback(long fileHandle) {
        try {
            NativeClient$FileListener l = null;
            synchronized (this) {
                l = mFileListeners.get(fileHandle);
            }

            if (l != null) {
                l.onFileChange();
            }
        } catch (RuntimeException e) {
            CoreAssert.uncaughtExceptionInCallback(e, mLog, TAG);
        } catch (Error e) {
            CoreAssert.uncaughtExceptionInCallback(e, mLog, TAG);
        }
    }

    // Called from native.

    @SuppressWarnings("unused")
    private void syncStatusCallback() {
        try {

            NativeClient$SyncStatusListener l = null;

            // Take the lock since our reference could otherwise
            // be nulled out underneath us between the null
            // check and the call, since it happens on another
            // thread.

            synchronized (this) {
                l = mSyncStatusListener;
            }

            if (l != null) {
                l.onSyncStatusChange();
            }
        } catch (RuntimeException e) {
            CoreAssert.uncaughtExceptionInCallback(e, mLog, TAG);
        } catch (Error e) {
            CoreAssert.uncaughtExceptionInCallback(e, mLog, TAG);
        }
    }

    // Called from native.

    @SuppressWarnings("unused")
    private void signalNativeThreadReadyOrDone(int threadIndex) {
        try {
            // Reached from each native worker thread once it is ready or done; deinitialize waits
            // on these signals.
            mNativeThreads.signalThreadReadyOrDone(threadIndex);
        } catch (RuntimeException e) {
            CoreAssert.uncaughtExceptionInCallback(e, mLog, TAG);
        } catch (Error e) {
            CoreAssert.uncaughtExceptionInCallback(e, mLog, TAG);
        }
    }

    NativeClient(NativeApp nativeApp, File cacheDir, long maxFreeCacheSize) throws NativeException {
        mLog = new CoreLogger(nativeApp);

        // Init native client.
        this.mConfig = new NativeClient$Config(cacheDir, maxFreeCacheSize);
        this.mApp = nativeApp;
        // If doInitialize throws, no handle exists, mIsInitialized stays false and
        // mDeinitException stays null, so finalize frees nothing.
        this.mCliHandle = doInitialize(mApp, mConfig);

        mNativeThreads = new NativeThreads("NativeClient",
            createNativeThreadProcs(), mLog);
        // This is set before the threads start so that, if startup fails, finalize sees an
        // initialized client and only logs it instead of freeing the native side.
        mIsInitialized = true;

        try {
            mNativeThreads.initThreads();
        } catch (Throwable t) {
            // Deinitialize the native client if the threads failed to start.
            nativeDeinit(mCliHandle);
            // The native client is deinitialized before the failure is rethrown, so a client that
            // failed to start never keeps running native state.
            throw t;
        }
    }

    private static void checkFileHandle(long fileHandle) {
        if (INVALID_FILE_HANDLE == fileHandle) {
            throw new IllegalArgumentException("Invalid file handle.");
        }
    }

    private List<Runnable> createNativeThreadProcs() {
        int numThreads = nativeGetThreadCount();
        // A zero or negative count from native is treated as fatal, because the client cannot run
        // without worker threads.
        if (numThreads <= 0) {
            mLog.logAndThrow(TAG, new RuntimeException(
                "Invalid native thread count: " + numThreads));
        }

        List<Runnable> threadProcs = new ArrayList<Runnable>(numThreads);
        for (int i = 0; i < numThreads; ++i) {
            // Each runnable captures its own index, because the native side selects per-thread
            // work by threadIndex.
            final int threadIndex = i;
            Runnable proc = new Runnable() {

                @Override
                public void run() {
                    try {
                        nativeRunThread(mCliHandle, threadIndex);
                    } catch (NativeException e) {
                        throw new RuntimeException("NativeClient thread failed.", e);
                    }
                }
            };
            threadProcs.add(proc);
        }
        return threadProcs;
    }

    private long doInitialize(NativeApp nativeApp, NativeClient$Config config) throws NativeException {
        // Make sure the path exists then pass the path to the native init.
        CoreFileUtil.prepCacheDirectory(new File(config.cacheRoot));
        mLog.d(TAG, "Prepared cache dir '" + config.cacheRoot + "'.");

        long cliHandle = nativeInit(nativeApp.getNativeHandle(), config);
        // A zero handle from native means initialization failed without raising an exception.
        if (0 == cliHandle) {
            throw new NativeException("nativeInit", DbxError.INTERNAL, "Invalid native client handle.");
        }
        return cliHandle;
    }

    /**
     * Throw a native exception created by the passed-in fields.
     * Make sure any SHUTDOWN native error is managed as a nativeException passed to deinitialize instead.
     */
    @SuppressWarnings("unused")
    private synchronized void throwNativeException(String name, int nativeCode, String message) throws NativeException {
        // While deinitialize is running, a SHUTDOWN error from native is rethrown as the exception
        // passed to deinitialize, so callers see the same cause whichever path reports it. The
        // method is synchronized, so it sees the value deinitialize stored.
        if (DbxError.SHUTDOWN.getNativeCode() == nativeCode && mDeinitException != null) {
            // Synchronize this with deinitialize.
            throw mDeinitException;
        } else {
            throw new NativeException(name, nativeCode, message);
        }
    }

    public void awaitFileReady(long fileHandle) throws NativeException {
        checkInitialized();
        checkFileHandle(fileHandle);

        // This may throw if another thread calls deinitialize.
        nativeAwaitFileReady(mCliHandle, fileHandle);
    }

    public void awaitFirstSync() throws NativeException {
        checkInitialized();

        // This may throw if another thread calls deinitialize.
        nativeAwaitFirstSync(mCliHandle);
    }

    /**
     * After deinitialize, this rethrows the exception given to deinitialize. That exception is
     * never null, because deinitialize rejects null.
     */
    synchronized void checkInitialized() throws NativeException {
        if (!mIsInitialized) {
            throw mDeinitException;
        }
    }

    public void closeFileHandle(long fileHandle) throws NativeException {
        checkInitialized();
        checkFileHandle(fileHandle);

        // This may throw if another thread calls deinitialize.
        nativeCloseFile(mCliHandle, fileHandle);
    }

    public void closeReadFile(long fileHandle) throws NativeException {
        checkInitialized();
        checkFileHandle(fileHandle);

        // This may throw if another thread calls deinitialize.
        nativeReadFileRelease(mCliHandle, fileHandle);
    }

    public void createFolders(DbxPath path) throws NativeException {
        checkInitialized();

        // This may throw if another thread calls deinitialize.
        nativeCreateFolders(mCliHandle, path.getNativeHandle());
    }

    public File createTempFile(String prefix) throws IOException {
        return java.io.File.createTempFile(prefix, TEMP_FILE_EXT, mApp.getNativeLib().getTempDir());
    }

    /*
     * Make sure all operations on cliHandle are concurrency-safe.
     */
    public void deinitialize(NativeException deinitException) {
        // A non-null exception is required because checkInitialized and throwNativeException
        // rethrow it later.
        if (deinitException == null) {
            throw new IllegalArgumentException("deinitException shouldn't be null.");
        }

        // Dismiss observers.
        synchronized (this) {
            // Only the first call does any teardown; later calls return at once.
            if (!mIsInitialized) {
                return;
            }
            mIsInitialized = false;

            // Set the token for deinit.
            mDeinitException = deinitException;

            // Clear sync status listener
            mSyncStatusListener = null;

            // Clear listener registries
            mPathListeners.clear();
            // Callbacks that arrive after this point find no listener and do nothing.
            mFileListeners.clear();
        }

        // Synchronize the native threads to a common shutdown point.
        mNativeThreads.awaitThreadsReadyOrDone();

        // Set the shutdown signal to notify the threads to start finishing cleanup
        mNativeThreads.interruptThreads();

        // Native deinit runs after the threads are told to stop but before they are cleaned up.
        // The core memory itself is released only later, in finalize.
        nativeDeinit(mCliHandle);

        // Wait for the threads to cleanup before freeing the core.
        mNativeThreads.cleanupThreads();
    }

    /**
     * The native core is freed only after a completed deinitialize, which is the only place that
     * sets mDeinitException. A client that is still initialized only logs an error.
     */
    @Override protected void finalize() {
        // Native client should have been destructed upon app shutdown.
        // Instead of having garbage collector call the core destructor,
        // ensure that is already done in deinitialize.
        if (mIsInitialized) {
            mLog.e(TAG, "NativeClient finalized without being deinitialized.");
        } else if (mDeinitException != null) { // Check for null in case doInitialize throws.
            nativeFree(mCliHandle);
        }
    }

    public NativeApp getApp() {
        return mApp;
    }

    public NativeClient$Config getConfig() {
        return mConfig;
    }

    public DbxFileInfo getFileInfo(long fileHandle) throws NativeException {
        checkInitialized();
        checkFileHandle(fileHandle);

        // This may throw if another thread calls deinitialize.
        return nativeGetFileInfoFromHandle(mCliHandle, fileHandle, new NativeClient$MetadataBuilder(this));
    }

    public DbxFileInfo getFileInfo(DbxPath path) throws NativeException {
        checkInitialized();

        // This may throw if another thread calls deinitialize.
        return nativeGetFileInfoFromPath(mCliHandle, path.getNativeHandle(),
            new NativeClient$MetadataBuilder(this));
    }

    public DbxFileStatus getFileStatus(long fileHandle) throws NativeException {
        checkInitialized();
        checkFileHandle(fileHandle);

        // This may throw if another thread calls deinitialize.
        return nativeGetFileStatus(mCliHandle, fileHandle, new NativeClient$FileStatusBuilder(this),
            false);
    }

    public DbxFileStatus getNewerFileStatus(long fileHandle) throws NativeException {
        checkInitialized();
        checkFileHandle(fileHandle);

        // This may throw if another thread calls deinitialize.
        return nativeGetFileStatus(mCliHandle, fileHandle, new NativeClient$FileStatusBuilder(this), true);
    }

    public File getReadFile(long fileHandle) throws NativeException {
        checkInitialized();
        checkFileHandle(fileHandle);

        // This may throw if another thread calls deinitialize.
        return new File(nativeReadFile(mCliHandle, fileHandle));
    }

    public DbxSyncStatus getSyncStatus() throws NativeException {
        checkInitialized();
        // This may throw if another thread calls deinitialize.
        return nativeGetSyncStatus(mCliHandle, new NativeClient$SyncStatusBuilder(
            this));
    }

    public File getTempDir() {
        return new File(mConfig.cacheRoot);
    }

    public boolean hasSynced() throws NativeException {
        checkInitialized();

        // This may throw if another thread calls deinitialize.
        return nativeHasSynced(mCliHandle);
    }

    public synchronized boolean isInitialized() {
        return mIsInitialized;
    }

    /**
     * List file metadata for path.
     */

    public List<DbxFileInfo> listFolder(DbxPath path) throws NativeException {
        checkInitialized();

        // This may throw if another thread calls deinitialize.
        NativeClient$MetadataBuilder metadataBuilder = new NativeClient$MetadataBuilder(this);
        nativeListFolder(mCliHandle, path.getNativeHandle(), metadataBuilder);
        // The builder collects entries through addMetadata while the native call runs, so the list
        // is complete once the call returns.
        return metadataBuilder.mMetadata;
    }

    public long openFileHandle(DbxPath path, int openFlags) throws NativeException {
        checkInitialized();

        // This may throw if another thread calls deinitialize.
        return nativeOpenFile(mCliHandle, path.getNativeHandle(), openFlags);
    }

    public void recursiveDelete(DbxPath path) throws NativeException {
        checkInitialized();

        // This may throw if another thread calls deinitialize.
        nativeRecursiveDelete(mCliHandle, path.getNativeHandle());
    }

    public void recursiveMove(DbxPath source, DbxPath dest) throws NativeException {
        checkInitialized();

        // This may throw if another thread calls deinitialize.
            nativeRecursiveMove(mCliHandle, source.getNativeHandle(), dest.getNativeHandle());
    }

    public synchronized void setFileListener(long fileHandle, NativeClient$FileListener fileListener) {
        if (!mIsInitialized) {
            return;
        }
        checkFileHandle(fileHandle);

        boolean alterRegistry = false;
        if (fileListener == null) {
            if (mFileListeners.remove(fileHandle) != null) {
                alterRegistry = true;
            }
        } else {
            // Replacing an existing listener leaves the native registration alone; only adding a
            // new key or removing one changes it.
            if (mFileListeners.put(fileHandle, fileListener) == null) {
                alterRegistry = true;
            }
        }

        // No-op if this registration is not changing the current mapping.
        if (alterRegistry) {
            boolean isSet = (fileListener != null);
            // The native callback is toggled only when the key was added or removed, which keeps
            // the native registration in step with the map.
            nativeSetOrClearFileCallback(mCliHandle, fileHandle, isSet);
        }
        return;
    }

    public synchronized void setPathListener(NativeClient$PathListenerKey pathKey, NativeClient$PathListener pathListener) {
        if (!mIsInitialized) {
            return;
        }

        boolean alterRegistry = false;
        if (pathListener == null) {
            if (mPathListeners.remove(pathKey) != null) {
                alterRegistry = true;
            }
        } else {
            // Replacing the listener for a key that is already registered keeps the existing
            // native registration.
            if (mPathListeners.put(pathKey, pathListener) == null) {
                alterRegistry = true;
            }
        }

        // No-op if this registration is not changing the current mapping.
        if (alterRegistry) {
            boolean isSet = (pathListener != null);
            nativeSetOrClearPathCallback(mCliHandle, pathKey.path.getNativeHandle(),
                pathKey.nativeMode, isSet);
        }
        return;
    }

    public synchronized void setSyncStatusListener(NativeClient$SyncStatusListener syncStatusListener) {
        if (!mIsInitialized) {
            return;
        }
        mSyncStatusListener = syncStatusListener;

        // Also register or clear the callback in the native core.

        boolean isSet = (syncStatusListener != null);
        // This is called on every change, even when swapping one non-null listener for another.
        nativeSetOrClearSyncStatusCallback(mCliHandle, isSet);
    }

    public void syncNowAndWait() throws NativeException {
        checkInitialized();
        // This may throw if another thread calls deinitialize.
        nativeSyncNowAndWait(mCliHandle);
    }

    public boolean updateFileHandle(long fileHandle) throws NativeException {
        checkInitialized();
        checkFileHandle(fileHandle);

        // This may throw if another thread calls deinitialize.
        return nativeUpdateFile(mCliHandle, fileHandle);
    }

    public void writeFile(long fileHandle, File srcData, boolean wasCorrupted) throws NativeException {
        checkInitialized();
        checkFileHandle(fileHandle);

        // This may throw if another thread calls deinitialize.
        nativeWriteFile(mCliHandle, fileHandle, srcData.getPath(), wasCorrupted);
    }

    private native void nativeAwaitFileReady(long cliHandle, long fileHandle) throws NativeException;

    private native void nativeAwaitFirstSync(long cliHandle) throws NativeException;

    private static native void nativeClassInit();

    private native void nativeCloseFile(long cliHandle, long fileHandle) throws NativeException;

    private native void nativeCreateFolders(long cliHandle, long folderHandle);

    private native void nativeDeinit(long cliHandle);

    private native void nativeFree(long cliHandle);

    private native DbxFileInfo nativeGetFileInfoFromHandle(long cliHandle, long fileHandle,
        NativeClient$MetadataBuilder metadataBuilder) throws NativeException;

    private native DbxFileInfo nativeGetFileInfoFromPath(long cliHandle, long filePathHandle,
        NativeClient$MetadataBuilder metadataBuilder) throws NativeException;

    private native DbxFileStatus nativeGetFileStatus(long cliHandle, long fileHandle,
        NativeClient$FileStatusBuilder builder, boolean getLatestData);

    private native DbxSyncStatus nativeGetSyncStatus(long cliHandle, NativeClient$SyncStatusBuilder builder) throws NativeException;

    private native int nativeGetThreadCount();

    private native boolean nativeHasSynced(long cliHandle);

    private native long nativeInit(long nativeAppHandle, NativeClient$Config config)
        throws NativeException;

    private native void nativeListFolder(long cliHandle, long pathHandle,
        NativeClient$MetadataBuilder metadataBuilder) throws NativeException;

    private native long nativeOpenFile(long cliHandle, long pathHandle, int openflags) throws NativeException;

    private native String nativeReadFile(long cliHandle, long handle) throws NativeException;

    private native void nativeReadFileRelease(long cliHandle, long handle) throws NativeException;

    private native void nativeRecursiveDelete(long cliHandle, long handle);

    private native void nativeRecursiveMove(long cliHandle, long sourceHandle, long destHandle);

    final native void nativeRunThread(long cliHandle, int threadIndex) throws NativeException;

    private native void nativeSetOrClearFileCallback(long cliHandle, long fileHandle, boolean set);

    private native void nativeSetOrClearPathCallback(long cliHandle, long ipr, int nativemode,
        boolean set);

    private native void nativeSetOrClearSyncStatusCallback(long cliHandle, boolean set);

    private native void nativeSyncNowAndWait(long cliHandle) throws NativeException;

    private native boolean nativeUpdateFile(long cliHandle, long fileHandle) throws NativeException;

    private native void nativeWriteFile(long cliHandle, long fileHandle, String srcPath, boolean wasCorrupted)
        throws NativeException;
}
