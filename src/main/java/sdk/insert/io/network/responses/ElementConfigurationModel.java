/*
 * Gson model holding an element's identification data read from the "elementInfo" JSON key, with a
 * static helper that builds a new instance around a copy of that data.
 */
package sdk.insert.io.network.responses;

import com.google.gson.annotations.SerializedName;

import sdk.insert.io.events.IdentificationData;

public final class ElementConfigurationModel {

	@SerializedName("elementInfo")
	private IdentificationData mIdentificationData;

	public IdentificationData getIdentificationData() {
		return mIdentificationData;
	}

	/**
	 * Reads the source's field directly, so a null argument throws NullPointerException.
	 */
	public static ElementConfigurationModel copyElementConfigurationModel(ElementConfigurationModel elementConfigurationModel) {
		ElementConfigurationModel result = new ElementConfigurationModel();

		result.mIdentificationData = IdentificationData.copyIdentificationData(elementConfigurationModel.mIdentificationData);

		return result;
	}
}
