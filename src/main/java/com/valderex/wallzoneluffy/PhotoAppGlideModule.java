/*
 * Configures Glide's app module to skip looking up modules declared in the manifest.
 */
package com.valderex.wallzoneluffy;

public final class PhotoAppGlideModule extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
