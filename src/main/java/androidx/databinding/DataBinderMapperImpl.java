package androidx.databinding;

/**
 * The app's data binding mapper, as the binding compiler writes it: DataBindingUtil loads this
 * class by name and asks it for the binding of an inflated layout, which the app module's mapper
 * (com.galtetia.one.DataBinderMapperImpl) gives.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.galtetia.one.DataBinderMapperImpl());
    }
}
