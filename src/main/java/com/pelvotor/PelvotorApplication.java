/*
 * Application subclass that opens the database helper once ITApplication has stored the context.
 * That helper and the single WebServiceCallerImpl are reached through static getters.
 */
package com.pelvotor;

import com.dalvalix.framework.ITApplication;
import com.dalvalix.framework.services.caller.WebServiceCallerImpl;
import com.dalvalix.framework.services.caller.contract.WebServiceCaller;
import com.pelvotor.database.openhelper.PelvotorSqliteOpenHelper;
import com.pelvotor.utils.Tools;

/**
 * Holds the database helper and the web service caller that the whole application shares.
 */
public class PelvotorApplication extends ITApplication {

	private static PelvotorSqliteOpenHelper pelvotorSqliteOpenHelper;

	private static final WebServiceCaller webServiceCaller = new WebServiceCallerImpl();

	@Override
	public void onCreate() {
		// super must run first, because initPelvotorSqliteOpenHelper reads the context that
		// ITApplication.onCreate stores.
		super.onCreate();
		initPelvotorSqliteOpenHelper();
	}

	/**
	 * Opens a new helper on the database file at Tools.getDatabasePath(), the file the embedded
	 * database install writes.
	 */
	public static void initPelvotorSqliteOpenHelper() {
		// Any caller that kept the previous helper still holds it. Only calls to
		// getPelvotorSqliteOpenHelper see the new one.
		pelvotorSqliteOpenHelper = new PelvotorSqliteOpenHelper(getItApplicationContext(), Tools.getDatabasePath());
	}

	public static PelvotorSqliteOpenHelper getPelvotorSqliteOpenHelper() {
		return pelvotorSqliteOpenHelper;
	}

	public static WebServiceCaller getWebServiceCaller() {
		return webServiceCaller;
	}
}
