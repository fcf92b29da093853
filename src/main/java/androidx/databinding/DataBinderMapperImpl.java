package androidx.databinding;

/**
 * The app's merged data-binding mapper, which DataBindingUtil loads under this name (the data-binding compiler
 * would generate it). It joins the module mappers by name: one that is not in the build is skipped.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.cydelor.home.DataBinderMapperImpl");
        addMapper("com.cydelor.base.DataBinderMapperImpl");
        addMapper("com.cydelor.edit.DataBinderMapperImpl");
        addMapper("com.cydelor.gallery.DataBinderMapperImpl");
        addMapper("com.cydelor.resource.DataBinderMapperImpl");
        addMapper("com.cydelor.other.DataBinderMapperImpl");
        addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}
