/*
 * Form that shows a GarsatorOperator in five text fields on two rows: id, user name and email on
 * the first, domain label and approval on the second. The constructor passes the operator to
 * GenericForm, and addFields gets it back as an Object, casts it and stores it.
 */
package net.garsator.console.web.page;

import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;

import net.garsator.controller.model.authentication.GarsatorOperator;

/**
 * The Class UserForm.
 */
public class UserForm extends GenericForm {

	private static final long serialVersionUID = 1L;

	/**
	 * Set in addFields rather than in the constructor, so it is null until addFields runs.
	 */
	private GarsatorOperator user;

	/**
	 * Instantiates a new user form.
	 *
	 * @param user the user
	 */
	public UserForm(final GarsatorOperator user) {
		super(user);
	}

	@Override
	public void addFields(final VerticalLayout fieldsLayout, final Object obj) {

		// obj must be a GarsatorOperator, or the cast throws.
		this.user = (GarsatorOperator) obj;

		final TextField id = new TextField("Id");
		final TextField userName = new TextField("userName");
		final TextField userEmail = new TextField("userEmail");
		final TextField domain = new TextField("domain");
		final TextField approved = new TextField("approved");

		final HorizontalLayout lineOne = new HorizontalLayout();
		final HorizontalLayout lineTwo = new HorizontalLayout();

		// String concatenation turns the id into text; a null id would show as "null".
		id.setValue(this.user.getId() + "");
		// A missing name, email or domain is shown as the text "null", not as an empty field.
		userName.setValue(this.user.getUserName() != null ? this.user.getUserName() : "null");
		userEmail.setValue(this.user.getUserEmail() != null ? this.user.getUserEmail() : "null");
		// The domain field shows the domain's label, not the domain object.
		domain.setValue(this.user.getDomain() != null ? this.user.getDomain().getDomainLabel() : "null");
		approved.setValue(this.user.isApproved() ? "True" : "False");

		lineOne.add(id, userName, userEmail);
		lineTwo.add(domain, approved);

		fieldsLayout.add(lineOne, lineTwo);

	}

}
