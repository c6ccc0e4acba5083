package telvano.ikya.android.service;

/**
 * Callback a client of TelvanoService registers through TelvanoApi.addListener; the service's
 * TelvanoServiceNotifier calls it for every registered listener.
 */
interface TelvanoApiListener {

	void messageReceived(String msgId, String from, String message);

	void messageSendStatus(String messageId, int status);
}
