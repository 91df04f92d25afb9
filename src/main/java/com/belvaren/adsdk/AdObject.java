/*
 * Abstract base for one ad unit. It pairs a numeric id with a placement id string, and subclasses
 * implement init, load, show and destroy.
 */
package com.belvaren.adsdk;

public abstract class AdObject {

	private int _id;
	private String _posId;
	
	public int getId(){ return _id ; }
	public String getPosId() { return _posId; }
	
	public AdObject(int id, String posId){
		_id = id;
		_posId = posId;
	}
	
	abstract public void init();
	
	abstract public void load();
	
	abstract public void show();
	
	abstract public void destroy();
}
