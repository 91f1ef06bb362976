// Stand-in for the interface the data binding compiler generates in the app (no annotation processor runs): the mall's binding adapters are all static, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
