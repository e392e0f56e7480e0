/*
 * Stand-in for the class the data-binding compiler generates for the app: the merged mapper that
 * DataBindingUtil asks. It starts from the app's modules' mappers.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.garlator.lib_base.DataBinderMapperImpl());
    }
}
