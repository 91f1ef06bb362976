/*
 * Holds a fixed description of a callable reference (receiver, owner class, name, signature, arity
 * and flags) and gives it value semantics. The constructor splits the raw flags into a top-level
 * bit and the remaining bits. equals and hashCode then use the same seven fields, so equal
 * references always hash alike. toString hands rendering to the Kotlin Reflection helper.
 */
package unnamed;

import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import java.io.Serializable;

public class CallableReference implements FunctionBase, Serializable {
   public final Object receiver;
   public final Class owner;
   public final String name;
   public final String signature;
   public final boolean isTopLevel;
   public final int arity;
   public final int flags;

   public CallableReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
      this.receiver = receiver;
      this.owner = owner;
      this.name = name;
      this.signature = signature;
      // bit 0 marks a top-level reference, the remaining bits are kept as flags
      boolean topLevel = (flags & 1) == 1;
      this.isTopLevel = topLevel;
      this.arity = arity;
      // The arithmetic shift drops bit 0. For example, raw flags 5 (binary 101) give isTopLevel
      // true and flags 2.
      int remainingFlags = flags >> 1;
      this.flags = remainingFlags;
   }

   @Override
   public int getArity() {
      return this.arity;
   }

   @Override
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      }
      // Because the check is instanceof, a subclass instance equals a plain one when all seven
      // fields match.
      if(!(other instanceof CallableReference)) {
         return false;
      }
      CallableReference reference = (CallableReference)other;
      return this.isTopLevel == reference.isTopLevel
            && this.arity == reference.arity
            && this.flags == reference.flags
            && Intrinsics.areEqual(this.receiver, reference.receiver)
            && Intrinsics.areEqual(this.owner, reference.owner)
            && this.name.equals(reference.name)
            && this.signature.equals(reference.signature);
   }

   @Override
   public int hashCode() {
      Object currentReceiver = this.receiver;
      int receiverHash;
      if(currentReceiver != null) {
         receiverHash = currentReceiver.hashCode();
      } else {
         receiverHash = 0;
      }

      // Each field is folded in as result = (result + fieldHash) * 31, in the same field order
      // every time, so the result depends on that order.
      int result = receiverHash * 31;
      Class currentOwner = this.owner;
      int ownerHash;
      if(currentOwner != null) {
         ownerHash = currentOwner.hashCode();
      } else {
         ownerHash = 0;
      }

      result = (result + ownerHash) * 31;
      int nameHash = this.name.hashCode();
      result = (result + nameHash) * 31;
      int signatureHash = this.signature.hashCode();
      result = (result + signatureHash) * 31;
      int topLevelHash;
      if(this.isTopLevel) {
         // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
         topLevelHash = 1231;
      } else {
         topLevelHash = 1237;
      }

      result = (result + topLevelHash) * 31;
      int currentArity = this.arity;
      result = (result + currentArity) * 31;
      int currentFlags = this.flags;
      return result + currentFlags;
   }

   @Override
   public String toString() {
      return Reflection.renderLambdaToString(this);
   }
}
