/*
 * Gson model of a reference holding a numeric id read from "idRef" and a type string.
 */
package sdk.insert.io.network.responses;

import com.google.gson.annotations.SerializedName;

public final class InsertRefModel {

	@SerializedName("idRef")
	public int id;

	@SerializedName("type")
	public String type;

	/**
	 * Copies field by field; the type String is shared, which is harmless because strings are
	 * immutable.
	 */
	static InsertRefModel copy(InsertRefModel insertRefModel) {
		InsertRefModel result = new InsertRefModel();

		result.id = insertRefModel.id;
		result.type = insertRefModel.type;

		return result;
	}
}
