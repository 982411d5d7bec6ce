/*
 * Pipeline stage names, each caching its lowercase form once at construction, so REPEAT_WHILE
 * gives "repeat_while" without recomputing.
 */
package pipeline;

public enum Stage {
  AGGREGATE,
  BOOK,
  CASE,
  COMBINE,
  DELETE_AGGREGATE_GROUP,
  ENRICH,
  FILTER,
  CALLBACK,
  FORK,
  INPUT,
  JOIN,
  KEEPALIVE,
  MAP,
  OUTPUT,
  REPEAT_FOREACH,
  REPEAT_WHILE,
  TIMER,
  WIRE;
  private final String lowerName;

  Stage() {
    lowerName = name().toLowerCase();
  }

  public String getLowerName() {
    return lowerName;
  }
}
