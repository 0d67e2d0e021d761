package com.google.vrtoolkit.cardboard.audio;

import android.content.res.AssetManager;

/**
 * The main hook into the Cardboard audio APIs.
 */
public class CardboardAudioEngine {
  /**
   * Each object that requests playback must first be added to the engine. This value represents an
   * invalid ID which should be returned when a sound object cannot be added to the engine.
   */
  public static final int INVALID_ID = -1;

  // Audio engine Reference.
  private final long vrAudioSystemRef;

  // Application asset manager for accessing assets.
  private final AssetManager assetManager;

  static {
    // The native library loads once, when this class is first used. Every native method below
    // depends on it, and if loading fails the class cannot be used at all.
    System.loadLibrary("vraudio_engine");
  }

  /**
   * Creates an instance of the CardboardAudioEngine class.
   *
   * @param assetManager The application asset manager for accessing audio assets.
   * @param renderingQuality The intended rendering quality of the audio engine.
   */
  public CardboardAudioEngine(AssetManager assetManager, int renderingQuality) {
    this.assetManager = assetManager;
    // The returned handle is the only link to the native engine. Every call passes it, and
    // finalize releases it. renderingQuality is one of the RenderingQuality values (LOW 0, MEDIUM
    // 1, HIGH 2).
    this.vrAudioSystemRef = nativeInitialize(renderingQuality);
  }

  /**
   * Creates a sound file.
   *
   * <p>Note: Before adding any sound files to the engine, they must first be loaded into memory via
   * {@link #preloadSoundFile(String)}.
   *
   * @param fileName The name of the sound file.
   * @return The ID of this object. Can be used to play this sound instance or to update its spatial
   *     attributes.
   */
  public int createSoundObject(String fileName) {
    // The caller should check for INVALID_ID (-1) before passing the result to play, position or
    // volume calls, because -1 means the sound could not be added.
    return nativeCreateSoundObject(vrAudioSystemRef, fileName);
  }

  /**
   * Creates a sound file to be used with first-order ambisonics.
   *
   * <p>Note: This call does not support stereo, multi-channel or object-based (3D spatialized)
   * sounds. As with other sounds, they must first be loaded into memory via {@link
   * #preloadSoundFile(String)}.
   *
   * @param fileName The name of the sound file.
   * @return The ID of this object. Can be used to play this background sound.
   */
  public int createSoundfield(String fileName) {
    return nativeCreateSoundfield(vrAudioSystemRef, fileName);
  }

  /**
   * Native resources are freed only here, when the garbage collector reclaims this object, so the
   * native engine lives as long as the Java object stays reachable.
   */
  @Override
  protected void finalize() throws Throwable {
    try {
      nativeRelease(vrAudioSystemRef);
    } finally {
      // This runs in finally so the superclass finalizer still runs if the native release throws.
      super.finalize();
    }
  }

  /**
   * Queries whether the sound is currently playing.
   *
   * @param soundObjectId The sound to query.
   * @return Whether the sound is playing.
   */
  public boolean isSoundPlaying(int soundObjectId) {
    return nativeIsSoundPlaying(vrAudioSystemRef, soundObjectId);
  }

  /**
   * Pauses audio playback.
   */
  public void pause() {
    nativePause(vrAudioSystemRef);
  }

  /**
   * Plays a sound file.
   *
   * @param soundObjectId The sound to play.
   * @param loopingEnabled Should the sound loop? True enables looping.
   */
  public void playSound(int soundObjectId, boolean loopingEnabled) {
    nativePlaySound(vrAudioSystemRef, soundObjectId, loopingEnabled);
  }

  /**
   * Preloads a sound file into memory.
   *
   * <p>If this file is not successfully loaded into memory, then it cannot be played.
   *
   * @param fileName The name of the sound file.
   * @return True if the sound file was successfully preloaded.
   */
  public boolean preloadSoundFile(String fileName) {
    // Files are read through the asset manager given at construction, so fileName is an asset
    // name. Only a true result makes the file usable by the create calls.
    return nativePreloadSoundFile(vrAudioSystemRef, assetManager, fileName);
  }

  /**
   * Resumes audio playback.
   */
  public void resume() {
    nativeResume(vrAudioSystemRef);
  }

  /**
   * Sets the head position of the listener relative to the application’s virtual world space.
   *
   * @param x The x-component of the head position.
   * @param y The y-component of the head position.
   * @param z The z-component of the head position.
   */
  public void setHeadPosition(float x, float y, float z) {
    nativeSetHeadPosition(vrAudioSystemRef, x, y, z);
  }

  /**
   * Sets the rotation of the listener’s head.
   *
   * <p>The input quaternion should use the engine's world space as a reference frame.
   *
   * @param x The x-component of the rotation quaternion.
   * @param y The y-component of the rotation quaternion.
   * @param z The z-component of the rotation quaternion.
   * @param w The w-component of the rotation quaternion.
   */
  public void setHeadRotation(float x, float y, float z, float w) {
    // The quaternion is passed in x, y, z, w order; the identity rotation is (0, 0, 0, 1).
    nativeSetHeadRotation(vrAudioSystemRef, x, y, z, w);
  }

  /**
   * Sets the position of a sound object, positioned in the application’s world space.
   *
   * @param soundObjectId The sound to set the position for.
   * @param x The x-component of the world space position.
   * @param y The y-component of the world space position.
   * @param z The z-component of the world space position.
   */
  public void setSoundObjectPosition(int soundObjectId, float x, float y, float z) {
    nativeSetSoundObjectPosition(vrAudioSystemRef, soundObjectId, x, y, z);
  }

  /**
   * Sets the gain for a sound object.
   *
   * @param soundObjectId The sound to set the gain.
   * @param gain A linear gain multiplier.
   */
  public void setSoundVolume(int soundObjectId, float gain) {
    // The gain is linear: 0.5 halves the amplitude (about -6 dB), and 1 leaves it unchanged.
    nativeSetSoundVolume(vrAudioSystemRef, soundObjectId, gain);
  }

  /**
   * Stops playback of a sound file.
   *
   * @param soundObjectId The sound to stop.
   */
  public void stopSound(int soundObjectId) {
    nativeStopSound(vrAudioSystemRef, soundObjectId);
  }

  /*
   * Native (JNI) methods
   */
  private native long nativeInitialize(int renderingQuality);

  private native void nativeRelease(long vrAudioSystemRef);

  private native int nativeCreateSoundObject(long vrAudioSystemRef, String fileName);

  private native int nativeCreateSoundfield(long vrAudioSystemRef, String fileName);

  /**
   * sourceId here and in the native methods below is the ID returned by nativeCreateSoundObject or
   * nativeCreateSoundfield.
   */
  private native boolean nativeIsSoundPlaying(long vrAudioSystemRef, int sourceId);

  private native void nativePause(long vrAudioSystemRef);

  private native void nativePlaySound(
      long vrAudioSystemRef, int sourceId, boolean loopingEnabled);

  private native boolean nativePreloadSoundFile(
      long vrAudioSystemRef, AssetManager assetManager, String fileName);

  private native void nativeResume(long vrAudioSystemRef);

  private native void nativeSetHeadPosition(long vrAudioSystemRef, float x, float y, float z);

  private native void nativeSetHeadRotation(
      long vrAudioSystemRef, float x, float y, float z, float w);

  private native void nativeSetSoundObjectPosition(
      long vrAudioSystemRef, int sourceId, float x, float y, float z);

  private native void nativeSetSoundVolume(long vrAudioSystemRef, int sourceId, float gain);

  private native void nativeStopSound(long vrAudioSystemRef, int sourceId);
}
