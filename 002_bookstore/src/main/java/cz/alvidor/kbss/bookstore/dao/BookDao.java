/*
 * DAO for Book entities, bound to Book.class through the base constructor, that adds a lookup of
 * books by their owner.
 */
package cz.alvidor.kbss.bookstore.dao;

import cz.alvidor.kbss.bookstore.bo.Book;
import cz.alvidor.kbss.bookstore.bo.User;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class BookDao extends BaseDao<Book, Long> {

	public BookDao() {
		super(Book.class);
	}

	public List<Book> getBooksByUser(User user) {
		return em.createQuery("SELECT b FROM Book b WHERE b.owner = :owner", Book.class).setParameter("owner", user)
				.getResultList();
	}
}
