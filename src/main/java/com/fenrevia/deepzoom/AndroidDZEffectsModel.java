/*
 * Holds an effect type and a list of integer texture names set after construction; EffectType maps
 * ints back to constants through fromInt.
 */
package com.fenrevia.deepzoom;

import java.util.ArrayList;

public class AndroidDZEffectsModel {

	public enum EffectType
	{
		lensFlare(1);
		
		/**
		 * Linear search of values(): 1 gives lensFlare and any other int gives null.
		 */
		public static EffectType fromInt(int i)
		{
			for (EffectType type : EffectType.values()) {
				if (type.getValue() == i) {
					return type;
				}
			}
			
			return null;
		}
		
		private final int value;
		
		EffectType(int value) {
	        this.value = value;
	    }
		
		public int getValue() {
			return value;
		}
	};
	
	private EffectType effectType;
	private ArrayList<Integer> textureNameArray;
	
	public AndroidDZEffectsModel(EffectType type)
	{
		effectType = type;
	}
	
	public void setTextureArray(ArrayList<Integer> textureArray)
	{
		textureNameArray = textureArray;
	}
	
	
}
