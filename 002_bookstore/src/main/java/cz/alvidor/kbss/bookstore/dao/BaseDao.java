/*
 * Generic JPA data access: a subclass passes its entity class to the constructor, and each method
 * uses that class with the injected EntityManager to query or look up entities by id.
 */
package cz.alvidor.kbss.bookstore.dao;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * This is implementation of the {@code GenericDao} that minimizes boilerplate code needed to implement DAO.
 * 
 */
public abstract class BaseDao<T, ID> implements GenericDao<T, ID> {
	/**
	 * Actual type of the persisted object
	 */
	private final Class<T> type;
	
	@PersistenceContext
	protected EntityManager em;

	protected BaseDao(Class<T> type) {
		this.type = type;
	}

	@Override
	public List<T> findAll() {
		return em.createQuery("SELECT e FROM " + type.getName() + " e", type).getResultList();
	}

	@Override
	public T find(ID id) {
		return em.find(type, id);
	}

	@Override
	public Long getCount() {
		return em.createQuery("SELECT count(e) FROM " + type.getName() + " e", Long.class).getSingleResult();
	}

	@Override
	public void remove(T instance) {
		// em.remove accepts only managed entities, so the instance is merged first and the managed
		// copy it returns is removed.
		em.remove(em.merge(instance));
	}

	@Override
	public void persist(T instance) {
		em.persist(instance);
	}

	@Override
	public void update(T instance) {
		// The managed copy returned by merge is discarded; the passed instance itself stays as it
		// was.
		em.merge(instance);
	}

	@Override
	public T loadById(ID id) {
		return em.getReference(type, id);
	}
}
