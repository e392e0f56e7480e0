/*
 * Stand-in for the class the data-binding compiler generates for the app: the merged mapper that
 * DataBindingUtil asks. It starts from the app's own mapper (com.welrovia.wawaji.DataBinderMapperImpl),
 * which brings in the mappers it depends on: the data-binding adapters', lib_base's and
 * BaseRecyclerViewAdapterHelper's.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.welrovia.wawaji.DataBinderMapperImpl());
    }
}
