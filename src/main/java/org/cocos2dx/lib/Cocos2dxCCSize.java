/*
 * Holds a width and height as two public floats, set by the constructor and freely changeable
 * afterward.
 */
package org.cocos2dx.lib;

public class Cocos2dxCCSize {

	// ===========================================================
	// Fields
	// ===========================================================

	public float width;
	public float height;

	// ===========================================================
	// Constructors
	// ===========================================================
	
	public Cocos2dxCCSize(float w, float h){
		// Stored unchecked, so negative or zero values are kept as given.
		this.width = w;
		this.height = h;
	}

}
