/*
 * Session-scoped JSF backing bean that lists users as DTOs and deletes them by id through
 * UserService.
 */
package cz.alvidor.kbss.bookstore.pres.bb;

import cz.alvidor.kbss.bookstore.dto.UserDto;
import cz.alvidor.kbss.bookstore.service.UserService;

import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component(value="usersBack") // put to spring context with name "usersBack"
@Scope("session") //define as session scoped object - tied to http session
public class UsersBack {

	@Autowired
	private UserService userService;

	public List<UserDto> getUsers() {
		// Calls the service on every access, so the list is read again each time rather than
		// cached in the session.
		return userService.findAllAsDto();
	}

	public void deleteUser(Long userId) {
		userService.removeById(userId);
		// The message has no client id, so it is global; it is added only if the removal returns
		// without throwing.
		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("User was sucessfully deleted"));
	}

}
