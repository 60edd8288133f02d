/*
 * Base layout that builds a menu bar and a field area during construction through overridable
 * hooks. Each constructor stores param and then calls createContainer, which calls createMenu, and
 * so createButtons, before addFields; subclass overrides therefore run before the subclass's own
 * fields are initialized. A null param selects the one-argument addFields, otherwise the
 * two-argument one, and the defaults only show a notification.
 */
package net.garsator.console.web.page;

import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.menubar.MenuBar;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

public class GenericForm extends VerticalLayout implements FormsInterface {

    private static final long serialVersionUID = 1L;

    /**
     * One dialog is shared by every openDialog call; removeAll empties it first so content does
     * not pile up across openings.
     */
    private final Dialog dialog = new Dialog();
    
    public Object param;
    
    // Empty Constructor
    public GenericForm() {
        param = null;
        Div container = createContainer();
        add(container);
    }
    
    // Constructor with a single extra parameter
    public GenericForm(Object param) {
        // param must be set before createContainer runs, since it decides which addFields is
        // called.
        this.param = param;
        Div container = createContainer();
        add(container);
    }
    
    // Helper methods to override where we want to create views
    
    public void addFields(VerticalLayout fieldsLayout) {
        Notification.show("generic");
    }
    
    public void addFields(VerticalLayout fieldsLayout, Object param) {
        // createContainer calls this only with a non-null param, so toString never meets null on
        // that path.
        Notification.show("generic, " + param.toString());
    }
    
    // MENU' BUTTONS IMPLEMENTATION
    
    public void createButtons(MenuBar menuBar) {
        // The default buttons have no listeners; subclasses override this method to attach
        // actions.
        Button addButton = new Button("Add");
        
        Button saveButton = new Button("Save");

        Button delButton = new Button("Delete");

        menuBar.addItem(addButton);
        menuBar.addItem(saveButton);
        menuBar.addItem(delButton);
    }

    public Div createContainer() {
        Div container = new Div();
        setMargin(true);
        setSpacing(false);
        setSizeFull();
        setMinWidth("600px");
        container.setId("container");
        container.setMinHeight("600px");
        container.setMinWidth("600px");
        container.setWidthFull();
        container.setHeightFull();

        MenuBar menuBar = createMenu();
        VerticalLayout menuLayout = new VerticalLayout();
        menuLayout.add(menuBar);
        // Pushes the menu to the end of its row, the right side in left-to-right layouts.
        menuLayout.setHorizontalComponentAlignment(Alignment.END, menuBar);
        container.add(menuLayout);

        VerticalLayout fieldsLayout = new VerticalLayout();
        if(param != null) {
            addFields(fieldsLayout, param);
        } else {
            addFields(fieldsLayout);
        }
        container.add(fieldsLayout);
        return container;
    }

    public MenuBar createMenu() {
        MenuBar menuBar = new MenuBar();
        menuBar.setOpenOnHover(true);
        createButtons(menuBar);
        return menuBar;
    }
    
    public Object getParam() {
        return this.param;
    }
    
    public void openDialog(VerticalLayout layout) 
    {
        Button close = new Button("Close");
        close.addClickListener(clickEvent -> {
            dialog.close();
        });
        dialog.removeAll();
        dialog.setResizable(false);
        dialog.setCloseOnEsc(true);
        dialog.setCloseOnOutsideClick(true);
        dialog.setMaxWidth("98vw");
        dialog.setSizeFull();
        dialog.setVisible(true);
        dialog.add(close);
        dialog.add(layout);
        dialog.open();
    }
}
