package buffer.list;

import java.util.List;

import source.ItemSource;

/**
 * Exposes one fixed list of items that does not depend on the position.
 */
final class FixedListSource implements ItemSource {

  private final List items;

  public FixedListSource(List items) {
    this.items = items;
  }

  @Override
  public int getIndex(long positionUs) {
    // Returns -1 because the single list has no time index; every position maps to the same items.
    return -1;
  }

  @Override
  public long getTimeUs(int index) {
    return 0;
  }

  @Override
  public List getItems(long positionUs) {
    return items;
  }

  @Override
  public int getCount() {
    // Always one entry, matching getItems returning the same list at any position.
    return 1;
  }
}
