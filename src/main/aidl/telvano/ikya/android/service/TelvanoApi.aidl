package telvano.ikya.android.service;

import telvano.ikya.android.service.TelvanoApiListener;

/**
 * The binder interface TelvanoService returns from onBind; server.TelvanoServiceApi implements it.
 */
interface TelvanoApi {

	void addListener(TelvanoApiListener listener);

	void removeListener(TelvanoApiListener listener);

	void login(String user, String password);

	void getProductInfoApi();

	void getSchemes();
}
