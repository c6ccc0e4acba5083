/*
 * Turns a JSON response string into an instance of a class the caller names, using Gson, and
 * reports progress for the given Api through the application's SendMajorUpdateIntent: first parser
 * start, then parser end or parser failed. Both ParseData overloads follow the same steps; one
 * takes loose arguments and the other reads them from an ApiExecContainer. Each wraps the final
 * state, a message and the object in a JsonParserReturnObject. The stateMessage field is shared by
 * every call on one instance, and each call overwrites it.
 */
package telvano.ikya.android.apiresp.tojson;

import android.util.Log;

import telvano.ikya.android.activity.TelvanoApp;
import telvano.ikya.android.apistatesetter.Api;
import telvano.ikya.android.constants.OpStates;
import telvano.ikya.android.model.api.ApiExecContainer;
import telvano.ikya.android.util.Logg;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class MainJsonParser {

	Gson gsonParser;
	TelvanoApp application;
	String stateMessage;
	final String PARSE_START = "The data parsing has begun.";
	final String PARSE_COMPLETED = "The data parsing has successfully completed.";
	/**
	 * Ends with a newline so that the raw response, which is appended on failure, starts on its
	 * own line.
	 */
	final String PARSE_FAILED = "The data parsing has failed, Unknown pattern. \n";
	public MainJsonParser(TelvanoApp application) {
		this.application = application;
		gsonParser = new Gson();
		stateMessage = new String();
	}

	// GSON part of parsing the data
	public JsonParserReturnObject ParseData(String stringResponse,
			Api apiEnumName,
			Class<?> classOfT, Object object) {

		// object is reassigned only when fromJson returns. If parsing fails, the result keeps the
		// caller's argument, for example the fresh MUserInfo passed by ApiGetUserInfo.
		OpStates currentState;
		try {
			currentState = OpStates.HTTP_RESPONSE_PARSER_START;
			application.SendMajorUpdateIntent(apiEnumName, currentState,
					0);
			stateMessage = PARSE_START;
			if (gsonParser != null)
				object = gsonParser.fromJson(stringResponse, classOfT);
			currentState = OpStates.HTTP_RESPONSE_PARSER_END;
			application.SendMajorUpdateIntent(apiEnumName, currentState,
					0);
			stateMessage = PARSE_COMPLETED;
		} catch (JsonParseException e) {
			Logg.d("JsonParser", Log.getStackTraceString(e));
			currentState = OpStates.HTTP_RESPONSE_PARSER_FAILED;
			application.SendMajorUpdateIntent(apiEnumName, currentState,
					0);
			stateMessage = PARSE_FAILED + stringResponse;
		}

		return new JsonParserReturnObject(currentState, stateMessage, object);

	}

	/**
	 * Does the same as the overload above, but with inputs taken from the container, and it logs
	 * no stack trace on failure.
	 */
	public JsonParserReturnObject ParseData(ApiExecContainer apiContainer) {

		String stringResponse = apiContainer.getStringResponse();
		Api apiEnumName = apiContainer.getApiEnum();
		Class<?> classOfT = apiContainer.getGsonClassOfT();
		Object object = apiContainer.getGsonObject();

		OpStates currentState;
		try {
			currentState = OpStates.HTTP_RESPONSE_PARSER_START;
			application.SendMajorUpdateIntent(apiEnumName, currentState,
					0);
			stateMessage = PARSE_START;
			if (gsonParser != null)
				object = gsonParser.fromJson(stringResponse, classOfT);
			currentState = OpStates.HTTP_RESPONSE_PARSER_END;
			application.SendMajorUpdateIntent(apiEnumName, currentState,
					0);
			stateMessage = PARSE_COMPLETED;
		} catch (JsonParseException e) {
			currentState = OpStates.HTTP_RESPONSE_PARSER_FAILED;
			application.SendMajorUpdateIntent(apiEnumName, currentState,
					0);
			stateMessage = PARSE_FAILED + stringResponse;
		}

		return new JsonParserReturnObject(currentState, stateMessage, object);

	}

}
