/*
 * Marks the app's Glide module so Glide's annotation processor generates its API.
 */
package net.velrolia.ewallet.module

import com.bumptech.glide.annotation.GlideModule

@GlideModule
open class AppGlideModule : com.bumptech.glide.module.AppGlideModule()
