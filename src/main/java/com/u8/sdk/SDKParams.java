/*
 * Keeps configuration values by key in one map and converts them when read. Every getter goes
 * through getString, which turns the stored object into text, and then parses that text to the
 * requested type. Booleans are stored as strings and other primitives as boxed values. A missing
 * key or text that cannot be parsed gives null from the boxed getters, 0 from getInt and false
 * from getBoolean. Parse failures are printed, not thrown.
 */
package com.u8.sdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以键值对的方式管理一堆参数
 */
public class SDKParams {
	/**
	 * Holds Strings or boxed primitives. put(String, String) can also store a null value.
	 */
	private final Map<String, Object> configs = new HashMap<>();

	public SDKParams() {
	}

	/**
	 * Copies each entry in turn. A null map leaves the params empty.
	 */
	public SDKParams(Map<String, String> configs) {
		this();
		if(configs != null){
			for(String key : configs.keySet()){
				String value = configs.get(key);
				put(key, value);
			}
		}
	}

	public boolean contains(String key){
		return configs.containsKey(key);
	}
	
	/** 字符串 */
	public void put(String key, String value) {
		configs.put(key, value);
	}
	
	/** 布尔型 */
	public void put(String key, boolean value) {
		// Stored as the text "true" or "false", so getBoolean parses it back and toJSONOBject
		// writes it as a JSON string.
		configs.put(key, String.valueOf(value));
	}	
	
	/** 整型 */
	public void put(String key, int value) {
		configs.put(key, value);
	}
	
	/** 长整型 */
	public void put(String key, long value) {
		configs.put(key, value);
	}
	
	/** 短整型 */
	public void put(String key, short value) {
		configs.put(key, value);
	}
	
	/** 浮点型 */
	public void put(String key, float value) {
		configs.put(key, value);
	}
	
	/** 双精度浮点型 */
	public void put(String key, double value) {
		configs.put(key, value);
	}
	
	/** 字节型 */
	public void put(String key, byte value) {
		configs.put(key, value);
	}
	
	public String getString(String key) {
		if(configs.containsKey(key)){
			Object value = configs.get(key);
			// Converts whatever object is stored. A key mapped to null gives the text "null", not
			// null, and that text then fails every numeric parse.
			return String.valueOf(value);
		}
		return null;
	}

	public int getInt(String key) {
		String value = getString(key);
		int result = 0;
		if (value != null) {
			try {
				// Text that is not an int gives 0, for example "1.5" or "3000000000", so 0 cannot
				// be told apart from a stored zero.
				result = Integer.parseInt(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public Float getFloat(String key) {
		String value = getString(key);
		Float result = null;
		if (value != null) {
			try {
				result = Float.parseFloat(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public Double getDouble(String key) {
		String value = getString(key);
		Double result = null;
		if (value != null) {
			try {
				result = Double.parseDouble(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public Long getLong(String key) {
		String value = getString(key);
		Long result = null;
		if (value != null) {
			try {
				result = Long.parseLong(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public Boolean getBoolean(String key) {
		String value = getString(key);
		Boolean result = null;
		try {
			// Only "true" in any letter case parses as true, so "1" or "yes" give false. A missing
			// key also gives false, never null.
			result = (value !=null) && Boolean.parseBoolean(value);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public Short getShort(String key) {
		String value = getString(key);
		Short result = null;
		if (value != null) {
			try {
				// Values outside -32768 to 32767 fail to parse and give null.
				result = Short.parseShort(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public Byte getByte(String key) {
		String value = getString(key);
		Byte result = null;
		if (value != null) {
			try {
				// Values outside -128 to 127 fail to parse and give null.
				result = Byte.parseByte(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public String toString(){
		StringBuilder result = new StringBuilder();
		// Lines follow the HashMap's iteration order, so their order is not fixed.
		for(String key : configs.keySet()){
			result.append(key);
			result.append("=");
			result.append(configs.get(key));
			result.append("\n");
		}
		
		return result.toString();
	}

	public JSONObject toJSONOBject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		for(String name : this.configs.keySet()){
			// Values go into the JSON with their stored types: boxed numbers as numbers and
			// strings as strings.
			jsonObject.put(name, this.configs.get(name));
		}

		return jsonObject;
	}

	/**
	 * 清空本类包含的所有数据
	 */
	public void clearData(){
		if(this.configs != null)
			this.configs.clear();
	}
}
