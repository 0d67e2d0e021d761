/*
 * Gson-shaped holder for an effects reply: meta data, a server string and a response body whose
 * content is a list of effects.
 */
package com.alriza.api.reponses;

import com.alriza.api.models.Meta;
import com.alriza.common.effect.BaseEffect;

import java.util.ArrayList;

public class EffectsResponse {

	private Meta meta;
	private Response response;
	private String server;
	
	public Meta getMeta() {
		return meta;
	}
	public Response getResponse() {
		return response;
	}
	public String getServer() {
		return server;
	}
	public void setMeta(Meta meta) {
		this.meta = meta;
	}
	public void setResponse(Response response) {
		this.response = response;
	}
	public void setServer(String server) {
		this.server = server;
	}
	
	/**
	 * Inner class that is not static, so each Response is tied to an outer EffectsResponse.
	 */
	public class Response{
		/**
		 * Declared as BaseEffect. The subclass each element becomes depends on the deserializer
		 * Gson uses for BaseEffect.
		 */
		private ArrayList<BaseEffect> effects;

		public ArrayList<BaseEffect> getEffects() {
			return effects;
		}


		public void setEffects(ArrayList<BaseEffect> effects) {
			this.effects = effects;
		}

	}
}
