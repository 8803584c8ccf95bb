/*
 * Adapts PhotoAppGlideModule to the module type Glide's internals call: one PhotoAppGlideModule is
 * built in the constructor, and the options, component registration and manifest parsing flag all
 * come from it. No module class is excluded. The request manager factory builds an
 * AppRequestManager from the Glide instance, lifecycle, tree node and context that Glide passes
 * in.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.valderex.wallzoneluffy.AppRequestManager;
import com.valderex.wallzoneluffy.PhotoAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Glide loads this class by name through its no-arg constructor. It forwards to PhotoAppGlideModule
 * and makes every request manager an AppRequestManager, which GlideHelper casts to.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  /**
   * Built once per instance, so every forwarded call reaches the same module object.
   */
  private final PhotoAppGlideModule appGlideModule;

  GeneratedAppGlideModuleImpl() {
    appGlideModule = new PhotoAppGlideModule();
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    // An empty set, so no module class is excluded.
    return Collections.emptySet();
  }

  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    // A new factory on each call; it keeps no state of its own.
    return new RequestManagerRetriever.RequestManagerFactory() {
      @Override
      public RequestManager build(Glide glide, Lifecycle lifecycle,
          RequestManagerTreeNode treeNode, Context context) {
        return new AppRequestManager(glide, lifecycle, treeNode, context);
      }
    };
  }
}
