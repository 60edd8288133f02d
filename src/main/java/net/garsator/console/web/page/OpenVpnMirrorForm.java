package net.garsator.console.web.page;

import com.vaadin.flow.component.Text;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import net.garsator.console.web.GarsatorBackendService;

public class OpenVpnMirrorForm extends GenericForm {

	private static final long serialVersionUID = 1L;

	/**
	 * Replaces only the one-argument addFields. The entity overload stays as inherited.
	 */
	@Override
	public void addFields(VerticalLayout fieldsLayout) {
		
		fieldsLayout.add(new Text("OpenVPN mirrors -> Work in progress..."));
		
		GarsatorBackendService.getInstance().getOpenVpnMirrorManager();
		
	}
	
	 

}
