/*
 * Contract of basic entity operations, keyed by an identifier type, that BaseDao implements.
 */
package cz.alvidor.kbss.bookstore.dao;

import java.util.List;

public interface GenericDao<T,ID> {

    List<T> findAll();

    T find(ID id);

    Long getCount();

    void remove(T instance);

    void persist(T instance);

    void update(T instance);
    
    T loadById(ID id);
}
