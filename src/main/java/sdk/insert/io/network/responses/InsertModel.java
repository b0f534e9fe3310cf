package sdk.insert.io.network.responses;

import q2.i.d.i;
import q2.i.d.y.c;

import sdk.insert.io.actions.InsertActionConfiguration;
import sdk.insert.io.actions.configurations.InsertCapping;
import sdk.insert.io.actions.configurations.InsertGroup;

/**
 * Deserialized from the server response. actions is kept as a raw JSON array so that each entry
 * can be parsed on its own later.
 */
public class InsertModel {

	public static final String INSERT_ACTIONS = "actions";

	@c("actions")
	public i actions;

	@c("configuration")
	public InsertActionConfiguration configuration;

	@c("capping")
	public InsertCapping capping;

	@c("name")
	public String name;

	@c("group")
	public InsertGroup mGroup;

	/**
	 * Has no serialized name annotation, so it is filled only if the JSON key is exactly "id".
	 */
	public int id;
}
