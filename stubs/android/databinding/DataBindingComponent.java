// Stand-in for android.databinding.DataBindingComponent of the Android data binding runtime library
// (the binding compiler generates it per app; this app declares no adapter instances, so it is empty).
package android.databinding;

public interface DataBindingComponent {
}
