package net.garsator.farmer.storage;

/**
 * Stand-in for the agent farmer library's storage contract: where a component keeps its state.
 */
public interface FarmerStorageProvider {

	String loadDataForComponent(String storageComponentName, String encryptWord);

	void saveDataForComponent(String storageComponentName, String saveStateToBase64Format, String encryptWord);

}
