package unnamed;

import org.jetbrains.kotlin.descriptors.ModuleDescriptor;
import org.jetbrains.kotlin.types.KotlinType;

/**
 * A compile-time constant and its type in a module.
 */
public abstract class ConstantValue<T> {

    private final T value;

    public ConstantValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public abstract KotlinType getType(ModuleDescriptor module);
}
