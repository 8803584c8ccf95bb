package com.valderex.wallzoneluffy.data.dao;

import io.reactivex.Maybe;

import com.valderex.wallzoneluffy.data.model.Ad;

import java.util.List;

/**
 * Ads stored by type; findByType reads one ad for a given type.
 */
public interface AdDao {
    Maybe<Ad> findByType(String type);

    void insertAll(List<Ad> ads);

    void deleteAll();

    /** Deletes every row and inserts the given ones in one transaction. */
    void replaceAll(List<Ad> ads);
}
