/*
 * Declares storage for named revision numbers: insert one, list all, or look one up by name.
 */
package com.valderex.wallzoneluffy.data.dao;

import com.valderex.wallzoneluffy.data.model.Revision;

import java.util.List;

public interface RevisionDao {
  void insert(Revision item);

  List<Revision> getAll();

  Revision getByName(String name);
}
