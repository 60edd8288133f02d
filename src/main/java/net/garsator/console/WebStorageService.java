/*
 * Implements the farmer storage provider with no backing store: each load returns null and each
 * save does nothing.
 */
package net.garsator.console;

import net.garsator.farmer.storage.FarmerStorageProvider;

public class WebStorageService implements FarmerStorageProvider{

	@Override
	public String loadDataForComponent (String storageComponentName, String encryptWord) {
		return null;
	}

	@Override
	public void saveDataForComponent (String storageComponentName, String saveStateToBase64Format, String encryptWord) {
	}


}
