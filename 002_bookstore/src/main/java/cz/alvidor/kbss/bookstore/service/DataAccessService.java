/*
 * Service contract for generic entity operations that declares transactions per method: lookups
 * run read-only, while persist, remove, removeById and update run in writable transactions.
 */
package cz.alvidor.kbss.bookstore.service;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface DataAccessService<T, ID> {

	@Transactional(readOnly = true)
	T find(ID id);

	@Transactional(readOnly = true)
	List<T> findAll();

	@Transactional
	void persist(T instance);

	@Transactional
	void remove(T instance);

	@Transactional
	void removeById(ID id);

	@Transactional
	void update(T instance);
}
