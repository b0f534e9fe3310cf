/*
 * Gson-mapped description of one insert: its raw action list kept as a JsonArray, plus
 * configuration, capping rules, name and group.
 */
package sdk.insert.io.network.responses;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

import sdk.insert.io.actions.InsertActionConfiguration;
import sdk.insert.io.actions.configurations.InsertCapping;
import sdk.insert.io.actions.configurations.InsertGroup;

public class InsertModel {

	public static final String INSERT_ACTIONS = "actions";

	@SerializedName("actions")
	public JsonArray actions;

	@SerializedName("configuration")
	public InsertActionConfiguration configuration;

	@SerializedName("capping")
	public InsertCapping capping;

	@SerializedName("name")
	public String name;

	@SerializedName("group")
	public InsertGroup mGroup;

	public int id;
}
