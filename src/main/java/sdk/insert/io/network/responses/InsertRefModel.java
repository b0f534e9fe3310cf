package sdk.insert.io.network.responses;

import q2.i.d.y.c;

public final class InsertRefModel {

	/**
	 * The JSON key is "idRef", not "id".
	 */
	@c("idRef")
	public int id;

	@c("type")
	public String type;

	/**
	 * Shallow copy: both fields are immutable, so the copy shares no mutable state. Passing null
	 * throws.
	 */
	static InsertRefModel copy(InsertRefModel insertRefModel) {
		InsertRefModel result = new InsertRefModel();

		result.id = insertRefModel.id;
		result.type = insertRefModel.type;

		return result;
	}
}
