/*
 * Declares calls to web services by URL, for GET and POST, each of which can throw WSException.
 * The overloads differ in what they do with the response: discard it, map it to one instance of a
 * given class, or map it to a list of that class. The POST variants can also pass a request object
 * of any type.
 */
package com.dalvalix.framework.services.caller.contract;

import com.dalvalix.framework.exception.WSException;

import java.util.List;

public interface WebServiceCaller {
	////////////////////////// Get WebService ////////////////////////// 
	// GET WEB SERVICE
	public void callGetWebService(String urlString) throws WSException;
	public <ReturnType> ReturnType callGetWebService(String urlString, Class<ReturnType> clazzReturnType) throws WSException;
	/**
	 * Takes the element class rather than a List type, because erasure leaves no List<ReturnType>
	 * class object to pass.
	 */
	public <ReturnType> List<ReturnType> callGetWebServiceForList(String urlString, Class<ReturnType> clazzReturnType) throws WSException;	

	////////////////////////// Post WebService ////////////////////////// 
	// POST WEB SERVICE
	public void callPostWebService(String urlString) throws WSException;
	public <ReturnType> ReturnType callPostWebService(String urlString, Class<ReturnType> clazzReturnType) throws WSException;
	public <RequestType, ReturnType> ReturnType callPostWebService(String urlString, RequestType param, Class<ReturnType> clazzReturnType) throws WSException;
	public <ReturnType> List<ReturnType> callPostWebServiceForList(String urlString, Class<ReturnType> clazzReturnType) throws WSException;
	public <RequestType, ReturnType> List<ReturnType> callPostWebServiceForList(String urlString, RequestType param, Class<ReturnType> clazzReturnType) throws WSException;
}
