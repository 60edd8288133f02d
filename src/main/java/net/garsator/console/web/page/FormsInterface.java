package net.garsator.console.web.page;

import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.menubar.MenuBar;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

/**
 * Form contract. Implementers supply both addFields overloads, with and without an entity.
 */
public interface FormsInterface {
	 
    Div createContainer();
 
    MenuBar createMenu();
     
    void openDialog(final VerticalLayout dialogLayout);
     
    void addFields(final VerticalLayout fieldsLayout);
 
    void addFields(final VerticalLayout fieldsLayout, final Object entity);
     
	 
}
