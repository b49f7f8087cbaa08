package androidx.databinding;

/**
 * The app's merged binder mapper, which DataBindingUtil loads by this name: the app's own layouts
 * and those of the libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        // Each added mapper resolves layouts by id; this one covers the app's own package.
        addMapper(new run.vpn.DataBinderMapperImpl());
    }
}
