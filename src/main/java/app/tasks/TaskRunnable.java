/*
 * Bundles a payload, an argument and a kind code so that one Runnable class can deliver many
 * deferred callbacks: task completion listeners, font results, consumer values, service-connection
 * and sign-in results, a database-move update on the UI, billing failure reports, and cancellation
 * of slow futures. Callers pick the kind and must put the matching object types in payload and
 * argument, because run casts them directly. A mismatched pair fails with ClassCastException when
 * the runnable runs.
 */
package app.tasks;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellevia.taldanix.MainActivity;
import com.bellevia.taldanix.R;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

import support.CompletionListener;

import apiclient.ApiConnectionManager;
import apiclient.ApiKey;
import apiclient.ClientConnection;
import apiclient.SignInCallbacks;
import apiclient.SignInHandler;

import common.AccountAccessor;
import common.AccountAccessorProxy;
import common.AccountAccessorStub;
import common.Checks;
import common.ResolveAccountResponse;

import billing.AcknowledgeCallback;
import billing.BillingConnection;
import billing.BillingEvents;
import billing.BillingOutcome;
import billing.BillingOutcomes;
import billing.ProductDetailsCallback;
import billing.PurchaseUpdateListener;
import billing.PurchasesCallback;

import client.ServiceClient;
import connection.ConnectionStatus;
import signin.SignInResponse;
import typeface.FontRequestHolder;

import app.support.MaintenanceTask;

public final class TaskRunnable implements Runnable {
	
	/**
	 * Picks the branch in run; values 0 to 9 have their own cases and any other value falls to the
	 * future-timeout branch.
	 */
	public final int kind;
	public final Object payload;
	public final Object argument;

	public TaskRunnable(Object payload, int kind, Object argument) {
        this.kind = kind;
		this.payload = payload;
        this.argument = argument;
    }
	
	/**
	 * Sets the same three fields as the other constructor, with argument and payload passed in the
	 * opposite order.
	 */
	public TaskRunnable(Object argument, Object payload, int kind, boolean flag) {
        this.kind = kind;
		this.argument = argument;
        this.payload = payload;
    }

    @Override
	public final void run() {
		// Stays null unless case 4 gets an account accessor from the returned binder.
		AccountAccessor accountAccessor = null;
		// kind selects which deferred callback this runnable delivers
		switch (kind) {
			// Payload is the ExecutorListener and argument the completed TaskState; holding the
			// listener's lock serialises this call with other code that synchronises on the same
			// lock.
			case 0:
				Object object = ((ExecutorListener) payload).lock;
				synchronized (object) {
					CompletionListener listener = ((ExecutorListener) payload).listener;
					// With no listener set, nothing is delivered.
					if (listener != null) {
						listener.onComplete((TaskState) argument);
					}
				}
				break;
			case 1:
				// Argument holds the font callback and payload the loaded Typeface; a null
				// callback makes this case do nothing.
				FontRequestHolder bridge = (FontRequestHolder) argument;
				ResourcesCompat.FontCallback callback = bridge.callback;
				if (callback != null) {
					callback.onFontRetrieved((Typeface) payload);
				}
				break;
			case 2:
				// Hands the payload unchanged to the Consumer in argument.
				Consumer consumer = (Consumer) argument;
				consumer.accept(payload);
				break;
			case 3:
				// Argument is the connection status for the client held by payload; nothing
				// happens if that client's registration is no longer in the manager's map.
				SignInCallbacks manager = (SignInCallbacks) payload;
				ClientConnection registration = (ClientConnection) ((ApiConnectionManager) manager.apiManager).clients.get((ApiKey) manager.apiKey);
				if (registration != null) {
					ConnectionStatus result = (ConnectionStatus) argument;
					// Status code 0 counts as success; any other code is passed to the
					// registration as a connection failure.
					boolean canRequestCalling = result.statusCode == 0 ? true : false;
					if (canRequestCalling) {
						manager.readyForService = true;
						ServiceClient client = (ServiceClient) manager.client;
						// When connected, service is requested only if case 4 has already stored
						// an account accessor; otherwise case 4 makes the request when it stores
						// one, because readyForService is now set.
						if (client.isConnected()) {
							if (manager.readyForService) {
								AccountAccessor accountAccessorValue = (AccountAccessor) manager.accountAccessor;
								if (accountAccessorValue != null) {
									client.requestService(accountAccessorValue, (Set) manager.scopes);
								}
							}
						} else {
							// A disconnected client gets an immediate request with no account; a
							// SecurityException disconnects it and reports a new status with code
							// 10 to the registration.
							try {
								client.requestService(null, client.getScopes());
							} catch (SecurityException exception) {
								Log.e("GoogleApiManager", "Failed to get service from broker. ", exception);
								client.disconnect("Failed to get service from broker.");
								registration.onConnectionFailed(new ConnectionStatus(10), null);
							}
						}
					} else {
						registration.onConnectionFailed(result, null);
					}
				}
				break;
			case 4:
				// Argument carries the sign-in response, and payload is the handler whose
				// callbacks and sign-in client are used.
				SignInResponse wrapper = (SignInResponse) argument;
				ConnectionStatus connectionResult = wrapper.connectionStatus;
				boolean isSuccess = connectionResult.statusCode == 0 ? true : false;
				SignInHandler coordinator = (SignInHandler) payload;
				if (isSuccess) {
					ResolveAccountResponse response = wrapper.resolveResponse;
					Checks.checkNotNull(response);
					ConnectionStatus resolved = response.connectionStatus;
					// Sign-in succeeded but account resolution did not, so the resolved status is
					// reported, the sign-in client closed, and the case ends here.
					if (resolved.statusCode != 0) {
						String resultText = String.valueOf(resolved);
						Exception exception = new Exception();
						Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(resultText), exception);
						coordinator.callbacks.onSignInFailed(resolved);
						coordinator.signInClient.close();
						return;
					}
					SignInCallbacks managerB = coordinator.callbacks;
					IBinder binder = response.accountAccessorBinder;
					// Uses the in-process AccountAccessor when the binder has one registered
					// locally, and otherwise talks to it through a proxy over the binder.
					if (binder != null) {
						int stubMarker = AccountAccessorStub.classMarker;
						IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
						if (localInterface instanceof AccountAccessor) {
							accountAccessor = (AccountAccessor) localInterface;
						} else {
							accountAccessor = new AccountAccessorProxy(binder);
						}
					}
					managerB.getClass();
					Set scopes;
					// Both an accessor and the handler's scopes are needed; they are stored for
					// case 3, and service is requested now if case 3 already marked the client
					// ready.
					if (accountAccessor != null && (scopes = coordinator.scopes) != null) {
						managerB.accountAccessor = accountAccessor;
						managerB.scopes = scopes;
						if (managerB.readyForService) {
							((ServiceClient) managerB.client).requestService(accountAccessor, scopes);
						}
					} else {
						// A missing accessor or missing scopes is reported as a sign-in failure
						// with a new status code 4.
						Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
						managerB.onSignInFailed(new ConnectionStatus(4));
					}
				} else {
					SignInCallbacks managerC = coordinator.callbacks;
					managerC.onSignInFailed(connectionResult);
				}
				// The sign-in client is closed on every path through this case, including the
				// early return above.
				coordinator.signInClient.close();
				break;
			case 5:
				MaintenanceTask holder = (MaintenanceTask) payload;
				// Saves the chosen database path, then hides the progress bar and
				// shows the finished text.
				SharedPreferences.Editor editor = ((MainActivity) holder.host).prefs.edit();
				// apply writes the preference asynchronously, so the UI update below does not wait
				// for storage.
				editor.putString("Database path", (String) argument).apply();
				((ProgressBar) holder.first).setVisibility(View.GONE);
				((TextView) holder.second).setText(((MainActivity) holder.host).getText(R.string.database_moved));
				break;
			case 6:
				// Kinds 6, 7 and 9 log an event through the connection, then give the payload's
				// listener an async-failure outcome, with an empty list where the callback takes
				// one.
				BillingConnection backgroundThread = (BillingConnection) argument;
				backgroundThread.getClass();
				BillingOutcome result = BillingOutcomes.ASYNC_FAILURE;
				backgroundThread.logEvent(BillingEvents.create(24, 9, result));
				List task = Collections.emptyList();
				List status = Collections.emptyList();
				PurchasesCallback scope = (PurchasesCallback) payload;
				scope.onQueryPurchasesResponse(result, status);
				break;
			case 7:
				backgroundThread = (BillingConnection) argument;
				backgroundThread.getClass();
				result = BillingOutcomes.ASYNC_FAILURE;
				backgroundThread.logEvent(BillingEvents.create(24, 7, result));
				ArrayList products = new ArrayList<>();
				ProductDetailsCallback detailsResponseListener = (ProductDetailsCallback) payload;
				detailsResponseListener.onProductDetailsResponse(result, products);
				break;
			case 8:
				// Passes the outcome in payload and a null purchase list to the listener set on
				// the connection's broadcast manager; with none set it only logs a warning.
				backgroundThread = (BillingConnection) argument;
				result = (BillingOutcome) payload;
				if ((PurchaseUpdateListener) backgroundThread.broadcastManager.purchasesListener != null) {
					((PurchaseUpdateListener) backgroundThread.broadcastManager.purchasesListener).onPurchasesUpdated(result, null);
				} else {
					Log.w("BillingClient", "No valid listener is set in BroadcastManager");
				}
				break;
			case 9:
				backgroundThread = (BillingConnection) argument;
				backgroundThread.getClass();
				result = BillingOutcomes.ASYNC_FAILURE;
				backgroundThread.logEvent(BillingEvents.create(24, 3, result));
				AcknowledgeCallback ackResponseListener = (AcknowledgeCallback) payload;
				ackResponseListener.onAcknowledgePurchaseResponse(result);
				break;
			default:
				// Argument is a Future; if it is still running it is cancelled with interruption
				// and the optional payload Runnable runs as a timeout handler, while a finished or
				// cancelled future is left alone.
				Future future = (Future) argument;
				if (!future.isDone() && !future.isCancelled()) {
					future.cancel(true);
					Log.w("BillingClient", "Async task is taking too long, cancel it!");
					Runnable runnable = (Runnable) payload;
					if (runnable != null) {
						runnable.run();
					}
				}
				break;
		}
	}
	
}
