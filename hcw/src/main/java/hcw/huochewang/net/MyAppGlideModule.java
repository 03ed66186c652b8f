package hcw.huochewang.net;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Subclass of Glide's AppGlideModule with no overrides, so Glide uses its default configuration.
 * Annotated so that Glide's compiler generates GlideApp from it.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
