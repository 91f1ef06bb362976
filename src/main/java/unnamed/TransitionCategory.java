/*
 * Pairs one TypeBean with the resources listed under it; both are fixed at construction and
 * returned as the same references, so the caller keeps ownership of the list.
 */
package unnamed;

import com.dalrivio.publik.model.bean.TypeBean;

import java.util.List;

/** One category of a resource list and its resources. */
public class TransitionCategory<T> {
    private final TypeBean type;
    private final List<T> resources;

    public TransitionCategory(TypeBean type, List<T> resources) {
        this.type = type;
        this.resources = resources;
    }

    public TypeBean getType() {
        return type;
    }

    public List<T> getResources() {
        return resources;
    }
}
