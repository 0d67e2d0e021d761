package buffer.list;

import java.util.List;

import com.google.android.exoplayer2.text.Subtitle;

/**
 * Exposes one fixed list of items that does not depend on the position.
 */
final class FixedListSource implements Subtitle {

  private final List items;

  public FixedListSource(List items) {
    this.items = items;
  }

  @Override
  public int getNextEventTimeIndex(long positionUs) {
    // Returns -1 because the single list has no time index; every position maps to the same items.
    return -1;
  }

  @Override
  public long getEventTime(int index) {
    return 0;
  }

  @Override
  public List getCues(long positionUs) {
    return items;
  }

  @Override
  public int getEventTimeCount() {
    // Always one entry, matching getCues returning the same list at any position.
    return 1;
  }
}
