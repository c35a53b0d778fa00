/*
 * Serves as four kinds of callback at once, with the two Object fields holding whatever the chosen
 * constructor stored. onSignalsGenerated and onGenerateError treat listener as a SignalService and
 * target as a QueryInfoCallback. onAdFailedToLoad expects a URL string and a ResponseCallback, and
 * bindArgs and getQuery expect an argument array and an SQL string. Each method casts the fields
 * to its own pair, so calling it on an instance built by another constructor throws
 * ClassCastException. A signal result is checked against feature flags, parsed for its request ID
 * and cached when tracking is on, then passed to the callback while an event is reported to the
 * service.
 */
package app.signal;

import adsutils.ResponseCallback;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import util.FloatUtils;
import events.AdapterCallback;

import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;
import com.google.android.gms.internal.ads.j1_2;
import com.google.android.gms.internal.ads.s1_2;

import query.QueryInfoResult;
import query.RequestIdCache;
import query.SignalService;

import mediation.MediationHandler;

import org.json.JSONException;
import org.json.JSONObject;

import app.module.AsyncResultCallback;
import app.module.AdsSettings;
import app.module.RequestError;
import app.module.Flag;
import app.module.Flags;
import app.module.QueryInfoCallback;
import app.module.LoadErrorListener;

import app.signals.ServiceLocator;

// Shared callback whose role depends on the constructor that created it.
public final class SignalGenerator implements StatementBinder, LoadErrorListener, MediationHandler, AsyncResultCallback {
    /**
     * Holds the SignalService, the ResponseCallback, the bind-argument array or the
     * AdapterCallback, depending on the constructor.
     */
    public final Object listener;
    /**
     * Holds the QueryInfoCallback, the URL or SQL string, or the CustomEventAdapter, depending on
     * the constructor.
     */
    public final Object target;

    /**
     * The service is used both for event reporting and for its request ID cache, and the callback
     * receives the success or error result.
     */
    public SignalGenerator(final SignalService service, final QueryInfoCallback callback) {
        this.listener = service;
        this.target = callback;
    }

    /**
     * The string is only logged on failure, and the listener is then told of the failure with a
     * null response.
     */
    public SignalGenerator(final String target, final ResponseCallback listener) {
        this.target = target;
        this.listener = listener;
    }

    /**
     * Use as a statement binder: getQuery returns the string, while bindArgs reads its arguments
     * from listener, which this constructor sets to the given array.
     */
    public SignalGenerator(final String s, final Object[] array) {
        this.target = s;
        this.listener = array;
    }

    public SignalGenerator(final CustomEventAdapter adapter, final AdapterCallback callback) {
        this.target = adapter;
        this.listener = callback;
    }

    @Override
    public void onAdFailedToLoad(final RequestError error) {
        final String s = (String)this.target;
        final String value = error.toString();
        // The capacity is the URL length plus 21 for the fixed text (20 characters of prefix plus
        // the newline) plus the error text; String.valueOf turns a null URL into "null". The
        // listener then receives null instead of a response body.
        FloatUtils.warn(new StringBuilder(String.valueOf(s).length() + 21 + value.length()).append("Failed to load URL: ").append(s).append("\n").append(value).toString());
        ((ResponseCallback)this.listener).onResponse(null);
    }

    @Override
    public void bindArgs(final SqlProgram program) {
        // A null array means the statement takes no arguments, so nothing is bound.
        final Object[] array = (Object[])this.listener;
        if (array == null) {
            return;
        }
        for (int length = array.length, i = 0; i < length; ++i) {
            final Object o = array[i];
            // statement parameters are numbered from 1
            final int n = i + 1;
            // Every branch that binds directly breaks out of this block; only Long, Integer,
            // Short, Byte and Boolean values fall through to the single bindLong call.
            bound: {
                if (o == null) {
                    ((sql.StatementProgram)program).delegate.bindNull(n);
                }
                else if (!(o instanceof byte[])) {
                    // Integer types are widened to long, so Integer 7 and Byte 7 both bind as 7L.
                    long lng;
                    bindAsLong: {
                        // A Float is widened to double, so 1.5f binds as 1.5.
                        if (o instanceof Float) {
                            ((sql.StatementProgram)program).delegate.bindDouble(n, ((Float)o).doubleValue());
                            break bound;
                        }
                        if (o instanceof Double) {
                            ((sql.StatementProgram)program).delegate.bindDouble(n, (double)o);
                            break bound;
                        }
                        if (o instanceof Long) {
                            lng = (long)o;
                        }
                        else if (o instanceof Integer) {
                            lng = (int)o;
                        }
                        else if (o instanceof Short) {
                            lng =  ((Short)o).shortValue();
                        }
                        else if (o instanceof Byte) {
                            lng = ((Byte)o).byteValue();
                        }
                        else {
                            // Strings bind as text. Any other type, such as a Character, throws
                            // IllegalArgumentException with the 1-based index, and arguments
                            // before it stay bound.
                            if (!(o instanceof String)) {
                                if (o instanceof Boolean) {
                                    // A Boolean is stored as an integer, so true at index 3 binds
                                    // 1 there.
                                    lng = (((boolean)o) ? 1 : 0);
                                    break bindAsLong;
                                }
                                throw new IllegalArgumentException("Cannot bind " + o + " at index " + n + " Supported types: null, byte[], float, double, long, int, short, byte, string");
                            }
                            ((sql.StatementProgram)program).delegate.bindString(n, (String)o);
                            break bound;
                        }
                    }
                    ((sql.StatementProgram)program).delegate.bindLong(n, lng);
                }
                else {
                    ((sql.StatementProgram)program).delegate.bindBlob(n, (byte[])o);
                }
            }
        }
    }

    @Override
    public String getQuery() {
        // Only the (String, Object[]) constructor puts the SQL text here.
        return (String)this.target;
    }

    @Override
    public void onSignalsGenerated(final Object result) {
        // A null result is allowed and handled by the final branch, which succeeds with no data.
        final QueryInfoResult queryInfo = (QueryInfoResult) result;
        final Flag<Boolean> flag = Flags.QUERY_INFO_GENERATION;
        // The flag is checked before anything else, so when generation is off the callback gets an
        // error and no event is reported.
        if (!(boolean)AdsSettings.instance.flags.get(flag)) {
            try {
                ((QueryInfoCallback)this.target).onError("QueryInfo generation has been disabled.");
            }
            catch (RemoteException ex) {
                // A failing remote callback is only logged here, and nothing is retried.
                FloatUtils.error(new StringBuilder(String.valueOf("QueryInfo generation has been disabled.").length() + 39 + String.valueOf(ex).length()).append("QueryInfo generation has been disabled.").append(ex).toString());
            }
            return;
        }
        try {
            if (queryInfo != null) {
                Object o;
                try {
                    // The variable o is first the parsed JSON and later the cache object used as a
                    // lock.
                    o = new JSONObject(queryInfo.requestJson);
                }
                catch (JSONException ex2) {
                    // Malformed JSON ends the call with an error callback and a failure event
                    // whose reason is request_invalid; onSuccess is not called.
                    FloatUtils.warn("Failed to create JSON object from the request string.");
                    ((QueryInfoCallback)this.target).onError("Internal error for request JSON: " + ex2);
                    SignalService.reportEvent((SignalService)this.listener, "sgf", "sgf_reason", "request_invalid");
                    return;
                }
                // The empty default makes a missing key and an empty value both end in the same
                // isEmpty check.
                final String optString = ((JSONObject)o).optString("request_id", "");
                if (TextUtils.isEmpty((CharSequence)optString)) {
                    FloatUtils.warn("The request ID is empty in request JSON.");
                    ((QueryInfoCallback)this.target).onError("Internal error: request ID is empty in request JSON.");
                    SignalService.reportEvent((SignalService)this.listener, "sgf", "sgf_reason", "rid_missing");
                    return;
                }
                // With tracking on, the request ID maps to a pair of the current time and the raw
                // request JSON; the put and update run under the cache's own lock so other code
                // locking the same cache sees both together.
                if (AdsSettings.instance.flags.get(Flags.REQUEST_ID_TRACKING)) {
                    o = ((SignalService)this.listener).requestCache;
                    synchronized (o) {
                        ((RequestIdCache)o).entries.put(optString, new Pair(ServiceLocator.INSTANCE.stateMachine.now(), queryInfo.requestJson));
                        ((RequestIdCache)o).update();
                    }
                }
                ((QueryInfoCallback)this.target).onSuccess(queryInfo.signal, queryInfo.requestJson, queryInfo.extra);
                // If onSuccess throws RemoteException, this event is skipped because the catch
                // below handles the exception.
                SignalService.reportEvent((SignalService)this.listener, "sgs", "rid", optString);
                return;
            }
            ((QueryInfoCallback)this.target).onSuccess(null, null, null);
            // A null result still counts as success, reported with three nulls and a request ID of
            // -1.
            SignalService.reportEvent((SignalService)this.listener, "sgs", "rid", "-1");
        }
        catch (RemoteException ex3) {
            // Covers the remote calls in every branch after the flag check; an exception is only
            // logged.
            FloatUtils.errorWithCause("", ex3);
        }
    }

    @Override
    public void onGenerateError(final Throwable t) {
        // The message may be null, in which case both the event reason and the error text carry
        // null, the latter as "Internal error. null".
        final String message = t.getMessage();
        final s1_2 timing = ServiceLocator.INSTANCE.timing;
        // The throwable is handed off together with the generateSignals label before any
        // reporting.
        j1_2.d(timing.e, timing.f).a(t, "SignalGeneratorImpl.generateSignals");
        // The failure event is reported before the callback is called, so it is sent even when
        // onError throws.
        SignalService.reportEvent((SignalService)this.listener, "sgf", "sgf_reason", message);
        try {
            ((QueryInfoCallback)this.target).onError("Internal error. " + message);
        }
        catch (RemoteException ex) {
            FloatUtils.errorWithCause("", ex);
        }
    }
}
