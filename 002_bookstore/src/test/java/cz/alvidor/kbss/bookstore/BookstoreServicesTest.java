/*
 * Integration tests that start the Spring context from applicationContext.xml once per class and
 * drive the user and book services, the user DAO and the age converter against its database. Data
 * that one test adds stays for the others, so each test adds users under its own name and measures
 * counts against what it found first.
 */
package cz.alvidor.kbss.bookstore;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cz.alvidor.kbss.bookstore.bo.Book;
import cz.alvidor.kbss.bookstore.bo.User;
import cz.alvidor.kbss.bookstore.dao.UserDao;
import cz.alvidor.kbss.bookstore.dto.UserDto;
import cz.alvidor.kbss.bookstore.pres.conv.AgeConverter;
import cz.alvidor.kbss.bookstore.service.BookService;
import cz.alvidor.kbss.bookstore.service.UserService;

import java.util.stream.Collectors;

import javax.faces.convert.ConverterException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Services, DAOs and the converter in the application's own Spring context.
 */
public class BookstoreServicesTest {

	/**
	 * Shared by all tests; closed once after the last one.
	 */
	private static ClassPathXmlApplicationContext context;
	private static UserService users;
	private static BookService books;
	private static UserDao userDao;

	@BeforeClass
	public static void startContext() {
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
		users = context.getBean(UserService.class);
		books = context.getBean(BookService.class);
		userDao = context.getBean(UserDao.class);
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	@Test
	public void addedUserAndBookAreReadBackAndUpdated() {
		// Taken before adding, so the check works whatever rows the database already holds.
		final long count = userDao.getCount();
		final Long id = users.addUser("dave", "secret", 30);
		final Long book = books.addBook("Walden", id);
		assertEquals(count + 1, (long) userDao.getCount());
		// getUsersBooks must return exactly the one book added, compared by id.
		assertEquals(singletonList(book),
				books.getUsersBooks(id).stream().map(Book::getId).collect(Collectors.toList()));

		final UserDto dto = users.findAsDto(id);
		assertEquals("dave", dto.getUserName());
		assertEquals(30, dto.getAge());
		// The DTO lists book identifiers, not Book objects.
		assertEquals(singletonList(book), dto.getBooks());
		// The list form must contain the new user with its one book.
		assertTrue(users.findAllAsDto().stream().anyMatch(u -> u.getId().equals(id) && u.getBooks().size() == 1));

		// Looked up by name to get a User entity to change; update must write the new age so that
		// a fresh find sees 31.
		final User dave = userDao.findByUsername("dave");
		dave.setAge(31);
		users.update(dave);
		assertEquals(31, users.find(id).getAge());
	}

	@Test
	public void foundBookAndUserAreRemoved() {
		final Long id = users.addUser("erin", "secret", 25);
		final Long book = books.addBook("Emma", id);
		// Adds a second book, finds it by its new id and removes it, leaving only Emma.
		books.remove(books.find(books.addBook("Dune", id)));
		assertEquals(singletonList(book),
				books.getUsersBooks(id).stream().map(Book::getId).collect(Collectors.toList()));
		// Removing the user also removes its remaining book through User's cascade on books, so
		// both finds return null.
		users.remove(users.find(id));
		assertNull(users.find(id));
		assertNull(books.find(book));
	}

	@Test
	public void unknownUserGivesNullDtoAndUnknownNameIsRejected() {
		// An unknown id gives a null DTO rather than an exception.
		assertNull(users.findAsDto(-1L));
		try {
			// Unlike find, a name that is not found must throw IllegalArgumentException.
			userDao.findByUsername("nobody");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void ageConverterConvertsBothWays() {
		final AgeConverter converter = context.getBean(AgeConverter.class);
		// Context and component are passed as null; the converter must work without them.
		assertEquals(42, converter.getAsObject(null, null, "42"));
		assertEquals("42", converter.getAsString(null, null, 42));
		// A null age prints as an empty string.
		assertEquals("", converter.getAsString(null, null, null));
		try {
			// Non-numeric text must throw ConverterException.
			converter.getAsObject(null, null, "forty");
			fail();
		} catch (ConverterException expected) {
		}
	}
}
