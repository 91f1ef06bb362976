/*
 * Extends the callable and member descriptor contracts with override bookkeeping, an origin kind,
 * and a copy operation that rebinds the member to another owner with new modality, visibility and
 * kind.
 */
package unnamed;

import org.jetbrains.kotlin.descriptors.CallableDescriptor;
import org.jetbrains.kotlin.descriptors.DeclarationDescriptor;
import org.jetbrains.kotlin.descriptors.MemberDescriptor;
import org.jetbrains.kotlin.descriptors.Modality;
import java.util.Collection;

public interface CallableMember extends CallableDescriptor, MemberDescriptor {

    enum Kind {
        DECLARATION,

        FAKE_OVERRIDE,

        DELEGATION,

        SYNTHESIZED;

        /**
         * Only FAKE_OVERRIDE is not real; DECLARATION, DELEGATION and SYNTHESIZED all count as
         * real.
         */
        public boolean isReal() {
            return this != FAKE_OVERRIDE;
        }
    }

    void addOverriddenDescriptors(Collection<? extends CallableMember> descriptors);

    Kind getKind();

    @Override
    Collection<? extends CallableMember> getOverriddenDescriptors();

    CallableMember getOriginal();

    CallableMember copy(
            DeclarationDescriptor newOwner,
            Modality modality,
            Visibility visibility,
            Kind kind,
            boolean copyOverrides
    );
}
