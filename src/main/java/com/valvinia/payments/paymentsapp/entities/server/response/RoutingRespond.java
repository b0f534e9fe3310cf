/*
 * Routing decision from the server: an action code mapped to the Action enum, a description,
 * display buttons, a legal agreement version, a queue id and a list of named boolean features.
 * getFeaturesMap turns that list into a FeaturesMap by matching each feature's name to a public
 * field.
 */
package com.valvinia.payments.paymentsapp.entities.server.response;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoutingRespond extends DefaultRestEntity {

	public enum Action {
		MAINTENANCE(1),
		BLOCK(2),
		OK(3);

		private int val;

		Action(int myVal) {
			this.val = myVal;
		}

		/**
		 * Scans the three constants in order. Any code other than 1, 2 or 3, including 0 when
		 * actionCode is missing, yields MAINTENANCE.
		 */
		public static Action getByValue(int value) {

			for (Action action : Action.values()) {
				if (action.getVal() == value) {
					return action;
				}
			}

			return Action.MAINTENANCE; //Default
		}

		public int getVal() {
			return val;
		}

		public void setVal(int val) {
			this.val = val;
		}
	}

	@Expose
	@SerializedName("actionCode")
	private int actionCode;

	@Expose
	@SerializedName("actionDescription")
	private String actionDescription;

	@Expose
	@SerializedName("displayButtons")
	private List<DisplayButton> displayButtons;

	@Expose
	@SerializedName("features")
	private List<FeaturesItem<Boolean>> featuresBooleans;

	@Expose
	@SerializedName("legalAgreementVersionNbr")
	private int legalAgreementVersionNumber;

	@Expose
	@SerializedName("queueSerialId")
	private String queueSerialId;

	public Action getActionCode() {
		return Action.getByValue(actionCode);
	}

	public String getActionDescription() {
		return actionDescription;
	}

	public List<DisplayButton> getDisplayButtons() {
		return displayButtons;
	}

	/**
	 * Builds a new FeaturesMap on every call, so changes made to a returned map do not reach later
	 * calls. A null list gives all defaults, with bitTransfer true.
	 */
	public FeaturesMap getFeaturesMap() {
		FeaturesMap featuresMap = new FeaturesMap();
		if (featuresBooleans == null) {
			return featuresMap;
		}

		// Each feature is written to the public FeaturesMap field of the same name; unknown names are ignored
		for (FeaturesItem<Boolean> feature : featuresBooleans) {
			try {
				// getField finds only public fields and only by exact Java name. A null value on
				// the primitive field or a null name also throws and is swallowed, leaving that
				// switch at its default. A name that appears twice keeps its later value.
				FeaturesMap.class.getField(feature.getValueName()).set(featuresMap, feature.getValueDisplaySwitch());
			} catch (Exception e) {

			}
		}

		return featuresMap;
	}

	public int getLegalAgreementVersionNumber() {
		return legalAgreementVersionNumber;
	}

	public String getQueueSerialId() {
		return queueSerialId;
	}
}
