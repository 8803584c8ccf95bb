/*
 * Holds the photos JSON as parsed by Gson: a version string and a list of Photo, each read from
 * the key named in its SerializedName.
 */
package com.valderex.wallzoneluffy.data.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valderex.wallzoneluffy.data.model.Photo;

import java.util.List;

// POJO
public final class PhotosResponse {
  @Expose
  @SerializedName("version")
  private String version;

  /**
   * Stays null when the JSON has no photos key, so callers get null rather than an empty list.
   */
  @Expose
  @SerializedName("photos")
  private List<Photo> photos;

  public PhotosResponse() {
    this.version = "";
  }

  public final String getVersion() {
    return this.version;
  }

  public final List<Photo> getPhotos() {
    return this.photos;
  }
}
