package telvano.ikya.android.model.api;

/**
 * The "error" object of the schemes response (MScheme.error). Gson fills it when present; no
 * caller reads any of its members, so it declares none.
 */
public class Error {
}
