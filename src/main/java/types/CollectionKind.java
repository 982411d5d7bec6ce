/*
 * Collection kinds, each caching its lowercase name for type names such as "list<T>".
 */
package types;

public enum CollectionKind {
  LIST,
  SET,
  MAP,
  SEQUENCE,
  QUEUE,
  STACK,
  DEQUE;
  private final String lowerName;

  CollectionKind() {
    lowerName = name().toLowerCase();
  }

  public String getLowerName() {
    return lowerName;
  }

}
