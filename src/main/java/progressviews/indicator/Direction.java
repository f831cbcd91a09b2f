/*
 * Gives each of four directions a fixed integer value, read back through getValue.
 */
package progressviews.indicator;

public enum Direction {

  DEFAULT(-90),
  LEFT(180),
  RIGHT(0),
  BOTTOM(90);

  int value;

  Direction(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

}
