package com.google.vrtoolkit.cardboard.audio;

/**
 * Describes available rendering configuration that can be associated with different accessibly
 * spatialization techniques.
 */
public abstract class CardboardAudioEngine$RenderingQuality {

  /**
   * A lower resource (CPU) consumption rendering quality.
   *
   * <p>Use this setting if you want to minimize CPU usage at the expense of spatial audio quality.
   * Note that the spatialization quality of this rendering preset is lower compared to medium and
   * high preset configurations.
   */
  public static final int LOW = 0;

  /**
   * A medium resource (CPU) consumption rendering quality.
   *
   * <p>Use this setting to strike a balance between CPU usage and spatial audio quality.
   */
  public static final int MEDIUM = 1;

  /**
   * A maximum resource (CPU) consumption rendering quality.
   *
   * <p>This setting provides the audio signal with maximum spatialization quality at the expense of
   * higher CPU usage.
   */
  public static final int HIGH = 2;

}
