package net.velrolia.ewallet.module

open class AppGlideModule : net.velrolia.ewallet.module.AppGlideModule()
