/*
 * Static JSON helpers that all use one ObjectMapper. One serializes an object; the others read
 * text into a single object, a List of a given item class, or a HashMap of given key and value
 * classes. The collection variants build the full generic type, so items come back as the
 * requested class.
 */
package com.dalvalix.framework.utils;

import com.dalvalix.framework.exception.WSException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * JSON conversions on one shared Jackson mapper that ignores unknown properties. A failure
 * becomes a JSON_ERROR WSException.
 */
public class JsonUtils {

	/**
	 * Built and configured once when the class loads. Because unknown properties are skipped,
	 * model classes can declare only the fields they read.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static String serializeJson(Object object) throws WSException {
		try {
			return MAPPER.writeValueAsString(object);
		} catch (IOException e) {
			throw new WSException(e.getMessage(), WSException.WSExceptionsType.JSON_ERROR);
		}
	}

	public static <ReturnType> ReturnType deserializeJson(String json, Class<ReturnType> clazz) throws WSException {
		try {
			return MAPPER.readValue(json, clazz);
		} catch (IOException e) {
			throw new WSException(e.getMessage(), WSException.WSExceptionsType.JSON_ERROR);
		}
	}

	public static <ItemType> List<ItemType> deserializeJsonList(String json, Class<ItemType> clazz) throws WSException {
		try {
			// With List.class alone, Jackson would build each item as a map. The collection type
			// makes it build clazz for every element.
			return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
		} catch (IOException e) {
			throw new WSException(e.getMessage(), WSException.WSExceptionsType.JSON_ERROR);
		}
	}

	public static <KeyType, ValueType> HashMap<KeyType, ValueType> deserializeJsonHashMap(String json,
			Class<KeyType> keyClass, Class<ValueType> valueClass) throws WSException {
		try {
			// JSON keys are always strings, and they are converted to keyClass. For example, with
			// Integer keys, "3" becomes 3.
			return MAPPER.readValue(json, MAPPER.getTypeFactory().constructMapType(HashMap.class, keyClass, valueClass));
		} catch (IOException e) {
			throw new WSException(e.getMessage(), WSException.WSExceptionsType.JSON_ERROR);
		}
	}
}
