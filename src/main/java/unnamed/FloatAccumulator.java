package unnamed;

/**
 * Thread unsafe float average accumulator
 */
public class FloatAccumulator {

  public float total;
  public int count;

  public void add(float value) {
    total += value;
    count++;

    // Since the total increases the more values we process, with enough values (Integer.MAX_VALUE) overflow can occur
    if (count == Integer.MAX_VALUE) {
      // Halving both keeps total/count nearly unchanged while count drops well below the limit.
      total /= 2;
      count /= 2;
    }
  }
}
