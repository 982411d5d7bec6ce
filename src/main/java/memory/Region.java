/*
 * Fixed memory regions given as start and size: INPUT, OUTPUT and GLOBAL sit back to back over
 * 0-1663, and INDEX covers 2048-2079.
 */
package memory;

public enum Region {
  INPUT(0, 192),
  OUTPUT(0xC0, 192),
  GLOBAL(384, 1280),
  INDEX(2048, 32);
  private final int start;
  private final int size;

  public static Region[] copyValues() {
    return values().clone();
  }

  Region(final int start, final int size) {
    this.start = start;
    this.size = size;
  }

  public int getStart() {
    return start;
  }

  public int getSize() {
    return size;
  }
}
