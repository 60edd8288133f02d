/*
 * Shows one agent as five rows of text fields and offers a menu to add, save or delete agents
 * through the management client. GenericForm's constructor calls createButtons and then addFields,
 * so the Save listener is wired while agent is still null and reads it only when clicked. Add
 * opens a dialog in which a new agent is created on the server from domain, account, serial and
 * label. Its other properties are then set on the returned object, and getSaveAction pushes a
 * subset of them with one client call each. Delete removes the shown agent by id.
 */
package net.garsator.console.web.page;

import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.dialog.Dialog;
import com.vaadin.flow.component.menubar.MenuBar;
import com.vaadin.flow.component.notification.Notification;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.component.textfield.TextField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.garsator.agent.StaticFields;
import net.garsator.client.rest.GarsatorManagementClient;
import net.garsator.console.auth.UserData;
import net.garsator.console.web.GarsatorBackendService;
import net.garsator.controller.model.agent.GarsatorAgent;
import net.garsator.controller.model.authentication.GarsatorGroup;
import net.garsator.controller.model.authentication.GarsatorOperator;

/**
 * Form for one GarsatorAgent: a field grid filled from the agent, plus an Add/Save/Delete menu.
 * GenericForm's constructor builds everything, so the overrides below run before this class's own
 * field initializers.
 */
public class AgentForm extends GenericForm {

    
    private static final long serialVersionUID = 1L;

    /**
     * Assigned inside addFields while the super constructor runs. It has no initializer, so the
     * value survives the field-initialization phase that follows; adding one such as = null would
     * overwrite it once super returns.
     */
    private GarsatorAgent agent;
    
    // TODO remove this hardcoded parameters
    private final String selectedDomain="default";
    /**
     * Set only after super returns, but the listeners read it on click, when construction has
     * finished, so they see the set value. selectedDomain, by contrast, is a compile-time constant
     * and is inlined, so it holds its value even during the super constructor.
     */
    private final String userAccount = UserData.getUserEmail();
    
    /**
     * Passes the agent as GenericForm's param, which makes createContainer call the two-argument
     * addFields below; a null agent would route to the one-argument default instead.
     */
    public AgentForm(GarsatorAgent agent) {
        super(agent);

    }
    
    /**
     * Overrides GenericForm's two-argument hook and is reached from the super constructor. Every
     * value is shown as text: missing properties appear as the word null, and dates and numbers
     * are rendered with toString or String.valueOf.
     */
    public void addFields(VerticalLayout fieldsLayout, Object obj) {
        // SINGLE AGENT FORM
        this.agent = (GarsatorAgent) obj;
        // Create the components we'll need
        TextField id = new TextField("Id");
        TextField agentSecret = new TextField("agentSecret");
        TextField approved = new TextField("approved");
        TextField domain = new TextField("domain");
        TextField faultBehaviour = new TextField("faultBehaviour");
        TextField groupAgent = new TextField("groupAgent");
        TextField label = new TextField("label");
        TextField lastConfigurationSerial = new TextField("lastConfigurationSerial");
        TextField lastModified = new TextField("lastModified");
        TextField owner = new TextField("owner");
        TextField ownerGroup = new TextField("ownerGroup");
        TextField preconfiguredSecret = new TextField("preconfiguredSecret");
        TextField registerDate = new TextField("registerDate");
        TextField reportedPropertiesMaxDelayMs = new TextField("reportedPropertiesMaxDelayMs");
        TextField reportedPropertiesMessageSize = new TextField("reportedPropertiesMessageSize");
        TextField reportedPropertiesMinDelayMs = new TextField("reportedPropertiesMinDelayMs");
        TextField serial = new TextField("serial");
        TextField updateDate = new TextField("updateDate");
        TextField updateJavaJarUrl = new TextField("updateJavaJarUrl");
        // Layout lines
        HorizontalLayout lineOne = new HorizontalLayout();
        HorizontalLayout lineTwo = new HorizontalLayout();
        HorizontalLayout lineThree = new HorizontalLayout();
        HorizontalLayout lineFour = new HorizontalLayout();
        HorizontalLayout lineFive = new HorizontalLayout();
        
        // The id is shown but disabled so it cannot be edited; the Add dialog has no id field at
        // all.
        id.setEnabled(false);
        id.setValue(String.valueOf(agent.getId()));
        agentSecret.setValue(agent.getAgentSecret() != null ? agent.getAgentSecret() : "null" );
        approved.setValue(agent.isApproved() ? "True" : "False");
        // Only the domain label is null-checked; getDomain() itself is called directly, so the
        // agent must carry a domain.
        domain.setValue(agent.getDomain().getDomainLabel() != null ? agent.getDomain().getDomainLabel() : "null");
        faultBehaviour.setValue(agent.getFaultBehaviour() != null ? agent.getFaultBehaviour().name() : "null");
        groupAgent.setValue(agent.getGroupAgent() != null ? agent.getGroupAgent() : "null" );
        label.setValue(agent.getLabel() != null ? agent.getLabel() : "null");
        lastConfigurationSerial.setValue(agent.getLastConfigurationSerial() != null ? agent.getLastConfigurationSerial(): "null");
        lastModified.setValue(agent.getLastModified() != null ? agent.getLastModified().toString() : "null");
        // Owner and owner group show one property of the referenced object, the user name or the
        // group label, not the object itself.
        owner.setValue(agent.getOwner() != null ? agent.getOwner().getUserName() : "null");
        ownerGroup.setValue(agent.getOwnerGroup() != null ? agent.getOwnerGroup().getGroupLabel() : "null");
        preconfiguredSecret.setValue(agent.getPreconfiguredSecret() != null ? agent.getPreconfiguredSecret(): "null");
        registerDate.setValue(agent.getRegisterDate() != null ? agent.getRegisterDate().toString() : "null");
        reportedPropertiesMaxDelayMs.setValue(agent.getReportedPropertiesMaxDelayMs() != null ? String.valueOf(agent.getReportedPropertiesMaxDelayMs()) : "null");
        reportedPropertiesMessageSize.setValue(agent.getReportedPropertiesMessageSize() != null ? String.valueOf(agent.getReportedPropertiesMessageSize()) : "null");
        reportedPropertiesMinDelayMs.setValue(agent.getReportedPropertiesMinDelayMs() != null ? String.valueOf(agent.getReportedPropertiesMinDelayMs()) : "null" );
        serial.setValue(agent.getSerial() != null ? agent.getSerial() : "null");
        updateDate.setValue(agent.getUpdateDate() != null ? agent.getUpdateDate().toString() : "null");
        updateJavaJarUrl.setValue(agent.getUpdateJavaJarUrl() != null ? agent.getUpdateJavaJarUrl() : "null");
        // Render lines horizontal layouts
        lineOne.add(id, agentSecret, approved, domain);
        lineTwo.add(faultBehaviour, groupAgent, label, lastConfigurationSerial);
        lineThree.add(lastModified, owner, ownerGroup, preconfiguredSecret);
        lineFour.add(registerDate, reportedPropertiesMaxDelayMs, reportedPropertiesMessageSize, reportedPropertiesMinDelayMs);
        lineFive.add(serial, updateDate, updateJavaJarUrl);
        
        
        // render fields
        fieldsLayout.add(
                lineOne,
                lineTwo,
                lineThree,
                lineFour,
                lineFive);
    }
    
    /**
     * Called from createMenu in the super constructor, before addFields, so agent is still null
     * here. Save therefore wraps getSaveAction in a lambda that reads agent on click instead of
     * building the listener now.
     */
    @Override
    public void createButtons(MenuBar menuBar) {
        Button addButton = new Button("Add");
        addButton.addClickListener(getAddAction());

        Button saveButton = new Button("Save");
        saveButton.addClickListener(clickEvent -> {
            Notification.show("Saving agent");
            // Sends the values held in the agent object as loaded; nothing in this class reads the
            // text fields of addFields back into it.
            getSaveAction(agent).onComponentEvent(clickEvent);
        });

        Button delButton = new Button("Delete");
        delButton.addClickListener(getDeleteAction());

        menuBar.addItem(addButton);
        menuBar.addItem(saveButton);
        menuBar.addItem(delButton);
    }

    // MENU' BUTTONS IMPLEMENTATION
    private ComponentEventListener<ClickEvent<Button>> getAddAction() {
        // Each click builds a fresh, empty form and opens it in a new dialog; nothing from the
        // agent currently shown is copied into it.
        return new ComponentEventListener<ClickEvent<Button>>() {
            private static final long	serialVersionUID	= 1L;

            @Override
            public void onComponentEvent(final ClickEvent<Button> event) {
                VerticalLayout additionLayout = new VerticalLayout();
                HorizontalLayout buttonBar = new HorizontalLayout();
                // Create the components we'll need
                TextField agentSecret = new TextField("agentSecret");
                TextField approved = new TextField("approved");
                TextField domain = new TextField("domain");
                // Fault behaviour, owner and owner group use Select rather than text, so the saved
                // value is already typed; for fault behaviour the enum constants are the only
                // options offered.
                Select<StaticFields.FaultBehaviour> faultBehaviour = new Select<>();
                faultBehaviour.setLabel("faultBehaviour");
                TextField groupAgent = new TextField("groupAgent");
                TextField label = new TextField("label");
                TextField lastConfigurationSerial = new TextField("lastConfigurationSerial");
                TextField lastModified = new TextField("lastModified");
                Select<GarsatorOperator> owner = new Select<>();
                owner.setLabel("owner");
                Select<GarsatorGroup> ownerGroup = new Select<>();
                ownerGroup.setLabel("ownerGroup");
                TextField preconfiguredSecret = new TextField("preconfiguredSecret");
                TextField registerDate = new TextField("registerDate");
                TextField reportedPropertiesMaxDelayMs = new TextField("reportedPropertiesMaxDelayMs");
                TextField reportedPropertiesMessageSize = new TextField("reportedPropertiesMessageSize");
                TextField reportedPropertiesMinDelayMs = new TextField("reportedPropertiesMinDelayMs");
                TextField serial = new TextField("serial");
                TextField updateDate = new TextField("updateDate");
                TextField updateJavaJarUrl = new TextField("updateJavaJarUrl");
                // Layout lines
                HorizontalLayout lineOne = new HorizontalLayout();
                HorizontalLayout lineTwo = new HorizontalLayout();
                HorizontalLayout lineThree = new HorizontalLayout();
                HorizontalLayout lineFour = new HorizontalLayout();
                HorizontalLayout lineFive = new HorizontalLayout();
                
                // Sets all TextFields with an inital value
                agentSecret.setValue("");
                approved.setValue("");
                domain.setValue("");
                // Faulty behaviour enum selector
                faultBehaviour.setItems(StaticFields.FaultBehaviour.values());
                groupAgent.setValue("");
                label.setValue("");
                lastConfigurationSerial.setValue("");
                lastModified.setValue("");
                // The label generators decide the text each owner and group entry shows in its
                // Select.
                owner.setItemLabelGenerator(item -> item.getUserName());
                ownerGroup.setItemLabelGenerator(item -> item.getGroupLabel());
                preconfiguredSecret.setValue("");
                registerDate.setValue("");
                reportedPropertiesMaxDelayMs.setValue("");
                reportedPropertiesMessageSize.setValue("");
                reportedPropertiesMinDelayMs.setValue("");
                serial.setValue("");
                updateDate.setValue("");
                updateJavaJarUrl.setValue("");
                // Render lines horizontal layouts
                // !!! No ID field for new agent
                lineOne.add(agentSecret, approved, domain);
                lineTwo.add(faultBehaviour, groupAgent, label, lastConfigurationSerial);
                lineThree.add(lastModified, owner, ownerGroup, preconfiguredSecret);
                lineFour.add(registerDate, reportedPropertiesMaxDelayMs, reportedPropertiesMessageSize, reportedPropertiesMinDelayMs);
                lineFive.add(serial, updateDate, updateJavaJarUrl);
                
                Button save = new Button("Save");
                // Creates the agent on the server first, so it exists and has an id even if a
                // later step throws. The remaining properties are then set on the returned object
                // and pushed by getSaveAction.
                save.addClickListener(clickEvent -> {

                    GarsatorManagementClient garsatorManagementClient = getClient();
                    // create agent with required fields
                    GarsatorAgent newAgent = garsatorManagementClient.createAgent(
                            selectedDomain, 
                            userAccount, 
                            serial.getValue(), 
                            label.getValue());
                    // Set all other fields
                    newAgent.setAgentSecret(agentSecret.isEmpty() ? null : agentSecret.getValue());
                    // Empty means false; otherwise only a case-insensitive "true" gives true, so
                    // "TRUE" yields true and "yes" yields false.
                    newAgent.setApproved( (approved.isEmpty() ? false : approved.getValue().equalsIgnoreCase("true")) );
                    // An empty Select keeps the fault behaviour that createAgent returned instead
                    // of clearing it.
                    newAgent.setFaultBehaviour(faultBehaviour.isEmpty() ? newAgent.getFaultBehaviour() : faultBehaviour.getValue());
                    newAgent.setGroupAgent(groupAgent.isEmpty() ? null : groupAgent.getValue());
                    newAgent.setLastConfigurationSerial(lastConfigurationSerial.isEmpty() ? null : lastConfigurationSerial.getValue());
                    // Long.valueOf throws NumberFormatException on non-numeric text such as "abc".
                    // It is not caught, so the handler stops here and getSaveAction is never
                    // reached.
                    newAgent.setLastModified(lastModified.isEmpty() ? null : Long.valueOf(lastModified.getValue()));
                    newAgent.setOwner(owner.getValue());
                    newAgent.setOwnerGroup(ownerGroup.getValue());
                    // Unlike its neighbours, an empty box gives an empty string here rather than
                    // null.
                    newAgent.setPreconfiguredSecret(preconfiguredSecret.getValue());
                    if(!registerDate.isEmpty()) {
                        try {
                            // The pattern is day/month/year with slashes. SimpleDateFormat is
                            // lenient by default, so out-of-range parts roll over (day 32 becomes
                            // a day of the next month), and parse(String) may stop before the end
                            // of the text.
                            Date regDate = new SimpleDateFormat("dd/MM/yyyy").parse(registerDate.getValue());
                            newAgent.setRegisterDate(regDate);
                        } catch (ParseException e) {
                            // A bad date only shows a notice and leaves the date unset; the save
                            // still goes ahead.
                            Notification.show("registerDate ERROR: not a valid date");
                        }
                    }
                    // Same rule as lastModified: empty gives null and non-numeric text throws,
                    // ending the handler. Message size uses Integer, so values above 2147483647
                    // also throw.
                    newAgent.setReportedPropertiesMaxDelayMs(reportedPropertiesMaxDelayMs.isEmpty() ? null : Long.valueOf(reportedPropertiesMaxDelayMs.getValue()));
                    newAgent.setReportedPropertiesMessageSize(reportedPropertiesMessageSize.isEmpty() ? null : Integer.valueOf(reportedPropertiesMessageSize.getValue()));
                    newAgent.setReportedPropertiesMinDelayMs(reportedPropertiesMinDelayMs.isEmpty() ? null : Long.valueOf(reportedPropertiesMinDelayMs.getValue()));
                    if(!updateDate.isEmpty()) {
                        try {
                            Date updDate = new SimpleDateFormat("dd/MM/yyyy").parse(updateDate.getValue());
                            newAgent.setUpdateDate(updDate);
                        } catch (ParseException e) {
                            Notification.show("updateDate ERROR: not a valid date");
                        }
                    }
                    newAgent.setUpdateJavaJarUrl(updateJavaJarUrl.isEmpty() ? null : updateJavaJarUrl.getValue());
                    Notification.show("saving new agent");
                    // Reuses the edit form's save path, now keyed by the id the server assigned in
                    // createAgent.
                    getSaveAction(newAgent).onComponentEvent(clickEvent);
                });
                // Render buttonBar arrangement
                buttonBar.add(save);
                // render fields
                additionLayout.add(
                        buttonBar,
                        lineOne,
                        lineTwo,
                        lineThree,
                        lineFour,
                        lineFive);
                
                // Calls this class's openDialog override, so each Add click gets its own Dialog.
                openDialog(additionLayout);
            }
        };
    }

    /**
     * Fetched from the backend singleton on every call rather than kept in a field.
     */
    private GarsatorManagementClient getClient() {
        return GarsatorBackendService.getInstance().getClient();
    }

    /**
     * Deletes whichever agent this form holds, read at click time; the form and its fields stay on
     * screen afterward. The notification shows the agent's id.
     */
    private ComponentEventListener<ClickEvent<Button>> getDeleteAction() {
        return new ComponentEventListener<ClickEvent<Button>>() {
            private static final long	serialVersionUID	= 1L;

            @Override
            public void onComponentEvent(final ClickEvent<Button> event) {
                GarsatorManagementClient garsatorManagementClient = getClient();
                garsatorManagementClient.deleteAgent(selectedDomain, userAccount, agent.getId());
                Notification.show("Agent named " + agent.getLabel() + " - serial " + agent.getId() + " deleted");
            }
        };
    }

    /**
     * Forwards eight properties, one client call each, all keyed by the agent's id. Agent secret,
     * approval, owner, owner group, dates, lastModified and lastConfigurationSerial are not sent.
     * If a call throws, the earlier calls have already gone out and the later ones are skipped.
     */
    private ComponentEventListener<ClickEvent<Button>> getSaveAction(GarsatorAgent agente) {
        return new ComponentEventListener<ClickEvent<Button>>() {
            private static final long	serialVersionUID	= 1L;

            @Override
            public void onComponentEvent(final ClickEvent<Button> event) {
                long agenteId = agente.getId();
                GarsatorManagementClient garsatorManagementClient = getClient();
                // Needs a fault behaviour and a domain on the agent, since name() and
                // getDomain().getId() are called on them directly.
                garsatorManagementClient.setAgentFaultBehaviour(selectedDomain, userAccount, agenteId, agente.getFaultBehaviour().name());
                garsatorManagementClient.setAgentPreconfiguredSecret(selectedDomain, userAccount, agenteId, agente.getPreconfiguredSecret());
                garsatorManagementClient.setAgentReportedPropertyMaxDelayMs(selectedDomain, userAccount, agenteId, agente.getReportedPropertiesMaxDelayMs());
                garsatorManagementClient.setAgentReportedPropertyMessageSize(selectedDomain, userAccount, agenteId, agente.getReportedPropertiesMessageSize());
                garsatorManagementClient.setAgentReportedPropertyMinDelayMs(selectedDomain, userAccount, agenteId, agente.getReportedPropertiesMinDelayMs());
                garsatorManagementClient.setAgentTenantDomain(selectedDomain, userAccount, agenteId, agente.getDomain().getId());
                garsatorManagementClient.setAgentUpdateJavaJarUrl(selectedDomain, userAccount, agenteId, agente.getUpdateJavaJarUrl());
                garsatorManagementClient.setGroupAgent(selectedDomain, userAccount, agenteId, agente.getGroupAgent());
                Notification.show("Agent named " + agente.getLabel() + " - serial " + agente.getId() + " saved");
            }
        };
    }
    
    /**
     * Unlike GenericForm's version, which reuses one Dialog field, this builds a new Dialog per
     * call. As a result removeAll clears nothing, and the Close button closes only this dialog.
     * The full size is capped at 98% of the viewport width.
     */
    @Override
    public void openDialog(VerticalLayout layout) 
    {
        Dialog dialog = new Dialog();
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
