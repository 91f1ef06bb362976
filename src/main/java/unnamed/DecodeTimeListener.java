package unnamed;

/**
 * A listener for the live preview's decode times; the preview holds one but sets none.
 */
public interface DecodeTimeListener {
}
