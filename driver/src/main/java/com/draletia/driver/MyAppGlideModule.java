/*
 * Empty Glide module; its annotation lets Glide's processor generate the app-wide Glide
 * configuration.
 */
package com.draletia.driver;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
