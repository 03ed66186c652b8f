package hcw.huochewang.net;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Subclass of Glide's AppGlideModule with no overrides, so Glide uses its default configuration.
 */
public final class MyAppGlideModule extends AppGlideModule {
}
