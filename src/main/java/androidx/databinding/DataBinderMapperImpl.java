package androidx.databinding;

/**
 * The app's merged data-binding mapper, which DataBindingUtil loads under this name (the data-binding compiler
 * would generate it). It joins the module mappers by package (MergedDataBinderMapper loads "<package>.DataBinderMapperImpl"):
 * one that is not in the build is skipped.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.cydelor.home");
        addMapper("com.cydelor.base");
        addMapper("com.cydelor.edit");
        addMapper("com.cydelor.gallery");
        addMapper("com.cydelor.resource");
        addMapper("com.cydelor.other");
        addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}
