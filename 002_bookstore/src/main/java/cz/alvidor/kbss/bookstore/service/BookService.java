/*
 * Book service built on the generic data access base: it uses BookDao as its primary DAO and
 * UserDao to resolve owners by id.
 */
package cz.alvidor.kbss.bookstore.service;

import cz.alvidor.kbss.bookstore.bo.Book;
import cz.alvidor.kbss.bookstore.dao.BookDao;
import cz.alvidor.kbss.bookstore.dao.GenericDao;
import cz.alvidor.kbss.bookstore.dao.UserDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BookService extends AbstractDataAccessService<Book, Long> {
	@Autowired
	private BookDao bookDao;
	@Autowired
	private UserDao userDao;

	@Override
	protected GenericDao<Book, Long> getPrimaryDao() {
		return bookDao;
	}

	/**
	 * Retrieves user's books.
	 */
	@Transactional(readOnly = true)
	public List<Book> getUsersBooks(Long userId) {
		// The owner comes from loadById as a reference, which is used only as the query parameter,
		// so the user is not loaded first.
		return bookDao.getBooksByUser(userDao.loadById(userId));
	}

	/**
	 * Creates new book entity owned by specified user.
	 */
	@Transactional
	public Long addBook(String title, Long owner) {
		final Book newBook = new Book();
		newBook.setTitle(title);
		// A reference is enough to set the owner; an id with no matching user may fail only when
		// that reference is used.
		newBook.setOwner(userDao.loadById(owner));
		persist(newBook);
		return newBook.getId();
	}
}
