/*
 * DAO for User entities that adds a lookup by user name.
 */
package cz.alvidor.kbss.bookstore.dao;

import cz.alvidor.kbss.bookstore.bo.User;

import javax.persistence.NoResultException;

import org.springframework.stereotype.Component;

@Component
public class UserDao extends BaseDao<User, Long> {

	public UserDao() {
		super(User.class);
	}

	public User findByUsername(String username) {
		try {
			return em.createQuery("SELECT u FROM User u WHERE u.userName = :username", User.class)
					.setParameter("username", username).getSingleResult();
		} catch (NoResultException nre) {
			// A missing user surfaces as an IllegalArgumentException naming the user instead of
			// the JPA NoResultException.
			throw new IllegalArgumentException("User not found : " + username);
		}
	}
}
