/*
 * Holds one TableName value read from a JSON response.
 */
package com.pelvotor.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdateResult
{
	private String TableName;
	
	public String getTableName()
	{
		return TableName;
	}
	
	@JsonProperty("TableName")
	public void setTableName(String tableName)
	{
		TableName = tableName;
	}
	
}
