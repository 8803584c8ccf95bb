package com.valderex.wallzoneluffy.data.dao;

import a.a.f_2;

import com.valderex.wallzoneluffy.data.model.Ad;

import java.util.List;

/**
 * Ads stored by type; findByType reads one ad for a given type.
 */
public interface AdDao {
    f_2<Ad> findByType(String type);

    void insertAll(List<Ad> ads);

    void deleteAll();
}
