package cz.alvidor.kbss.bookstore.pres.conv;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import org.springframework.stereotype.Component;

@Component // instance of this class will be put automatically to spring context
public class AgeConverter implements Converter {

	/**
	 * Extracts integer from its string representation {@inheritDoc}
	 */
	@Override
	public Object getAsObject(FacesContext fc, UIComponent uic, String string) {
		// Null, empty or non-numeric input throws ConverterException, shown as a
		// validation message. For example, "42" gives 42, but " 42" fails.
		try {
			return Integer.parseInt(string);
		} catch (NumberFormatException e) {
			throw new ConverterException(new FacesMessage("Age is not a whole number: " + string), e);
		}
	}

	/**
	 * Convert input object to string. (toString()) If object is null, than null is not converted, but empty string used
	 * instead. {@inheritDoc}
	 */
	@Override
	public String getAsString(FacesContext fc, UIComponent uic, Object o) {
		return o != null ? o.toString() : "";
	}
}
