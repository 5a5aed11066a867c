/*
 * Runs httpjob requests on a cached pool of daemon threads. _submitjob queues _runjob, then raises
 * jobdone on the job's BA from the same worker. _runjob opens an HttpURLConnection with 30 s
 * connect and read timeouts and writes the body if there is one. For a 2xx status it keeps the
 * response bytes; otherwise it stores error text. Any exception becomes a failed job that carries
 * the exception's message.
 */
package my.quarivia.mytenant2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the jobs' requests off the main thread and raises JobDone back on it. */
public class httputils2service {
private static final int _timeout = 30000;
/**
 * The pool adds threads as concurrent jobs need them, and daemon threads do not keep the JVM
 * alive.
 */
private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
Thread t = new Thread(r, "httputils2service");
t.setDaemon(true);
return t;
});
public static String  _submitjob(final httpjob _job) throws Exception{
executor.execute(() -> {
_runjob(_job);
// Raised after _runjob returns even when the job failed, so every submitted job gets a jobdone.
_job.ba.raiseEventFromDifferentThread(_job, null, 0, "jobdone", true, new Object[]{_job});
});
return "";
}
private static void _runjob(httpjob _job) {
HttpURLConnection _con = null;
try {
_con = (HttpURLConnection) new URL(_job._link).openConnection();
_con.setConnectTimeout(_timeout);
_con.setReadTimeout(_timeout);
_con.setRequestMethod(_job._method);
if (_job._body != null) {
// The body is built on this worker thread, so a file that cannot be read lands in the catch below.
byte[] _data = _job._body.call();
_con.setDoOutput(true);
_con.setRequestProperty("Content-Type", _job._contenttype);
_con.setFixedLengthStreamingMode(_data.length);
try (OutputStream _out = _con.getOutputStream()) {
_out.write(_data);
}
}
int _status = _con.getResponseCode();
boolean _ok = _status >= 200 && _status < 300;
byte[] _data = _readall(_ok ? _con.getInputStream() : _con.getErrorStream());
_job._success = _ok;
if (_ok) {
_job._response = _data;
_job._errormessage = "";
} else {
String _text = new String(_data, StandardCharsets.UTF_8);
// The message is the error body text if there is any, else the reason phrase, else text such as
// "HTTP 404".
_job._errormessage = !_text.isEmpty() ? _text : _con.getResponseMessage() != null ? _con.getResponseMessage() : "HTTP " + _status;
}
} catch (Exception e) {
_job._success = false;
_job._errormessage = String.valueOf(e.getMessage() != null ? e.getMessage() : e);
} finally {
if (_con != null) _con.disconnect();
}
}
// Reads a stream to its end (a file through the runtime reads a chooser's content URI too).
static byte[] _readall(InputStream _in) throws Exception{
// A null stream, such as a missing error stream, reads as an empty array.
if (_in == null) return new byte[0];
try (InputStream _i = _in) {
ByteArrayOutputStream _out = new ByteArrayOutputStream();
_i.transferTo(_out);
return _out.toByteArray();
}
}
}
