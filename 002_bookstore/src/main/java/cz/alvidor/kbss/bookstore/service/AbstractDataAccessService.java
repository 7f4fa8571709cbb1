/*
 * Base service that forwards each DataAccessService call unchanged to the DAO that a subclass
 * returns from getPrimaryDao.
 */
package cz.alvidor.kbss.bookstore.service;

import cz.alvidor.kbss.bookstore.dao.GenericDao;

import java.util.List;

/**
 * Implements {@code DataAccessService} by delegating to the DAO of the service's entity.
 */
public abstract class AbstractDataAccessService<T, ID> implements DataAccessService<T, ID> {

	/**
	 * Called again by every operation, so it must return a usable DAO each time.
	 */
	protected abstract GenericDao<T, ID> getPrimaryDao();

	@Override
	public T find(ID id) {
		return getPrimaryDao().find(id);
	}

	@Override
	public List<T> findAll() {
		return getPrimaryDao().findAll();
	}

	@Override
	public void persist(T instance) {
		getPrimaryDao().persist(instance);
	}

	@Override
	public void remove(T instance) {
		getPrimaryDao().remove(instance);
	}

	@Override
	public void removeById(ID id) {
		// Two DAO calls: loadById fetches the entity, and remove receives the result.
		getPrimaryDao().remove(getPrimaryDao().loadById(id));
	}

	@Override
	public void update(T instance) {
		getPrimaryDao().update(instance);
	}
}
