package telvano.ikya.android.data;

/**
 * Plain response holding only the result flag.
 */
public class Response {

	/**
	 * This is a primitive boolean, so a missing Result reads as false.
	 */
	private boolean Result;

	public boolean isResult() {
		return Result;
	}

}
