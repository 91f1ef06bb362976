package unnamed;

/**
 * An entry of an effect list: its name and id.
 */
public class FilterItem {
    private final String name;
    private final int id;

    public FilterItem(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
