/*
 * Wraps a byte as a constant whose type is the module's built-in Byte type and whose text form is
 * a Kotlin conversion call.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.kotlin.descriptors.ModuleDescriptor;
import org.jetbrains.kotlin.types.SimpleType;

/**
 * A constant value representing a byte.
 */
public final class ByteValue extends ConstantValue<Byte> {

    public ByteValue(byte value) {
        super(Byte.valueOf(value));
    }

    @Override
    public SimpleType getType(ModuleDescriptor module) {
        Intrinsics.checkNotNullParameter(module, "module");
        SimpleType byteType = module.getBuiltIns().getByteType();
        Intrinsics.checkNotNullExpressionValue(byteType, "module.builtIns.byteType");
        return byteType;
    }

    @Override
    public String toString() {
        // Prints the signed value, so byte -5 renders as -5.toByte().
        return getValue().intValue() + ".toByte()";
    }
}
