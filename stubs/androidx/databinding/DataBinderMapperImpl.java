// Stand-in for the app-level mapper the data binding compiler generates (no annotation processor runs): DataBindingUtil finds the app's mappers through it.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.altavan.sportdv.DataBinderMapperImpl());
  }
}
