/*
 * Its only method always ends by throwing a NullPointerException, since throwing null does.
 */
package unnamed;

public class UnsupportedStub {
    public UnsupportedStub() {
    }

    public void fail() {
        throw null;
    }
}
