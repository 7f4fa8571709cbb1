/*
 * User service built on the generic data access base with UserDao as its primary DAO; it creates
 * users and turns User entities into UserDto objects that carry each user's id, name, age and the
 * identifiers of their books.
 */
package cz.alvidor.kbss.bookstore.service;

import cz.alvidor.kbss.bookstore.bo.User;
import cz.alvidor.kbss.bookstore.dao.GenericDao;
import cz.alvidor.kbss.bookstore.dao.UserDao;
import cz.alvidor.kbss.bookstore.dto.UserDto;
import cz.alvidor.kbss.bookstore.helper.DtoTransformerHelper;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("userService")
public class UserService extends AbstractDataAccessService<User, Long> {

	@Autowired
	private UserDao userDao;

	@Override
	protected GenericDao<User, Long> getPrimaryDao() {
		return userDao;
	}

	/**
	 * Creates new user in data set.
	 */
	@Transactional
	public Long addUser(String userName, String password, int age) {
		final User newUser = new User();
		newUser.setAge(age);
		newUser.setPassword(password);
		newUser.setUserName(userName);
		persist(newUser);
		// The id is read after persist, inside the same transaction, and returned to the caller.
		return newUser.getId();
	}

	/**
	 * Searches data set for user with specified identifier, returned object is converted to DTO.
	 */
	public UserDto findAsDto(Long id) {
		final User u = find(id);
		// An unknown id yields null rather than an exception.
		if (u == null) {
			return null;
		}
		return new UserDto(u.getId(), u.getUserName(), u.getAge(), DtoTransformerHelper.getIdentifiers(u.getBooks()));
	}

	/**
	 * Returns collection of all user described by {@code UserDto} instances.
	 */
	public List<UserDto> findAllAsDto() {
		// Maps every user the same way as findAsDto; an empty table gives an empty list.
		return findAll().stream()
				.map(u -> new UserDto(u.getId(), u.getUserName(), u.getAge(), DtoTransformerHelper.getIdentifiers(u
						.getBooks()))).collect(Collectors.toList());
	}
}
