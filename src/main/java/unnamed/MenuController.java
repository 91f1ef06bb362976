package unnamed;

/**
 * A panel host's menu of panels, which a panel locks while it is making an item.
 */
public interface MenuController {
    void setMenuEnabled(boolean enabled);
}
